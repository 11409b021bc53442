/*
 * Shows the user agreement in an X5 web view, with a title bar and a progress bar driven by
 * ProgressWebChromeClient. initLayout copies the stored login cookie into the web view for the
 * base URL. initViews then loads the page URL passed in the "url" intent extra. Both back controls
 * finish the activity, and onDestroy tears down the web view.
 */
package com.rallevel.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallevel.app.R;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.view.progress.WebProgressBarView;
import com.rallevel.app.view.x5webview.CustomWebViewClient;
import com.rallevel.app.view.x5webview.ProgressWebChromeClient;
import com.rallevel.app.view.x5webview.X5WebView;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseNotEventBusRootActivity implements View.OnClickListener {
    private X5WebView webView;
    private TextView titleTv;
    private WebProgressBarView progressBar;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_agreement);
        String headValue = AccountHelper.getCookie();
        // The cookie is synced only when one is stored, and it runs in initLayout so the session
        // exists before initViews loads the page.
        if (!TextUtils.isEmpty(headValue)) {
            AccountHelper.syncCookie(this, AppConfig.getBaseUrl(), headValue);
        }
    }



    @Override
    protected void initViews() {
        super.initViews();
        webView = (X5WebView) findViewById(R.id.webview);
        titleTv = (TextView) findViewById(R.id.titleTv);
        progressBar = (WebProgressBarView) findViewById(R.id.progressBar);
        findViewById(R.id.backBtn).setOnClickListener(this::onClick);
        findViewById(R.id.backRL).setOnClickListener(this::onClick);
        webView.setWebViewClient(new CustomWebViewClient(this));
        // The chrome client updates titleTv and progressBar while the page loads.
        webView.setWebChromeClient(new ProgressWebChromeClient(titleTv, progressBar));
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back button and the surrounding back area simply close the screen.
            case R.id.backBtn:
                //点击返回按钮
                finish();
                break;
            case R.id.backRL:
                //点击返回按钮
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initViews never ran, and setting the field to null
        // stops later use of a destroyed web view.
        if (webView != null) {
            webView.clearHistory();
            webView.clearFormData();
            webView.destroy();
            webView = null;
        }
    }
}
