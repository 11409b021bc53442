// Stand-in for DevRing's logger (not served): hands on to android.util.Log.
package com.jalletia.devring.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "DevRing";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Formats the message as String.format does. */
    public static void print(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
