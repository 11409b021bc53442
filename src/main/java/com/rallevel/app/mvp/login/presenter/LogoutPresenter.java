/*
 * Sends a logout request with no parameters and reduces the reply to one boolean: true only for
 * status 200, and false for any other code or any request error.
 */
package com.rallevel.app.mvp.login.presenter;

import android.content.Context;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.login.model.LogoutModel;

import java.util.HashMap;

/**
 * 退出登录
 */
public class LogoutPresenter {

    private final LogoutModel model;

    public LogoutPresenter(Context context, LogoutModel model) {
        this.model = model;
    }

    /** 服务器确认退出时 onResult(true) */
    public void logout(final SimpleCallback callback) {
        // callback must not be null, because both branches call it without a check, unlike
        // UnBindTokenPresenter. The request is tagged "logout" for commonRequest.
        DevRing.httpManager().commonRequest(model.logout(new HashMap<String, String>()), new CommonObserver<CipherMsgEntity>() {
            @Override
            public void onResult(CipherMsgEntity entity) {
                LogUtil.d("退出登录：" + entity.getStatusCode() + " " + entity.getMessage());
                callback.onResult(entity.getStatusCode() == 200);
            }

            @Override
            public void onError(HttpThrowable throwable) {
                LogUtil.e("退出登录失败：" + throwable.message);
                callback.onResult(false);
            }
        }, "logout");
    }
}
