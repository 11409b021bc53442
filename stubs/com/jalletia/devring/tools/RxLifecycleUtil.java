// Stand-in for DevRing's lifecycle tool (not served): hands on to RxLifecycle with each activity's events.
package com.jalletia.devring.tools;

import android.app.Activity;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;
import java.util.WeakHashMap;

public class RxLifecycleUtil {
    private static final Map<Activity, BehaviorSubject<ActivityEvent>> subjects = new WeakHashMap<>();

    private static BehaviorSubject<ActivityEvent> subject(Activity activity) {
        BehaviorSubject<ActivityEvent> s = subjects.get(activity);
        if (s == null) {
            s = BehaviorSubject.create();
            subjects.put(activity, s);
        }
        return s;
    }

    public static void onEvent(Activity activity, ActivityEvent event) {
        subject(activity).onNext(event);
    }

    public static <T> LifecycleTransformer<T> bindUntilEvent(Activity activity, ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(subject(activity), event);
    }
}
