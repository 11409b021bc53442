/*
 * Turns the stored user id text into a long, returning 0 when it is null or empty; a non-numeric
 * id throws NumberFormatException.
 */
package com.rallevel.app.service;

import android.text.TextUtils;

import com.rallevel.app.mvp.account.AccountHelper;

/**
 * 登录用户信息
 */
public class CookieMsgService {

    /**
     * 当前登录用户的 id，未登录时为 0
     */
    public static long getGLUserId() {
        String userId = AccountHelper.getUserId();
        return TextUtils.isEmpty(userId) ? 0 : Long.parseLong(userId);
    }
}
