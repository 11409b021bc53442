/*
 * Registers the stored push token with the server for the current account. bindToken reads the
 * token from AccountHelper and stops early if there is none. Otherwise it posts the token, the
 * account id and the device brand, encrypted. The reply is only logged, so the caller never learns
 * whether binding worked.
 */
package com.rallevel.app.mvp.push.presenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.ApiService;
import com.rallevel.app.mvp.RequestCipher;
import com.rallevel.app.mvp.account.AccountHelper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 推送：把设备 token 绑定到当前账号
 */
public class PushPresenter {

    public PushPresenter(Context context) {
    }

    /**
     * 绑定 token：token、账号 id、手机品牌
     */
    public void bindToken() {
        String token = AccountHelper.getPushToken();
        // A null or empty token returns without any request, so this has to be called again after
        // a token is saved.
        if (TextUtils.isEmpty(token)) {
            LogUtil.d("没有推送token，不绑定");
            return;
        }
        String url = AppConfig.getApiUrl("/intfapp/push/bindtoken.do");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("accountId", AccountHelper.getAccountId());
        // Build.BRAND is the consumer brand string that the device reports.
        params.put("brand", Build.BRAND);
        Observable<CipherMsgEntity> observable = DevRing.httpManager()
                .getService(ApiService.class)
                .post(url, RequestCipher.encrypt(false, params));
        DevRing.httpManager().commonRequest(observable, new CommonObserver<CipherMsgEntity>() {
            @Override
            public void onResult(CipherMsgEntity entity) {
                LogUtil.d("绑定token:" + entity.getStatusCode() + " " + entity.getMessage());
            }

            @Override
            public void onError(HttpThrowable throwable) {
                LogUtil.e("绑定token失败:" + throwable.message);
            }
        }, "push");
    }
}
