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
                onReceivePassThroughMessage(context, message);
                break;
            case "click":
                onNotificationMessageClicked(context, message);
                break;
            case "arrive":
                onNotificationMessageArrived(context, message);
                break;
            case "register":
                onReceiveRegisterResult(context, command);
                break;
            case "command":
                onCommandResult(context, command);
                break;
            case "permissions":
                onRequirePermissions(context, intent.getStringArrayExtra("permissions"));
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
