/*
 * Reads the current account's ids and login key through TheApp.PF, and manages the cookie that the
 * web view and HTTP calls share. HTTP cookies pass through the X5 CookieManager by way of
 * COOKIE_JAR, so a cookie set by an API reply is visible to pages and the reverse. getCookie and
 * getSessionId read that live cookie, with getCookie() falling back to the one saved at login, and
 * syncCookie pushes a cookie string into the web view.
 */
package com.rallevel.app.mvp.account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 当前账号与 Cookie（网页与接口共用 X5 的 CookieManager）
 */
public class AccountHelper {

    /** 接口请求的 Cookie 存放在 X5 的 CookieManager，网页与接口共用同一会话 */
    public static final CookieJar COOKIE_JAR = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Each cookie is stored under the full response URL in its Set-Cookie form, with
            // attributes included.
            for (Cookie cookie : cookies) {
                CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            // The manager returns a single header such as a=1; b=2; each piece is trimmed and
            // parsed against the request URL, and pieces that fail to parse are dropped.
            String header = CookieManager.getInstance().getCookie(url.toString());
            if (!TextUtils.isEmpty(header)) {
                for (String pair : header.split(";")) {
                    Cookie cookie = Cookie.parse(url, pair.trim());
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            }
            // Returns an empty list, never null, when there is no cookie.
            return cookies;
        }
    };

    public static String getAccountId() {
        return TheApp.PF.getAccountId();
    }

    public static void setAccountId(String accountId) {
        TheApp.PF.setAccountId(accountId);
    }

    /** 学校即账号所属的组织 */
    public static String getSchoolId() {
        return getAccountId();
    }

    /** 页面当前所在账号的 id：网页与应用共用会话，服务器回答的本人资料（资料信息标记 1）中的账号 */
    public static String getCurrentAccountId() {
        // Falls back to getAccountId when the stored text is empty, does not start with {, or has
        // no non-empty account_id.
        String current = TheApp.PF.getUserInfo();
        if (!TextUtils.isEmpty(current) && current.startsWith("{")) {
            JSONObject jo = JSON.parseObject(current);
            if (!TextUtils.isEmpty(jo.getString("account_id"))) {
                return jo.getString("account_id");
            }
        }
        return getAccountId();
    }

    public static String getUserAccountId() {
        return TheApp.PF.getUseraccountId();
    }

    public static String getUserId() {
        return TheApp.PF.getUserId();
    }

    public static String getLoginKey() {
        return TheApp.PF.getLoginKey();
    }

    public static String getPushToken() {
        return TheApp.PF.getPushToken();
    }

    /** 接口请求得到的 Cookie */
    public static String getHttpCookie() {
        return CookieManager.getInstance().getCookie(AppConfig.getBaseUrl());
    }

    /** 登录时保存的 Cookie */
    public static String getStorageCookie() {
        return TheApp.PF.getStorageCookie();
    }

    public static String getCookie() {
        String cookie = getHttpCookie();
        // Prefers the live cookie; an empty or null one falls back to the cookie saved at login.
        return TextUtils.isEmpty(cookie) ? getStorageCookie() : cookie;
    }

    /** 某个 Cookie 的值 */
    public static String getCookie(String name) {
        String cookie = getHttpCookie();
        if (!TextUtils.isEmpty(cookie)) {
            for (String pair : cookie.split(";")) {
                // Splits on the first = only, so a value containing = stays whole: in id=1; t=a=b
                // the name t gives a=b. Names match case-sensitively.
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        // Returns an empty string, not null, when the name is missing; the cookie saved at login
        // is not searched.
        return "";
    }

    public static String getSessionId() {
        return getCookie("JSESSIONID");
    }

    /** 下载地址在服务器上的文件路径（格式转换时告诉服务器） */
    public static String getSavePath(String url) {
        // Keeps only the path: a URL with path /files/a.doc and query x=1 gives /files/a.doc.
        return Uri.parse(url).getPath();
    }

    /** 默认的下载目录 */
    public static String getDefaultSavePath() {
        return AppConfig.downloadDir;
    }

    /** 把 Cookie 写入网页 */
    public static void syncCookie(Context context, String url, String cookie) {
        // createInstance runs first so that the getInstance call at the end has an instance to
        // sync.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // cookie must not be null; blank pieces are skipped, so a=1; ; b=2 sets a=1 and b=2.
        for (String pair : cookie.split(";")) {
            if (!TextUtils.isEmpty(pair.trim())) {
                cookieManager.setCookie(url, pair.trim());
            }
        }
        // Flushes the cookies just set to storage.
        CookieSyncManager.getInstance().sync();
    }
}
