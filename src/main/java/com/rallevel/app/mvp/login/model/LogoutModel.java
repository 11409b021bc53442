/*
 * Builds the encrypted logout POST. LogoutPresenter passes an empty map, so the request carries no
 * fields from the caller.
 */
package com.rallevel.app.mvp.login.model;

import com.jalletia.devring.DevRing;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.ApiService;
import com.rallevel.app.mvp.RequestCipher;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 退出登录请求
 */
public class LogoutModel {

    public Observable<CipherMsgEntity> logout(Map<String, String> params) {
        return DevRing.httpManager().getService(ApiService.class)
                .post(AppConfig.getApiUrl("/intfapp/logout.do"), RequestCipher.encrypt(false, params));
    }
}
