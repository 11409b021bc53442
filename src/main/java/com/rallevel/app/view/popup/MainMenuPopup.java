/*
 * Wraps a dropdown PopupWindow with two entries that act on the given WebView. One loads the index
 * page, whose address is built through AppConfig, and the other reloads the current page. Every
 * tap dismisses the popup before its action runs.
 */
package com.rallevel.app.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rallevel.app.R;
import com.rallevel.app.config.AppConfig;
import com.tencent.smtt.sdk.WebView;

/**
 * 主页面右上角的添加菜单：首页、刷新
 */
public class MainMenuPopup implements View.OnClickListener {

    private WebView webView;
    private PopupWindow popupWindow;

    public MainMenuPopup(Activity activity, WebView webView) {
        this.webView = webView;
        View layout = View.inflate(activity, R.layout.pop_main_menu, null);
        layout.findViewById(R.id.tv_menu_home).setOnClickListener(this);
        layout.findViewById(R.id.tv_menu_reload).setOnClickListener(this);
        // Focusable, so the popup takes focus while shown and the back key closes it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set because on older platforms outside-touch dismissal only works when
        // the popup has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 显示在标题栏下方右侧
     */
    public void show(View anchor) {
        // Places the popup right under the anchor with no offset, with its end edge aligned to the
        // anchor's end edge.
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first, so the menu is gone whichever entry was tapped.
        popupWindow.dismiss();
        switch (view.getId()) {
            case R.id.tv_menu_home:
                webView.loadUrl(AppConfig.getPageUrl("/ecloud/index.do"));
                break;
            case R.id.tv_menu_reload:
                webView.reload();
                break;
            default:
                break;
        }
    }
}
