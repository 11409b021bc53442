/*
 * Builds the two encrypted POST requests of the login flow: one for password login and one for
 * switching to another account of the same user. LoginPresenter fills the maps and subscribes to
 * the results.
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
 * 登录与切换账号请求
 */
public class LoginModel {

    public Observable<CipherMsgEntity> login(Map<String, String> params) {
        return DevRing.httpManager().getService(ApiService.class)
                .post(AppConfig.getApiUrl("/intfapp/login.do"), RequestCipher.encrypt(false, params));
    }

    /**
     * Expects the map to hold ruid, as LoginPresenter.changeUser builds it.
     */
    public Observable<CipherMsgEntity> changeUser(Map<String, String> params) {
        return DevRing.httpManager().getService(ApiService.class)
                .post(AppConfig.getApiUrl("/intfapp/changeuser.do"), RequestCipher.encrypt(false, params));
    }
}
