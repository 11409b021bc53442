/*
 * Checks whether the web session has lapsed by comparing the cookie saved at login with the live
 * one.
 */
package com.rallevel.app.model;

import android.text.TextUtils;

import com.rallevel.app.mvp.account.AccountHelper;

/**
 * 登录账号的会话状态
 */
public class UserAccountInfo {

    /**
     * 网页会话已失效：保存有登录时的 Cookie，但网页（X5 CookieManager）已没有 Cookie
     */
    public static boolean isTimeOut() {
        // Both empty, as before any login, gives false; only a saved cookie with no live one gives
        // true.
        return !TextUtils.isEmpty(AccountHelper.getStorageCookie())
                && TextUtils.isEmpty(AccountHelper.getHttpCookie());
    }
}
