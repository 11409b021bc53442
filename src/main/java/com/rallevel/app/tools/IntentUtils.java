package com.rallevel.app.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具
 */
public class IntentUtils {

    /**
     * 打开页面
     *
     * @param activity 当前页面
     * @param clazz    目标页面
     * @param finish   是否关闭当前页面
     * @param extras   附带参数，可为null
     */
    public static void startActivity(Activity activity, Class<?> clazz, boolean finish, Bundle extras) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
