/*
 * Checks how MainWebViewActivity and the push broadcast receivers handle Xiaomi and Huawei push:
 * notification clicks, push tokens bound to the account on the test server of ServerTestBase, and
 * notifications cancelled when a session notification is opened or the screen resumes. Tests that
 * pretend to be a given phone maker overwrite Build.MANUFACTURER by reflection.
 * restoreManufacturer puts back the value captured when the test instance was built, so later
 * tests see the real one.
 */
package com.rallevel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.rallevel.app.ServerTestBase;
import com.rallevel.app.TheApp;
import com.rallevel.app.notification.NotificationHolder;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

public class PushTest extends ServerTestBase {

    /**
     * Read when JUnit creates the instance for each test, before any test overwrites it.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @After
    public void restoreManufacturer() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void xiaomiNotificationClickOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Posted first so the test can check that the click clears it: none may remain at the end.
        notifications().notify(5, new Notification());
        // setPackage makes the broadcast explicit to this app; the extras form a click message
        // with a title and content.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("type", "click").putExtra("title", "通知").putExtra("content", "新消息"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("miPush", false));
        // Exactly these three flags. NEW_TASK is required because the activity is started from a
        // receiver rather than from an activity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                started.getFlags());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void huaweiTokenIsBoundToTheAccount() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        // Set before the activity starts, so the token received below is bound to account a1.
        TheApp.PF.setAccountId("a1");
        ActivityController<MainWebViewActivity> main = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("device_token", "hw-token").putExtra("belongId", "1"));
        // Binding is asynchronous, so the test polls the server; the token is also saved in
        // TheApp.PF.
        waitFor(() -> server.push.tokenOf("a1") != null);
        main.destroy();
        assertEquals("hw-token", server.push.tokenOf("a1"));
        assertEquals("hw-token", TheApp.PF.getPushToken());
    }

    @Test
    public void xiaomiRegistersAtStartAndBindsTheRegIdToTheAccount() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        // The wait makes sure the login key is stored before the app restarts.
        Robolectric.buildActivity(MainWebViewActivity.class).setup().get().userLogin("teacher01", "pass123", "1");
        waitFor(() -> !TheApp.PF.getLoginKey().isEmpty());
        // Running onCreate again with the Xiaomi manufacturer makes the start-up path register
        // with MiPush.
        app.onCreate(); // the app starts again, now on a Xiaomi ROM
        Robolectric.buildActivity(MainWebViewActivity.class).setup();
        // The server then holds, for account 11, the same regId the MiPush client reports.
        waitFor(() -> server.push.tokenOf("11") != null);
        assertNotNull(MiPushClient.getRegId(app));
        assertEquals(MiPushClient.getRegId(app), server.push.tokenOf("11"));
    }

    @Test
    public void aSessionNotificationClickOnTheRunningAppCancelsItsNotifications() {
        ActivityController<MainWebViewActivity> main = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        notifications().notify(51, new Notification());
        notifications().notify(52, new Notification());
        // Only the ids in notificationList are cancelled, so 52 stays.
        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainWebViewActivity.class)
                .putExtra("notification_session_id", 77L)
                .putIntegerArrayListExtra("notificationList", new ArrayList<>(Arrays.asList(51))));
        assertNull(shadowOf(notifications()).getNotification(51));
        assertNotNull(shadowOf(notifications()).getNotification(52));
    }

    @Test
    public void resumingCancelsTheHeldNotifications() {
        ActivityController<MainWebViewActivity> main = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        // Pausing first means resume runs the activity's resume path again.
        main.pause();
        NotificationManager notifications = notifications();
        notifications.notify(7, new Notification());
        notifications.notify(10, new Notification());
        notifications.notify(11, new Notification());
        NotificationHolder.getInstance().notificationList.add(7);
        // Resume cancels the held id 7 and also 10, which was never held, leaves 11, and empties
        // the holder.
        main.resume();
        assertEquals(1, shadowOf(notifications).size());
        assertNotNull(shadowOf(notifications).getNotification(11));
        assertTrue(NotificationHolder.getInstance().notificationList.isEmpty());
    }

    /**
     * The application's NotificationManager, whose Robolectric shadow records posted and cancelled
     * notifications.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
