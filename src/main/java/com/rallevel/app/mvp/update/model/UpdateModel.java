/*
 * Builds the encrypted POST that asks the server for version information. UpdatePresenter sends it
 * with an empty map and decrypts the reply.
 */
package com.rallevel.app.mvp.update.model;

import com.jalletia.devring.DevRing;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.ApiService;
import com.rallevel.app.mvp.RequestCipher;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 版本信息请求
 */
public class UpdateModel {

    public Observable<CipherMsgEntity> checkUpdate(Map<String, String> params) {
        return DevRing.httpManager().getService(ApiService.class)
                .post(AppConfig.getApiUrl("/intfapp/app/version.do"), RequestCipher.encrypt(false, params));
    }
}
