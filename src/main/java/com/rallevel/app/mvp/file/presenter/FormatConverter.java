/*
 * Asks the server to convert a media file to a playable format and reduces the answer to one
 * boolean for the caller. convert puts url and path into a map, gets the encrypted request from
 * ConvertModel and runs it through DevRing's commonRequest under the tag "convert". The result
 * path and the error path each end in a single callback.onResult call.
 */
package com.rallevel.app.mvp.file.presenter;

import android.content.Context;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.file.model.ConvertModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 请服务器把音视频文件转换为可播放的格式
 */
public class FormatConverter {

    private final ConvertModel model;

    public FormatConverter(Context context, ConvertModel model) {
        this.model = model;
    }

    /**
     * @param url      文件地址
     * @param filePath 文件路径
     * @param callback 转换完成时 onResult(true)
     */
    public void convert(String url, String filePath, final SimpleCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("path", filePath);
        DevRing.httpManager().commonRequest(model.convert(params), new CommonObserver<CipherMsgEntity>() {
            @Override
            public void onResult(CipherMsgEntity entity) {
                LogUtil.d("格式转换：" + entity.getStatusCode() + " " + entity.getMessage());
                // Only status 200 counts as success, so a reply such as 500 with a message reports
                // false even though the request itself completed.
                callback.onResult(entity.getStatusCode() == 200);
            }

            @Override
            public void onError(HttpThrowable throwable) {
                LogUtil.e("格式转换失败：" + throwable.message);
                // Request failures also report false, so the callback cannot tell a server refusal
                // from a transport error.
                callback.onResult(false);
            }
        }, "convert");
    }
}
