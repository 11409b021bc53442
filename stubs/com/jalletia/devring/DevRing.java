// Stand-in for the DevRing library (not served): only the members the app calls. Its http manager hands on to
// Retrofit 2 / OkHttp / RxJava 2, its event bus to EventBus, its table managers to greenDAO.
package com.jalletia.devring;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalletia.devring.base.activity.IBaseActivity;
import com.jalletia.devring.db.GreenTableManager;
import com.jalletia.devring.http.HttpManager;
import com.jalletia.devring.tools.RxLifecycleUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class DevRing {

    private static Application sApplication;
    private static HttpManager sHttpManager;
    private static final Map<Class<?>, GreenTableManager<?, ?>> sTableManagers = new HashMap<>();

    /** Starts DevRing: activities that implement IBaseActivity get EventBus registration and lifecycle events. */
    public static void init(Application application) {
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof IBaseActivity && ((IBaseActivity) activity).isUseEventBus()
                        && !EventBus.getDefault().isRegistered(activity)) {
                    EventBus.getDefault().register(activity);
                }
                RxLifecycleUtil.onEvent(activity, ActivityEvent.CREATE);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                RxLifecycleUtil.onEvent(activity, ActivityEvent.START);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                RxLifecycleUtil.onEvent(activity, ActivityEvent.RESUME);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                RxLifecycleUtil.onEvent(activity, ActivityEvent.PAUSE);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                RxLifecycleUtil.onEvent(activity, ActivityEvent.STOP);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                EventBus.getDefault().unregister(activity);
                RxLifecycleUtil.onEvent(activity, ActivityEvent.DESTROY);
            }
        });
    }

    public static Application application() {
        return sApplication;
    }

    public static HttpManager httpManager() {
        if (sHttpManager == null) {
            sHttpManager = new HttpManager();
        }
        return sHttpManager;
    }

    public static EventBus eventBus() {
        return EventBus.getDefault();
    }

    /** Registers the greenDAO table manager of an entity class. */
    public static void addTableManager(Class<?> entityClass, GreenTableManager<?, ?> tableManager) {
        sTableManagers.put(entityClass, tableManager);
    }

    @SuppressWarnings("unchecked")
    public static <T> GreenTableManager<T, Long> tableManager(Class<T> entityClass) {
        return (GreenTableManager<T, Long>) sTableManagers.get(entityClass);
    }
}
