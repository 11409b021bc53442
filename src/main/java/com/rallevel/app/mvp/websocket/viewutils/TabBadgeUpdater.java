/*
 * Pushes an unread count to the page by calling the JavaScript function updateTabBadge through
 * ChatViewUpdater.callJs, with the count as its only argument.
 */
package com.rallevel.app.mvp.websocket.viewutils;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面底部消息 tab 的未读数：updateTabBadge(n)
 */
public class TabBadgeUpdater {

    public static void update(Activity activity, WebView webView, int count) {
        ChatViewUpdater.callJs(activity, webView, "updateTabBadge", count);
    }
}
