/*
 * Base activity for web pages. After the parent's view setup it runs three empty hooks in a fixed
 * order, receives EventMsgEntity events on the main thread, and destroys the web view on teardown.
 * Subclasses fill in the hooks and the handler.
 */
package com.rallevel.app.activity;

import android.widget.TextView;

import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.entity.EventMsgEntity;
import com.rallevel.app.view.progress.WebProgressBarView;
import com.rallevel.app.view.x5webview.X5WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页 Activity 的基类：绑定 WebView、标题与进度条，依次初始化各层（角标、Presenter、推送），接收 EventBus 事件
 */
public class BaseWebViewActivity extends BaseEventBusRootActivity {

    public X5WebView webView;
    TextView titleTv;
    WebProgressBarView progressBar;

    /** 当前聊天中缓存的消息 */
    protected List<YChatMsg> cachedMsgs = new ArrayList<>();
    /** 群成员的附加信息 */
    protected String extraInfo;

    @Override
    protected void initViews() {
        super.initViews();
        initBadge();
        // The order is badge, then presenters, then push, so an override may rely on work done by
        // an earlier hook.
        initPresenters();
        initPush();
    }

    // 初始化角标及页面接口
    protected void initBadge() {
    }

    // 初始化 Presenter
    protected void initPresenters() {
    }

    // 初始化推送
    protected void initPush() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEvent(EventMsgEntity event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no subclass has assigned webView.
        if (webView != null) {
            webView.destroy();
        }
    }
}
