// Stand-in for the Xiaomi push SDK (not served): only the members the app calls.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class MiPushClient {
    private MiPushClient() {
    }

    /**
     * Does the push service's part here: makes a register id for this install
     * once, keeps it where getRegId reads it, and delivers the register result to the app's receiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        // Ignores appId and appKey; the real SDK gets regId from Xiaomi's push servers.
        SharedPreferences sp = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        if (sp.getString("regId", null) == null) {
            sp.edit().putString("regId", UUID.randomUUID().toString()).commit();
        }
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra("type", "register").putExtra("command", "register").putExtra("resultCode", 0L));
    }

    /** The register id kept in SharedPreferences "mipush" under "regId", or null. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
    }

    /** Cancels the app's notifications. */
    public static void clearNotification(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
