/*
 * Drives the whole launch in one test method against a SchoolServer whose start() result is handed
 * to AppConfig.setServer and kept there until the finally block stops it. Each step idles the main
 * looper so that posted work, such as showing the dialog or starting the next screen, has run
 * before the next step reads it through a shadow. The order matters: the permission request is
 * read only after the dialog is answered, and the looper's clock is moved on only after the
 * permission result has been delivered.
 */
package com.rallevel.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.rallevel.app.activity.LaunchActivity;
import com.rallevel.app.activity.MainWebViewActivity;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.libs.tinker.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import school.SchoolServer;

/**
 * The app's start in its host, Robolectric (mvn -B test -Dtest=Start): starts the school server stand-in, launches
 * LaunchActivity from the launcher, answers the privacy dialog and grants the permissions as a user would, lets the
 * timer open MainWebViewActivity, and prints each screen that opened and the URL its web view loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        SchoolServer server = new SchoolServer();
        AppConfig.setServer(server.start());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The manifest's application class has to be MyApplication, and TheApp.getContext()
            // has to return that same object; otherwise the later steps would run against some
            // other context.
            assertTrue(app instanceof MyApplication);
            assertSame(app, TheApp.getContext());
            System.out.println("server: " + AppConfig.getBaseUrl());
            System.out.println("application: " + app.getClass().getSimpleName() + " → TheApp");

            // This is the Intent the home screen would send, so LaunchActivity starts the way it
            // does from the launcher.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
            idle();
            System.out.println("screen: " + launch.getClass().getSimpleName());

            // The newest dialog is taken to be the one LaunchActivity showed, and its positive
            // button is clicked as a user would.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " → "
                    + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();

            // Granting the permissions in the shadow application does not call the activity back,
            // so the result is delivered by hand with every entry granted; for example, a request
            // for three permissions gets {GRANTED, GRANTED, GRANTED}.
            ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            System.out.println("permissions: " + String.join(", ", asked.requestedPermissions) + " → 允许");

            // Moves the looper clock forward two seconds so that delayed posts due by then run;
            // the activity started next is expected to be MainWebViewActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(launch).getNextStartedActivity();
            // Robolectric records the started Intent but does not launch it, so the screen is
            // built from that Intent and gets whatever extras LaunchActivity put in.
            MainWebViewActivity main = Robolectric.buildActivity(MainWebViewActivity.class, next).setup().get();
            idle();
            System.out.println("screen: " + main.getClass().getSimpleName()
                    + (launch.isFinishing() ? " (LaunchActivity finished)" : ""));
            System.out.println("url: " + main.webView.getUrl());
        } finally {
            server.stop();
        }
    }

    /**
     * Runs only the tasks that are due now and leaves the clock where it is, unlike the idleFor
     * call above.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
