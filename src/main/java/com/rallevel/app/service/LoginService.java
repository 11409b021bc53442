/*
 * Restores a web login after the page session expires and clears the saved login on logout.
 * checkX5LoginAgain needs the Context given to the constructor for cookie syncing. logout is
 * static and reopens the main view only when not exiting.
 */
package com.rallevel.app.service;

import android.content.Context;

import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.model.UserAccountInfo;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.view.X5MenuView;
import com.tencent.smtt.sdk.WebView;

/**
 * 旧版主界面的登录：网页会话失效时恢复登录，退出登录
 */
public class LoginService {

    private final Context context;

    public LoginService(Context context) {
        this.context = context;
    }

    /**
     * 网页打开登录页（isHome）或会话失效时调用：网页会话失效且有保存的登录时，把登录时的 Cookie 写回网页，
     * 再打开原地址（登录页则打开首页）；否则照常打开原地址
     */
    public void checkX5LoginAgain(boolean isHome, WebView wv, String pathURL) {
        // On timeout, the saved login cookie is written back for the base URL before loading, so
        // the request carries it. A login page (isHome) is swapped for the index page because the
        // session has just been restored.
        if (UserAccountInfo.isTimeOut()) {
            LogUtil.d("网页会话失效，恢复登录：" + pathURL);
            AccountHelper.syncCookie(context, AppConfig.getBaseUrl(), AccountHelper.getStorageCookie());
            wv.loadUrl(isHome ? AppConfig.getUrl("/ecloud/index.do") : pathURL);
        } else {
            wv.loadUrl(pathURL);
        }
    }

    /**
     * 退出登录：清除保存的登录信息；exit 为 false 时重新打开主界面（未登录，显示登录页）
     */
    public static void logout(Context context, boolean exit) {
        LogUtil.d("退出登录");
        // The session is cleared before X5MenuView restarts, so the new main view starts logged
        // out.
        TheApp.PF.clearSession();
        if (!exit) {
            X5MenuView.start(context);
        }
    }
}
