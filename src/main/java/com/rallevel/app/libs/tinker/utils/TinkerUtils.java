/*
 * Answers whether this app's process is in the background.
 */
package com.rallevel.app.libs.tinker.utils;

import android.app.ActivityManager;

/**
 * Tinker 补丁结果用到的工具
 */
public class TinkerUtils {

    /**
     * 应用是否在后台：本进程不是前台进程
     */
    public static boolean isBackground() {
        // getMyMemoryState fills the info for the calling process; any importance other than
        // foreground, such as visible or cached, counts as background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
