/*
 * Runs password login and account switching and reports the outcome to a LoginView. Each call
 * turns its input into a string map, sends it through LoginModel with DevRing's commonRequest, and
 * decrypts any response with toResult into a LoginResultEntity carrying the server status code and
 * message. The success callbacks receive that entity for every response, including non-200 codes,
 * which the view tells apart by the status code. Transport errors are logged and toasted.
 */
package com.rallevel.app.mvp.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.entity.LoginResultEntity;
import com.rallevel.app.mvp.RequestCipher;
import com.rallevel.app.mvp.login.model.LoginModel;
import com.rallevel.app.mvp.login.view.LoginView;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录、切换账号
 */
public class LoginPresenter {

    private final LoginView view;
    private final LoginModel model;

    public LoginPresenter(Context context, LoginView view, LoginModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * 登录
     * @param accountId 页面当前所在的账号，服务器优先登录到该账号
     * @param params    username、password、captcha 等登录参数
     */
    public void login(String accountId, JSONObject params) {
        Map<String, String> map = new HashMap<>();
        // Every value is copied with getString, so numbers or booleans in the JSON arrive as
        // strings; for example, {"remember":true} becomes "true".
        for (String key : params.keySet()) {
            map.put(key, params.getString(key));
        }
        // account_id is added only when known, and then it overwrites any account_id already
        // present in params.
        if (!TextUtils.isEmpty(accountId)) {
            map.put("account_id", accountId);
        }
        DevRing.httpManager().commonRequest(model.login(map), new CommonObserver<CipherMsgEntity>() {
            @Override
            public void onResult(CipherMsgEntity entity) {
                view.onLoginSucceed(toResult(entity));
            }

            @Override
            public void onError(HttpThrowable throwable) {
                LogUtil.e("登录失败：" + throwable.message);
                ToastUtil.show("登录失败：" + throwable.message);
                view.onLoginError();
            }
        }, "login");
    }

    /**
     * 切换到同一用户的另一个账号，结果交给 LoginView（它在旧账号下清零未读数后保存新账号）
     * @param ruid 要切换到的用户账号 id
     */
    public void changeUser(String ruid) {
        Map<String, String> map = new HashMap<>();
        map.put("ruid", ruid);
        DevRing.httpManager().commonRequest(model.changeUser(map), new CommonObserver<CipherMsgEntity>() {
            @Override
            public void onResult(CipherMsgEntity entity) {
                view.onChangeUserSucceed(toResult(entity));
            }

            @Override
            public void onError(HttpThrowable throwable) {
                // Unlike login, a failed switch gives the view no callback; only the log and the
                // toast report it.
                LogUtil.e("切换账号失败：" + throwable.message);
                ToastUtil.show("切换账号失败：" + throwable.message);
            }
        }, "changeUser");
    }

    /** 服务器的回答：会话数据加上状态码和提示信息 */
    private static LoginResultEntity toResult(CipherMsgEntity entity) {
        // An empty decrypted payload still yields a fresh entity, so the view never receives null.
        // For example, a reply with code 401 and no body gives an empty LoginResultEntity carrying
        // statusCode 401 and the server's message.
        String json = RequestCipher.decrypt(false, entity);
        LoginResultEntity result = TextUtils.isEmpty(json) ? new LoginResultEntity()
                : JSON.parseObject(json, LoginResultEntity.class);
        result.setStatusCode(entity.getStatusCode());
        result.setMessage(entity.getMessage());
        return result;
    }
}
