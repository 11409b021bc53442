/*
 * Single shared instance exposing a mutable list of notification ids that callers add to, read and
 * clear directly.
 */
package com.rallevel.app.notification;

import java.util.ArrayList;

/**
 * 已发出的通知 id，回到主页面时取消
 */
public class NotificationHolder {

    private static final NotificationHolder INSTANCE = new NotificationHolder();

    public ArrayList<Integer> notificationList = new ArrayList<>();

    public static NotificationHolder getInstance() {
        return INSTANCE;
    }
}
