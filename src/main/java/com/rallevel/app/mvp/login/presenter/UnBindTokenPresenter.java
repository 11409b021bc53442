/*
 * Tells the server to detach a push token from an account, building the encrypted request inline
 * rather than through a model class. The token and account id are sent as given. The optional
 * callback receives true only when the server answers 200; every other code and every request
 * error yields false. With a null callback the request still runs, but nothing is reported.
 */
package com.rallevel.app.mvp.login.presenter;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.ApiService;
import com.rallevel.app.mvp.RequestCipher;

import java.util.HashMap;
import java.util.Map;

/**
 * 解除推送 token 与账号的绑定
 */
public class UnBindTokenPresenter {

    /**
     * @param callback 解绑成功时 onResult(true)，可为 null
     */
    public static void unBindToken(String token, String accountId, final SimpleCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("accountId", accountId);
        // The observable is built and handed to commonRequest in one expression under the tag
        // "unBindToken". When callback is null, the result is only logged.
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class)
                .post(AppConfig.getApiUrl("/intfapp/push/unbindtoken.do"), RequestCipher.encrypt(false, params)),
                new CommonObserver<CipherMsgEntity>() {
                    @Override
                    public void onResult(CipherMsgEntity entity) {
                        LogUtil.d("解绑token：" + entity.getStatusCode() + " " + entity.getMessage());
                        if (callback != null) {
                            callback.onResult(entity.getStatusCode() == 200);
                        }
                    }

                    @Override
                    public void onError(HttpThrowable throwable) {
                        LogUtil.e("解绑token失败：" + throwable.message);
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                }, "unBindToken");
    }
}
