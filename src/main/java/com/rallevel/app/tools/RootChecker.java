/*
 * Reports a rooted device when the build tags contain test-keys or an su binary exists at one of a
 * fixed list of paths. The first match returns true.
 */
package com.rallevel.app.tools;

import android.os.Build;

import java.io.File;

/**
 * ROOT环境检测
 */
public class RootChecker {

    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sbin/su",
            "/vendor/bin/su",
            "/su/bin/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
    };

    /**
     * 存在 su 文件或系统为 test-keys 签名时认为已ROOT
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // exists() returns false for paths that cannot be checked as well as for missing ones,
            // so only visible files count.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
