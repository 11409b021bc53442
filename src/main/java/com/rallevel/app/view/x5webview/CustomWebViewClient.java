/*
 * Customises an X5 WebView. tel: links open the dialer instead of loading, and load errors while
 * offline open NoNetworkActivity. After each page load, two optional title-bar views are shown or
 * hidden according to the URL. The one-argument constructor passes null views, which turns the
 * title-bar handling off.
 */
package com.rallevel.app.view.x5webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalletia.devring.util.NetworkUtil;
import com.rallevel.app.activity.NoNetworkActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页加载：电话链接拨号，无网络时打开无网络页面，按页面显示标题栏按钮
 */
public class CustomWebViewClient extends WebViewClient {
    private final Activity activity;
    private final View addLL;
    private final View groupLL;

    public CustomWebViewClient(Activity activity) {
        this(activity, null, null);
    }

    /**
     * If addLL is given, groupLL must be non-null as well, because onPageFinished checks only
     * addLL for null.
     */
    public CustomWebViewClient(Activity activity, View addLL, View groupLL) {
        this.activity = activity;
        this.addLL = addLL;
        this.groupLL = groupLL;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading the tel: URL; every other URL returns
        // false and loads normally.
        if (url.startsWith("tel:")) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (addLL != null) {
            // 首页显示添加菜单，群聊页显示群设置与班级圈
            addLL.setVisibility(url.contains("/ecloud/index.do") ? View.VISIBLE : View.GONE);
            // This is a substring test, so any URL containing "groupchat" anywhere, including its
            // query, shows the group views.
            groupLL.setVisibility(url.contains("groupchat") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Errors that happen while the network is up leave the WebView's own error handling in
        // place. Each error while offline starts a further NoNetworkActivity.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            activity.startActivity(new Intent(activity, NoNetworkActivity.class));
        }
    }
}
