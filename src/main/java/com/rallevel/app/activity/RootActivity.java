/*
 * Base activity that runs a fixed setup order in onCreate: system bar presenter, layout hook,
 * ButterKnife binding, then view and data hooks. Subclasses should set their content view in
 * initLayout, because binding runs right after it.
 */
package com.rallevel.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.rallevel.app.mvp.presenter.SystemBarPresenter;

/**
 *所有Activity的基类
 */
public class RootActivity extends AppCompatActivity {

    public SystemBarPresenter systemBarPresenter; // 状态栏对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化状态栏
        systemBarPresenter = new SystemBarPresenter(this);
        systemBarPresenter.init();

        // 初始化布局
        initLayout();

        // 绑定View
        ButterKnife.bind(this);

        // Runs after binding, so overrides can use bound fields.
        initViews();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 初始化布局
    protected void initLayout() {
    }

    // 初始化View
    protected void initViews() {

    }

    // 初始化数据
    protected void initData() {

    }
}
