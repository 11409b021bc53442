/*
 * Static helpers for the login session. saveLoginResult copies the server's session ids and the
 * current HTTP cookie into TheApp.PF. openHomePage loads a page in an activity's WebView,
 * clearSession wipes both the stored session and the WebView cookies, and release and
 * closeWebSocket shut down the socket subscriber. The class keeps no state of its own; everything
 * it touches lives in TheApp.PF and the cookie store.
 */
package com.rallevel.app.mvp.login;

import android.content.Context;
import android.text.TextUtils;

import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.TheApp;
import com.rallevel.app.activity.BaseWebViewActivity;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.LoginResultEntity;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.websocketlib.WebSocketSubscriber;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

/**
 * 登录会话：保存登录结果、打开首页、清除会话、关闭 WebSocket
 */
public class SessionManager {

    /** 保存登录（或切换账号）得到的会话数据和 Cookie */
    public static void saveLoginResult(LoginResultEntity entity) {
        TheApp.PF.setLoginKey(entity.getLoginKey());
        TheApp.PF.setUserId(entity.getUserId());
        TheApp.PF.setAccountId(entity.getAccount_id());
        TheApp.PF.setUseraccountId(entity.getUseraccount_id());
        TheApp.PF.setStorageCookie(AccountHelper.getHttpCookie());
        LogUtil.d("保存登录信息：userId=" + entity.getUserId() + " account_id=" + entity.getAccount_id());
    }

    /** 在网页中打开首页，page 为空时打开 /ecloud/index.do */
    public static void openHomePage(final BaseWebViewActivity activity, String page) {
        // The URL is resolved before posting, so the Runnable only loads it. A null or empty page
        // falls back to the index path, and AppConfig.getPageUrl turns either into the full
        // address.
        final String url = AppConfig.getPageUrl(TextUtils.isEmpty(page) ? "/ecloud/index.do" : page);
        // loadUrl has to run on the UI thread, which lets this method be called from network
        // callbacks on other threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.webView.loadUrl(url);
            }
        });
    }

    /** 清除保存的登录信息和 Cookie */
    public static void clearSession(Context context) {
        TheApp.PF.clearSession();
        // createInstance runs before getInstance so the sync manager exists even if nothing
        // created it earlier. sync then flushes the cookie removal.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public static void closeWebSocket(WebSocketSubscriber subscriber, String reason) {
        // A null subscriber is a no-op, so callers need not check before releasing.
        if (subscriber != null) {
            subscriber.close(reason);
        }
    }

    /** 被挤下线或页面关闭时释放 WebSocket */
    public static void release(WebSocketSubscriber subscriber, String reason) {
        LogUtil.d("释放WebSocket：" + reason);
        closeWebSocket(subscriber, reason);
    }
}
