// Stand-in for the NetEase NIM SDK (not served): only the members the app calls.
package com.netease.nimlib.jsbridge.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
