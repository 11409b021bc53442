/*
 * Builds the request that asks the server for badge counts.
 */
package com.rallevel.app.mvp.badge.model;

import com.jalletia.devring.DevRing;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.ApiService;
import com.rallevel.app.mvp.RequestCipher;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 角标数请求
 */
public class BadgeModel {

    public Observable<CipherMsgEntity> getBadgeCount(Map<String, String> params) {
        // Passes false as the cipher flag, so params go out as plain form fields; BadgePresenter
        // reads the reply with decrypt(false, …) to match.
        return DevRing.httpManager().getService(ApiService.class)
                .post(AppConfig.getApiUrl("/intfapp/appmessages/badgecount.do"), RequestCipher.encrypt(false, params));
    }
}
