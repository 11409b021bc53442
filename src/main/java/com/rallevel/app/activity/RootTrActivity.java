/*
 * Extends RootActivity's layout setup: it makes the window fullscreen, then has systemBarPresenter
 * configure the system bar.
 */
package com.rallevel.app.activity;

import android.view.WindowManager;

/**
 * 全屏、透明状态栏的 Activity 基类
 */
public class RootTrActivity extends RootActivity {

    @Override
    protected void initLayout() {
        super.initLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        systemBarPresenter.initSystemBar();
    }
}
