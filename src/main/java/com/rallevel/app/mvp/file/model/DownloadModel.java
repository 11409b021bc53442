/*
 * Wraps the service's download call for a full URL and returns the raw response body, which the
 * caller reads and saves itself.
 */
package com.rallevel.app.mvp.file.model;

import com.jalletia.devring.DevRing;
import com.rallevel.app.mvp.ApiService;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

/**
 * 文件下载请求
 */
public class DownloadModel {

    public Observable<ResponseBody> download(String url) {
        return DevRing.httpManager().getService(ApiService.class).download(url);
    }
}
