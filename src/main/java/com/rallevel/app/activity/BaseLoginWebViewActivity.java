/*
 * Exposes login, account switching and logout to page JavaScript in the web view, and handles the
 * login presenter's callbacks. Page calls to userLogin or postChangeUser go to LoginPresenter, and
 * the results come back through onLoginSucceed, onChangeUserSucceed or onLoginError. Before a
 * switch, the previous account id and push token are saved into fields, so changeAcount can unbind
 * the old token after the new values are stored. Logout asks for confirmation, calls
 * LogoutPresenter, and on success runs offLineLogout to finish activities, close the web socket,
 * unbind the token and clear the session.
 */
package com.rallevel.app.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalletia.devring.util.toast.ToastUtil;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.TheApp;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.entity.ChangeUserEntity;
import com.rallevel.app.entity.LoginResultEntity;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.login.SessionManager;
import com.rallevel.app.mvp.login.model.LoginModel;
import com.rallevel.app.mvp.login.model.LogoutModel;
import com.rallevel.app.mvp.login.presenter.LoginPresenter;
import com.rallevel.app.mvp.login.presenter.LogoutPresenter;
import com.rallevel.app.mvp.login.presenter.UnBindTokenPresenter;
import com.rallevel.app.mvp.login.view.LoginView;
import com.rallevel.app.mvp.websocket.YChatMsgSessionUtils;
import com.rallevel.app.tools.ActivityStackUtils;
import com.rallevel.app.view.dialog.DialogUtils;
import com.rallevel.app.websocketlib.WebSocketSubscriber;

import java.util.regex.Pattern;

public class BaseLoginWebViewActivity extends BaseFileWebViewActivity implements LoginView {

    private LoginPresenter loginPresenter;
    private LogoutPresenter logoutPresenter;

    @Override
    protected void initBadge() {
        super.initBadge();
        // The same object is registered under two names, so page scripts calling either
        // window.android or window.app reach the same @JavascriptInterface methods.
        webView.addJavascriptInterface(this, "android");
        webView.addJavascriptInterface(this, "app");
    }

    @Override
    protected void initPresenters() {
        super.initPresenters();
        // The JavaScript entry points use these presenters, so they stay null until this method
        // has run.
        loginPresenter = new LoginPresenter(this, this, new LoginModel());
        logoutPresenter = new LogoutPresenter(this, new LogoutModel());

    }

    /**
     * These fields pass state from a JavaScript call to a later presenter callback: ruid is used
     * by onChangeUserSucceed, and oldAccountId/oldToken are used by changeAcount to unbind the
     * previous account.
     */
    private String ruid;
    private String oldAccountId;
    private String oldToken;

    /**
     * 切换账号-postMessage
     */
    @JavascriptInterface
    public void postChangeUser(String json) {
        LogUtil.d("切换账号：" + json);

        // A null or empty payload is ignored, and no switch is requested.
        if (!TextUtils.isEmpty(json)) {
            ChangeUserEntity changeUserEntity = JSON.parseObject(json, ChangeUserEntity.class);
            // The outgoing account is captured before the presenter call, because changeAcount
            // later overwrites these stored values.
            oldAccountId = TheApp.PF.getAccountId();
            oldToken = TheApp.PF.getPushToken();
            ruid = changeUserEntity.getRuid();
            loginPresenter.changeUser(changeUserEntity.getRuid());
        }
    }

    @JavascriptInterface
    public void changeUser() {
        // 切换账号
        LogUtil.d("----changeUser切换账号成功调用");
        oldAccountId = TheApp.PF.getAccountId();
        oldToken = TheApp.PF.getPushToken();
        // Switches locally to AccountHelper's current account id with no presenter round trip,
        // then applies it through changeAcount.
        AccountHelper.setAccountId(AccountHelper.getCurrentAccountId());
        changeAcount();
    }

    public void changeAcount() {
        // The new id and token are stored first, and then the old token is unbound using the
        // captured fields. The null callback means the unbind result is not observed.
        TheApp.PF.setAccountId(AccountHelper.getAccountId());
        TheApp.PF.setPushToken(AccountHelper.getPushToken());
        UnBindTokenPresenter.unBindToken(oldToken, oldAccountId, null);
        LogUtil.d("切换账号成功-新useraccountId:" + AccountHelper.getAccountId() + "--旧useraccountId:" + oldAccountId);
    }


    /**
     * 账号密码登录
     */
    @JavascriptInterface
    public void userLogin(final String username, final String password, final String captcha) {
        // The account id is read on the JavaScript bridge thread. The validation toasts and the
        // presenter call run on the UI thread.
        String accountId = AccountHelper.getCurrentAccountId();
        LogUtil.d("----------------userLogin登录:" + accountId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jo = new JSONObject();
                jo.put("username", username);
                jo.put("password", password);
                jo.put("captcha", captcha);
                // A fixed "return":"ajax" field is sent along with the credentials.
                jo.put("return", "ajax");
                // The captcha is checked first. For example, with an empty captcha and an empty
                // username, only the captcha prompt is shown.
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtil.show("请输入验证码");
                    return;
                }
                // The whole username must be ASCII letters or digits: "user1" passes and "user_1"
                // is rejected. The password gets no pattern check.
                Pattern p = Pattern.compile("[a-zA-Z0-9]+");
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtil.show("请输入账号/密码");
                } else if (!p.matcher(username).matches()) {
                    ToastUtil.show("用户名必须由[a-zA-Z0-9]字符组成");
                } else {
                    loginPresenter.login(accountId, jo);
                }
            }
        });
    }


    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout() {
        LogUtil.d("----------------logout退出登录");
        // Two nested callbacks: the confirmation dialog comes first, then the server logout. Local
        // cleanup and the home page run only when the logout reports success.
        DialogUtils.showConfirmDialog(this, "您确定退出登录吗?", new SimpleCallback() {
            @Override
            public void onResult(boolean isConfirm) {
                super.onResult(isConfirm);
                if (isConfirm) {
                    logoutPresenter.logout(new SimpleCallback() {
                        @Override
                        public void onResult(boolean success) {
                            super.onResult(success);
                            if (success) {
                                offLineLogout(BaseLoginWebViewActivity.this, "退出登录", false);
                                SessionManager.openHomePage(BaseLoginWebViewActivity.this, null);
                            } else {
                                ToastUtil.show("退出异常，请稍后重试");
                            }
                        }
                    });
                }
            }
        });

    }


    public void offLineLogout(Context context, String title, Boolean kickOut) {
        ActivityStackUtils.finishActivities(BaseLoginWebViewActivity.this, 0);
        SessionManager.closeWebSocket(webSocketSubscriber, title);
        LogUtil.d("退出登录前：getSessionId:" + AccountHelper.getSessionId());
        // The token and account id are read before clearSession runs, so they still refer to the
        // outgoing user. The unbind result is only logged, and the session is cleared without
        // waiting for it.
        UnBindTokenPresenter.unBindToken(AccountHelper.getPushToken(), AccountHelper.getAccountId(), new SimpleCallback() {
            @Override
            public void onResult(boolean success) {
                super.onResult(success);
                if (success) {
                    LogUtil.d("UnBindTokenPresenterCompl解绑成功");
                } else {
                    LogUtil.d("UnBindTokenPresenterCompl解绑失败");
                }
            }
        });
        SessionManager.clearSession(context);
        // Only a true value opens the kick-out screen; logout() passes false.
        if (kickOut) {
            startKickOutActivity(context);
        }
    }

    public WebSocketSubscriber webSocketSubscriber;

    /**
     * Starts MainWebViewActivity with the KICK_OUT extra set to true by sending a PendingIntent. A
     * cancelled intent is only printed.
     */
    private static void startKickOutActivity(Context context) {
        Bundle mBundles = new Bundle();
        mBundles.putBoolean("KICK_OUT", true);
        Intent intent = new Intent(context, MainWebViewActivity.class);
        intent.putExtras(mBundles);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onChangeUserSucceed(LoginResultEntity loginResultEntity) {
        // Only status 200 counts as success. Any other status shows the server message and leaves
        // the stored account unchanged.
        if (loginResultEntity.getStatusCode() == 200) {
            if (webView != null) {
                webView.reload();
            }
            // The chat session update is skipped when no ruid was recorded by postChangeUser.
            if (!TextUtils.isEmpty(ruid)) {
                YChatMsgSessionUtils.updateSession("4", ruid, 0);
            }
            // The login result is saved before changeAcount copies AccountHelper's account id and
            // token into the stored preferences.
            SessionManager.saveLoginResult(loginResultEntity);
            changeAcount();
        } else {
            ToastUtil.show(loginResultEntity.getMessage());
        }
    }

    @Override
    public void onLoginSucceed(LoginResultEntity loginResultEntity) {
        // A null result is ignored without any message to the user.
        if (loginResultEntity == null) {
            return;
        }
        LogUtil.d("登录json:" + JSON.toJSONString(loginResultEntity));
        if (loginResultEntity.getStatusCode() == 200) {
            // 登录成功
            SessionManager.saveLoginResult(loginResultEntity);
            SessionManager.openHomePage(this, null);
        } else {
            ToastUtil.show(loginResultEntity.getMessage());
        }
    }


    @Override
    public void onLoginError() {
        // Calls the page's global resetCaptcha function, so the loaded page must define it.
        webView.loadUrl("javascript:resetCaptcha()");

    }

}
