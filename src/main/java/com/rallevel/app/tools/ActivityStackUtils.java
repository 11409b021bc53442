/*
 * Keeps a list of live activities through lifecycle callbacks so they can be closed together, and
 * sends broadcasts. register must run before finishActivities can see anything. Activities are
 * added on create and removed on destroy, always under a lock on the shared list. finishActivities
 * works on a snapshot copy, so removals caused by finishing do not disturb its loop.
 */
package com.rallevel.app.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前打开的Activity，用于批量关闭；以及发送广播
 */
public class ActivityStackUtils {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    /**
     * 在 Application.onCreate 中调用，注册生命周期回调维护Activity列表
     */
    public static void register(Application application) {
        synchronized (ACTIVITIES) {
            // Clearing first means a fresh registration starts from an empty list.
            ACTIVITIES.clear();
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ACTIVITIES) {
                    // The list keeps creation order, which finishActivities relies on to treat the
                    // first entries as the bottom of the stack.
                    ACTIVITIES.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITIES) {
                    ACTIVITIES.remove(activity);
                }
            }
        });
    }

    /**
     * 关闭除 keep 以外的所有Activity
     *
     * @param keep       保留的页面
     * @param keepBottom 额外保留的栈底页面个数（按打开顺序最早的几个），0 表示不保留
     */
    public static void finishActivities(Activity keep, int keepBottom) {
        List<Activity> list;
        synchronized (ACTIVITIES) {
            list = new ArrayList<>(ACTIVITIES);
        }
        // Example: with five tracked activities and keepBottom 2, indices 2 to 4 are finished,
        // except keep. A negative keepBottom counts as 0, and activities already finishing are
        // left alone.
        for (int i = Math.max(keepBottom, 0); i < list.size(); i++) {
            Activity activity = list.get(i);
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 发送广播（如桌面图标角标）
     */
    public static void send(Context context, Intent intent) {
        // A null intent is ignored instead of being broadcast.
        if (intent == null) {
            return;
        }
        context.sendBroadcast(intent);
    }
}
