/*
 * Detects the device maker from Build.MANUFACTURER, ignoring case, and detects EMUI by reading a
 * system property through reflection.
 */
package com.rallevel.app.tools;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机厂商/系统判断
 */
public class RomUtils {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 是否华为EMUI系统（存在 ro.build.version.emui 属性）
     */
    public static boolean isEmui() {
        // A device counts as EMUI whenever the property is non-empty, regardless of what isHuawei
        // says.
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 通过反射 android.os.SystemProperties 读取系统属性，失败返回空串
     */
    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public SDK API, so it is reached by reflection. Any failure,
            // including a missing class or method, returns "" and so reads as absent.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
