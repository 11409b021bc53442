/*
 * Requests Android runtime permissions and reports the outcome by calling methods of the Activity
 * through reflection. The methods must take no arguments and carry PermissionSuccess,
 * PermissionFailed or PermissionDenied with a matching requestCode. A builder collects the request
 * code and permissions, and request checks which are missing. It then either calls the success
 * handlers at once or asks the system. The Activity must forward its result to the static
 * onRequestPermissionsResult, which classifies the answer and calls the handlers. Handler lookup
 * walks the Activity's class hierarchy up to, but not including, Activity.
 */
package com.rallevel.app.tools.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.rallevel.app.tools.permission.annotation.PermissionDenied;
import com.rallevel.app.tools.permission.annotation.PermissionFailed;
import com.rallevel.app.tools.permission.annotation.PermissionSuccess;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限申请：检查 + 申请 + 通过注解方法回调结果
 * 用法：PermissionManager.with(activity).requestCode(100).permissions(...).request()，
 * 并在 Activity.onRequestPermissionsResult 中调用 PermissionManager.onRequestPermissionsResult(...)
 */
public class PermissionManager {

    private static volatile boolean requesting;

    private final Activity activity;
    private int requestCode;
    /**
     * Defaults to empty, so request with no permissions counts as all granted and calls the
     * success handlers.
     */
    private String[] permissions = new String[0];

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionManager permissions(String... permissions) {
        // A null varargs array becomes empty, so request never iterates null.
        this.permissions = permissions != null ? permissions : new String[0];
        return this;
    }

    /**
     * 已全部授权则直接回调 @PermissionSuccess，否则申请未授予的权限
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only missing permissions are requested, so grantResults later covers just those; when
        // nothing is missing the handlers run synchronously here.
        if (missing.isEmpty()) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 权限申请结果：全部授予 → @PermissionSuccess；有拒绝 → @PermissionFailed；
     * 有永久拒绝（不再询问） → 另外回调 @PermissionDenied，同一方法只调用一次
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty or null result, which Android reports when the request is interrupted, counts
        // as not granted, so the failure handlers run.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        boolean deniedForever = false;
        for (int i = 0; grantResults != null && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (permissions != null && i < permissions.length
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    deniedForever = true;
                }
            }
        }
        if (allGranted) {
            invoke(activity, PermissionSuccess.class, requestCode);
            return;
        }
        // Failure handlers come first in the set, then denied handlers, in the order they were
        // found.
        Set<Method> methods = new LinkedHashSet<>(findMethods(activity, PermissionFailed.class, requestCode));
        if (deniedForever) {
            methods.addAll(findMethods(activity, PermissionDenied.class, requestCode));
        }
        call(activity, methods);
    }

    /**
     * 标记是否正在申请权限
     */
    public static void markRequesting(boolean isRequesting, Activity activity, String[] permissions) {
        requesting = isRequesting;
    }

    private static void invoke(Activity activity, Class<? extends Annotation> type, int requestCode) {
        call(activity, findMethods(activity, type, requestCode));
    }

    private static void call(Activity activity, Iterable<Method> methods) {
        for (Method method : methods) {
            try {
                // setAccessible lets private handlers be called; an exception from one handler is
                // printed and the remaining handlers still run.
                method.setAccessible(true);
                method.invoke(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在 Activity 类及其父类中查找带指定注解且 requestCode 匹配的无参方法
     */
    private static List<Method> findMethods(Activity activity, Class<? extends Annotation> type, int requestCode) {
        List<Method> result = new ArrayList<>();
        // Methods declared in the Activity's own class come first, then those of each superclass
        // in turn.
        for (Class<?> clazz = activity.getClass(); clazz != null && clazz != Activity.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                // Annotated methods that take parameters are ignored.
                if (annotation != null && method.getParameterTypes().length == 0
                        && codeOf(annotation) == requestCode) {
                    result.add(method);
                }
            }
        }
        return result;
    }

    private static int codeOf(Annotation annotation) {
        if (annotation instanceof PermissionSuccess) {
            return ((PermissionSuccess) annotation).requestCode();
        } else if (annotation instanceof PermissionFailed) {
            return ((PermissionFailed) annotation).requestCode();
        } else if (annotation instanceof PermissionDenied) {
            return ((PermissionDenied) annotation).requestCode();
        }
        // -1 is for any other annotation type; findMethods is only called with the three types
        // above, so this branch is not reached.
        return -1;
    }
}
