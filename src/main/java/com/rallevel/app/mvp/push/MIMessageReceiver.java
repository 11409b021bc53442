/*
 * Receives MiPush callbacks. All but one of them only log the message; a tapped notification
 * clears the app's notifications and brings MainWebViewActivity forward with a "miPush" extra set
 * to true.
 */
package com.rallevel.app.mvp.push;

import android.content.Context;
import android.content.Intent;

import com.jalletia.devring.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.rallevel.app.activity.MainWebViewActivity;

import java.util.Arrays;

public class MIMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        LogUtil.i("=====onReceivePassThroughMessage=====" + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogUtil.i("=====onNotificationMessageClicked=====" + miPushMessage.toString());
        try {
            MiPushClient.clearNotification(context);
            Intent intent = new Intent(context, MainWebViewActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainWebViewActivity, which then gets the
            // intent through onNewIntent, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // NEW_TASK is needed because the context here is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("miPush", true);
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.i("=====onNotificationMessageClicked had error=====");
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        LogUtil.i("=====onNotificationMessageArrived=====" + miPushMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogUtil.i("=====onReceiveRegisterResult=====" + miPushCommandMessage.toString());

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogUtil.i("=====onCommandResult=====" + miPushCommandMessage.toString());

    }

    @Override
    public void onRequirePermissions(Context context, String[] strings) {
        LogUtil.i("=====onRequirePermissions=====" + Arrays.toString(strings));
    }
}
