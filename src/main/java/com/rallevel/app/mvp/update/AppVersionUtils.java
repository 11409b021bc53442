/*
 * Reads this app's version from the package manager and tracks first runs per version in the
 * app_version SharedPreferences file. isNewVersion compares the stored lastVersionCode with the
 * installed code and then records the current code, so it returns true once per installed version.
 * installApk hands an APK file to the system installer.
 */
package com.rallevel.app.mvp.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalletia.devring.util.LogUtil;

import java.io.File;

/**
 * 应用版本：版本名、版本号、新安装版本的首次运行、安装 APK
 */
public class AppVersionUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this exception is rethrown unchecked
            // rather than handled.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static long getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /**
     * 是否为新安装（或升级后）版本的首次运行：记下的版本号与当前不同时为 true，并记下当前版本号
     */
    public static boolean isNewVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
        long versionCode = getVersionCode(context);
        // The default of -1 matches no real version code, so the very first run after install
        // counts as new.
        if (sp.getLong("lastVersionCode", -1) == versionCode) {
            return false;
        }
        sp.edit().putLong("lastVersionCode", versionCode).apply();
        LogUtil.d("新版本首次运行：" + versionCode);
        return true;
    }

    /** 安装 APK */
    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
