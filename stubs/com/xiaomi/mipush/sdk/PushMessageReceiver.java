// Stand-in for the Xiaomi push SDK (not served): only the members the app calls.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives push broadcasts and hands them to the callbacks by the extra "type":
 * "pass", "click", "arrive" (MiPushMessage from "title", "content"),
 * "register", "command" (MiPushCommandMessage from "command", "resultCode"),
 * "permissions" (String[] "permissions").
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if (type == null) {
            return;
        }
        MiPushMessage message =
                new MiPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content"));
        MiPushCommandMessage command =
                new MiPushCommandMessage(intent.getStringExtra("command"), intent.getLongExtra("resultCode", 0L));
        switch (type) {
            case "pass":
                a(context, message);
                break;
            case "click":
                b(context, message);
                break;
            case "arrive":
                c(context, message);
                break;
            case "register":
                a(context, command);
                break;
            case "command":
                b(context, command);
                break;
            case "permissions":
                a(context, intent.getStringArrayExtra("permissions"));
                break;
            default:
                break;
        }
    }

    /** onReceivePassThroughMessage */
    public void a(Context context, MiPushMessage message) {
    }

    /** onNotificationMessageClicked */
    public void b(Context context, MiPushMessage message) {
    }

    /** onNotificationMessageArrived */
    public void c(Context context, MiPushMessage message) {
    }

    /** onReceiveRegisterResult */
    public void a(Context context, MiPushCommandMessage message) {
    }

    /** onCommandResult */
    public void b(Context context, MiPushCommandMessage message) {
    }

    /** onRequirePermissions */
    public void a(Context context, String[] permissions) {
    }
}
