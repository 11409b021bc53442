/*
 * WebChromeClient that mirrors the page title into a TextView and drives a progress bar from the
 * load progress.
 */
package com.rallevel.app.view.x5webview;

import android.view.View;
import android.widget.TextView;

import com.rallevel.app.view.progress.WebProgressBarView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 显示网页标题与加载进度
 */
public class ProgressWebChromeClient extends WebChromeClient {
    private final TextView titleTv;
    private final WebProgressBarView progressBar;

    public ProgressWebChromeClient(TextView titleTv, WebProgressBarView progressBar) {
        this.titleTv = titleTv;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Hidden once progress reaches 100 and shown for any lower value, so the bar reappears
        // when a new load starts.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        titleTv.setText(title);
    }
}
