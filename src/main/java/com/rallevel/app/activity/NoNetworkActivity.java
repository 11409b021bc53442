/*
 * Shows a no-network layout that closes itself when its root layout is tapped; the static start
 * method launches it and can first halt a web view's loading.
 */
package com.rallevel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rallevel.app.R;
import com.tencent.smtt.sdk.WebView;

/**
 *无网络显示界面
 */
public class NoNetworkActivity extends RootActivity implements View.OnClickListener {

    /**
     * 网页加载失败或无网络时打开本页（已在最上面时不重复打开）；isFirst 时停止网页的加载
     */
    public static void start(Context context, WebView webView, boolean isFirst) {
        if (isFirst) {
            webView.stopLoading();
        }
        // No FLAG_ACTIVITY_NEW_TASK is added, so Android expects context to be an Activity here.
        Intent intent = new Intent(context, NoNetworkActivity.class);
        // SINGLE_TOP stops a repeated launch from stacking another copy while this screen is
        // already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // initViews looks up R.id.layout in this layout, so activity_nonetwork must contain that
        // id.
        setContentView(R.layout.activity_nonetwork);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any tap on the root layout closes the screen; view is not inspected.
        finish();
    }
}
