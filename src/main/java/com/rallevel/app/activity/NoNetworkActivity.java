package com.rallevel.app.activity;

import android.view.View;

import com.rallevel.app.R;

/**
 *无网络显示界面
 */
public class NoNetworkActivity extends RootActivity implements View.OnClickListener {

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_nonetwork);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
