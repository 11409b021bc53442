/*
 * Builds the server request that asks for a media file to be converted. The parameter map is
 * encrypted by RequestCipher and posted to the convert endpoint, and the returned Observable is
 * subscribed by FormatConverter through DevRing.
 */
package com.rallevel.app.mvp.file.model;

import com.jalletia.devring.DevRing;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.ApiService;
import com.rallevel.app.mvp.RequestCipher;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 音视频格式转换请求
 */
public class ConvertModel {

    public Observable<CipherMsgEntity> convert(Map<String, String> params) {
        return DevRing.httpManager().getService(ApiService.class)
                .post(AppConfig.getApiUrl("/intfapp/file/convert.do"), RequestCipher.encrypt(false, params));
    }
}
