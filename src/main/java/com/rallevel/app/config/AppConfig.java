/*
 * Holds app-wide settings as statics: one server base address from which every page, API, resource
 * and WebSocket address is built, plus fixed local directories under external storage. Calling
 * setServer changes all derived addresses at once and also pushes the new base to the DevRing HTTP
 * client.
 */
package com.rallevel.app.config;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jalletia.devring.DevRing;

/**
 * 应用配置：服务器地址、页面与接口地址、本地目录
 */
public class AppConfig {

    public static boolean isDebug = false;
    public static boolean isTest = false;

    /** 学校服务器地址：唯一的设置，运行或测试时可改为本机 */
    private static String server = "https://apps.school.example";

    /** 小米推送 AppID / AppKey（小米开放平台申请） */
    public static String miPushAppId = "";
    public static String miPushAppKey = "";

    /** 本地根目录 */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/32k12/";
    /** 下载目录 */
    public static final String downloadDir = BASE_PATH + "download";

    public static void setServer(String url) {
        // Drops one trailing slash so that appended paths, which start with "/", don't double it;
        // a value ending in "//" keeps one slash.
        server = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        DevRing.httpManager().setBaseUrl(server);
    }

    public static String getBaseUrl() {
        return server;
    }

    public static String getHost() {
        return Uri.parse(server).getHost();
    }

    /** 服务器上的地址 */
    public static String getUrl(String path) {
        return server + path;
    }

    /** 用户协议、隐私政策页面 */
    public static String getAgreementUrl() {
        return getUrl("/agreement.jsp");
    }

    public static String getPrivacyUrl() {
        return getUrl("/privacy.jsp");
    }

    public static String getApiUrl(String path) {
        return getUrl(path);
    }

    public static String getResourceUrl(String path) {
        return getUrl(path);
    }

    /** 页面地址：完整地址原样返回，相对地址补全 */
    public static String getPageUrl(String url) {
        return getFullUrl(url);
    }

    public static String getFullUrl(String url) {
        // Null, empty and absolute http or https values pass through unchanged.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A relative path gets a leading slash if it lacks one, so "news/list.jsp" becomes server
        // + "/news/list.jsp".
        return getUrl(url.startsWith("/") ? url : "/" + url);
    }

    public static String toIconUrl(String icon) {
        return getFullUrl(icon);
    }

    /** 静态页面中的 ykt_ctx 参数：服务器地址 */
    public static String getYktCtx() {
        return server;
    }

    public static String buildWsUrl(String loginKey) {
        // Swaps only the leading "http" for "ws", so an https server yields wss and an http server
        // yields ws; the login key is URL-encoded.
        return server.replaceFirst("^http", "ws") + "/websocket?loginKey=" + Uri.encode(loginKey);
    }

    public static String getRootPath() {
        // Strips the trailing slash of BASE_PATH.
        return BASE_PATH.substring(0, BASE_PATH.length() - 1);
    }

    public static String getBaseDir() {
        return getRootPath();
    }

    /** 静态资源保存目录（全部下载完成） */
    public static String getResourcePath() {
        return BASE_PATH + "apppush";
    }

    /** 静态资源缓存目录（未下载完成） */
    public static String getCachePath() {
        return BASE_PATH + "cache";
    }
}
