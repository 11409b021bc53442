/*
 * Links vendor push services to this activity and clears push notifications when it is shown. When
 * an account id is present, initPush sets up Huawei push and a token broadcast listener on Huawei
 * ROMs. On Xiaomi it stores the MiPush registration id and binds it. Token binding goes through
 * pushPresenter, again on account change and on each Huawei token broadcast. Notifications are
 * cleared at presenter setup and on new intents. On resume, stored notification ids are cancelled
 * unless AppVersionUtils.isNewVersion returns true.
 */
package com.rallevel.app.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalletia.devring.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.push.PushUtils;
import com.rallevel.app.mvp.push.huawei.HuaweiPushRevicer;
import com.rallevel.app.mvp.push.presenter.PushPresenter;
import com.rallevel.app.mvp.update.AppVersionUtils;
import com.rallevel.app.notification.NotificationHolder;
import com.rallevel.app.tools.RomUtils;

import java.util.ArrayList;

/**
 * @Description: 消息推送
 */
public class BasePushActivity extends BaseYChatWebViewActivity implements HuaweiPushRevicer.ReceiveListener {

    /**
     * Created in initPush; changeAcount and onReceive call it, so they depend on initPush having
     * run first.
     */
    private PushPresenter pushPresenter;

    /**
     * On ROMs that are neither Huawei nor Xiaomi, and with no account id, only the presenter is
     * created.
     */
    @Override
    protected void initPush() {
        pushPresenter = new PushPresenter(this);
        if (!TextUtils.isEmpty(AccountHelper.getAccountId())) {
            // --------------------------------------------华为---------
            if (RomUtils.isHuawei()) {
                PushUtils.initHuaweiPush();
                //注册广播监听
                HuaweiPushRevicer.addListener(this);
            }
            // --------------------------------------------小米---------
            else if (RomUtils.isXiaomi()) {
                // The registration id is saved before bindToken so the bind step runs after the
                // new id is stored.
                String miPushId = MiPushClient.getRegId(this);
                PushUtils.saveMiRegId(miPushId);
                pushPresenter.bindToken();
            }
        }
    }

    @Override
    protected void initPresenters() {
        super.initPresenters();
        // 取消掉所有通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        cancelNotifications(notificationManager);
    }

    @Override
    public void changeAcount() {
        super.changeAcount();
        LogUtil.d("-------------BasePushActivity");
        pushPresenter.bindToken();
    }

    /**
     * Removal is unconditional, even on ROMs where initPush never added this listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // --------------------------------------------华为---------
        HuaweiPushRevicer.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean newVersion = AppVersionUtils.isNewVersion(this);
        // Cancels every id kept in NotificationHolder; cancelNotificationList then empties that
        // shared list.
        if (!newVersion) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            ArrayList<Integer> notificationList = NotificationHolder.getInstance().notificationList;
            if (notificationList != null) {
                cancelNotificationList(notificationManager, notificationList);
            }
            // 推送标签消息通知
            notificationManager.cancel(10);
        }
    }


    /**
     * For a token update the token is read from an extra whose key equals the action name, saved,
     * then bound. The UI action only logs. Null intents or missing extras are ignored.
     */
    @Override
    public void onReceive(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            Bundle msg = intent.getExtras();
            if (msg != null && "action.updateToken".equals(action)) {
                PushUtils.saveToken(msg.getString("action.updateToken"));
                pushPresenter.bindToken();
            } else if (msg != null && "action.updateUI".equals(action)) {
                LogUtil.d(msg.getString("log"));

            }

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required because the helpers below read getIntent(); without it they would
        // inspect the intent that first launched the activity.
        setIntent(intent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        cancelNotifications(notificationManager);
        handleSessionIntent(notificationManager);
    }

    /**
     * Huawei cancels all of this app's notifications, Xiaomi clears through MiPushClient, and
     * other ROMs cancel nothing here. It then checks whether the current intent came from a push:
     * a data URI whose action query parameter is "huawei_push", or a true "miPush" or "txxgPush"
     * extra.
     */
    private void cancelNotifications(NotificationManager mNotificationManager) {
        // 取消掉所有通知
        if (RomUtils.isHuawei()) {
            mNotificationManager.cancelAll();
        } else if (RomUtils.isXiaomi()) {
            MiPushClient.clearNotification(this);
        }
        // Stays empty when the intent has no data URI; a missing query parameter gives null, which
        // also fails the "huawei_push" comparison.
        String action = "";
        if (getIntent().getData() != null) {
            action = getIntent().getData().getQueryParameter("action");
        }
        boolean mipush = getIntent().getBooleanExtra("miPush", false);
        boolean tencentPush = getIntent().getBooleanExtra("txxgPush", false);
        LogUtil.d("action:" + action);
        if ("huawei_push".equals(action) || mipush || tencentPush) {
            onOpenedFromPush();
        }
    }

    /**
     * A session id of 0 means none was sent. For example an intent carrying 42 calls
     * onOpenedFromPush and cancels the ids in its "notificationList" extra.
     */
    private void handleSessionIntent(NotificationManager mNotificationManager) {
        //会话通知（会话消息）
        Long session_id = getIntent().getLongExtra("notification_session_id", 0L);
        ArrayList<Integer> notificationList = getIntent().getIntegerArrayListExtra("notificationList");
        LogUtil.d("会话session_id：" + session_id);
        if (session_id.intValue() != 0) {
            onOpenedFromPush();
            cancelNotificationList(mNotificationManager, notificationList);
        }
    }

    /**
     * After cancelling the given ids, the holder's shared list is cleared as well, even when the
     * ids came from an intent extra rather than from the holder.
     */
    private void cancelNotificationList(NotificationManager mNotificationManager, ArrayList<Integer> notificationList) {
        for (Integer id : notificationList) {
            mNotificationManager.cancel(id);
            LogUtil.d("onResume通知id：" + id);
        }
        if (NotificationHolder.getInstance().notificationList != null) {
            NotificationHolder.getInstance().notificationList.clear();
        }
    }

    private void onOpenedFromPush() {

    }
}
