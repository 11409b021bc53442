/*
 * Asks the server for the current user's badge count and hands the reply text to the view.
 * getBadgeCount builds a one-entry param map, sends it through BadgeModel, and handles the reply
 * in the observer; a status other than 200 and any request error are only logged.
 */
package com.rallevel.app.mvp.badge.presenter;

import android.content.Context;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.RequestCipher;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.badge.model.BadgeModel;
import com.rallevel.app.mvp.badge.view.BadgeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器询问当前用户的角标数
 */
public class BadgePresenter {

    private final BadgeView view;
    private final BadgeModel model;

    public BadgePresenter(Context context, BadgeView view, BadgeModel model) {
        this.view = view;
        this.model = model;
    }

    public void getBadgeCount() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AccountHelper.getUserId());
        DevRing.httpManager().commonRequest(model.getBadgeCount(params), new CommonObserver<CipherMsgEntity>() {
            @Override
            public void onResult(CipherMsgEntity entity) {
                // Decoded before the status check, so the log shows the body even when the status
                // is not 200.
                String json = RequestCipher.decrypt(false, entity);
                LogUtil.d("角标数：" + json);
                // Only status 200 reaches the view, and it gets the raw JSON text, not a parsed
                // object.
                if (entity.getStatusCode() == 200) {
                    view.onBadgeViewSucceed(json);
                }
            }

            @Override
            public void onError(HttpThrowable throwable) {
                LogUtil.e("获取角标数失败：" + throwable.message);
            }
        }, "badge");
    }
}
