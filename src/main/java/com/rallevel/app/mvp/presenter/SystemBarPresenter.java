/*
 * Configures the given activity's status bar on API 21 and above and leaves older versions
 * untouched. init lets the window paint the bar in the theme colour. initSystemBar does the same
 * and also lays content out beneath a transparent bar.
 */
package com.rallevel.app.mvp.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class SystemBarPresenter {

    private final Activity activity;

    public SystemBarPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化状态栏：由窗口绘制状态栏背景（使用主题的状态栏颜色）
     */
    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Translucent status has to be cleared, because while it is set the window ignores the
            // colour painted under FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * 透明状态栏：内容延伸到状态栏下方
     */
    public void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN draws content under the bar and LAYOUT_STABLE keeps the insets
            // fixed, so views must leave room for the bar themselves.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
