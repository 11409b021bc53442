/*
 * Shows or hides a status TextView as connectivity changes. A receiver registered for
 * CONNECTIVITY_ACTION checks the network on each broadcast and, when offline, shows the
 * net_unavailable text. Calls to registerObservers(true) and registerObservers(false) must be
 * paired on the same instance, because unregistering a receiver that is not registered throws
 * IllegalArgumentException.
 */
package com.rallevel.app.netease.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.jalletia.devring.util.NetworkUtil;
import com.rallevel.app.R;

/**
 * 网络状态提示：监听网络变化，断网时在提示栏显示文字，联网后隐藏
 */
public class NetStatus {

    /** 登录后第一次打开主界面时显示页面加载提示 */
    public static boolean firstLoginTip = true;

    private final TextView statusText;
    private final Activity activity;

    /**
     * The connectivity broadcast is sticky, so registering delivers the current state at once and
     * the bar is correct right after registration.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the live network state instead of the intent's extras, so each broadcast shows
            // whatever holds at that moment.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setText(R.string.net_unavailable);
                statusText.setVisibility(View.VISIBLE);
            }
        }
    };

    public NetStatus(TextView statusText, Activity activity) {
        this.statusText = statusText;
        this.activity = activity;
    }

    /**
     * 注册（true）或注销（false）网络变化监听
     */
    public void registerObservers(boolean register) {
        if (register) {
            activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            activity.unregisterReceiver(receiver);
        }
    }
}
