package com.rallevel.app.mvp.push;

import android.content.Context;
import android.content.Intent;

import com.jalletia.devring.f.e;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.i;
import com.rallevel.app.activity.MainWebViewActivity;

import java.util.Arrays;

public class MIMessageReceiver extends PushMessageReceiver {
    @Override
    public void a(Context context, MiPushMessage miPushMessage) {
        e.a("=====onReceivePassThroughMessage=====" + miPushMessage.toString());
    }

    @Override
    public void b(Context context, MiPushMessage miPushMessage) {
        e.a("=====onNotificationMessageClicked=====" + miPushMessage.toString());
        try {
            i.n(context);
            Intent intent = new Intent(context, MainWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("miPush", true);
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            e.a("=====onNotificationMessageClicked had error=====");
        }
    }

    @Override
    public void c(Context context, MiPushMessage miPushMessage) {
        e.a("=====onNotificationMessageArrived=====" + miPushMessage.toString());
    }

    @Override
    public void a(Context context, MiPushCommandMessage miPushCommandMessage) {
        e.a("=====onReceiveRegisterResult=====" + miPushCommandMessage.toString());

    }

    @Override
    public void b(Context context, MiPushCommandMessage miPushCommandMessage) {
        e.a("=====onCommandResult=====" + miPushCommandMessage.toString());

    }

    @Override
    public void a(Context context, String[] strings) {
        e.a("=====onRequirePermissions=====" + Arrays.toString(strings));
    }
}
