/*
 * WebView on the X5 engine whose constructor turns on JavaScript (with automatic window opening),
 * DOM storage and file access, enables wide viewport with overview fit, and disables zoom.
 */
package com.rallevel.app.view.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯 X5 内核的 WebView：开启 JavaScript、本地存储与文件访问
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        // Delegates so that both construction paths apply the same settings.
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
    }
}
