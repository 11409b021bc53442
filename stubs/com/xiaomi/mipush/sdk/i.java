// Stand-in for the Xiaomi push SDK (not served): only the members the app calls.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

/** MiPushClient. */
public final class i {
    private i() {
    }

    /** getRegId(context): the register id kept in SharedPreferences "mipush" under "regId", or null. */
    public static String o(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
    }

    /** clearNotification(context): cancels the app's notifications. */
    public static void n(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
