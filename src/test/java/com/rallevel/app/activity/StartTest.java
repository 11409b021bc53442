/*
 * Exercises LaunchActivity's start-up path: the privacy dialog that shows until the user agrees,
 * the agreement link inside it, the rooted-phone warning that comes before it, the permission
 * request, and the two-second timer that opens MainWebViewActivity. It also covers the quick exit
 * when the launcher is brought to the front of a running app. launch sets up the activity and
 * idles the main looper so posted dialogs and work run; click presses a dialog's positive button
 * and idles the same way. First-launch state lives in TheApp.PF, so tests that skip the dialog set
 * it to false first.
 */
package com.rallevel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.rallevel.app.R;
import com.rallevel.app.ServerTestBase;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.view.x5webview.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

public class StartTest extends ServerTestBase {

    /**
     * The seven permissions the launch screen asks for. It requests only those not yet granted, as
     * the denial test shows by granting CAMERA first.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void privacyDialogOnTheFirstLaunchOnly() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        launch();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户协议和隐私政策", shadowOf(privacy).getTitle().toString());
        // Agreeing clears the first-launch flag.
        click(privacy);
        assertFalse(TheApp.PF.isFirstLaunch());

        launch();
        // The second launch makes no new dialog: the latest one is still the same object.
        assertSame(privacy, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tappingTheAgreementInThePrivacyDialogOpensItsPage() {
        LaunchActivity launch = launch();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // The clickable span over the agreement title is found by its position in the message text
        // and clicked directly, as a tap would do.
        int at = text.toString().indexOf("《用户协议》");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(message);
        Intent started = shadowOf(launch).getNextStartedActivity();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started).setup().get();
        assertEquals(AppConfig.getAgreementUrl(), ((X5WebView) agreement.findViewById(R.id.webview)).getUrl());
        // Opening the agreement alone does not count as agreeing.
        assertTrue(TheApp.PF.isFirstLaunch());
    }

    @Test
    public void rootedPhoneIsWarnedAndConfirmingContinues() {
        String tags = Build.TAGS;
        // test-keys in Build.TAGS triggers the warning; the original tags are restored in finally
        // so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        try {
            launch();
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("温馨提示", shadowOf(warning).getTitle().toString());
            click(warning);
            // Confirming the warning leads on to the privacy dialog.
            assertEquals("用户协议和隐私政策", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
    }

    @Test
    public void grantedPermissionsOpenTheMainScreenAfterTwoSeconds() {
        TheApp.PF.setFirstLaunch(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LaunchActivity launch = launch();
        // At 1900 ms nothing has started yet; the next 100 ms reach the two-second mark and the
        // main screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launch).peekNextStartedActivity());
        assertFalse(launch.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertMainScreenOpened(launch);
    }

    @Test
    public void deniedPermissionsAreToldOnceAndTheTimerStillRuns() {
        TheApp.PF.setFirstLaunch(false);
        // With only CAMERA granted, the request uses request code 100 and lists the other six
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LaunchActivity launch = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(PERMISSIONS.length - 1, asked.requestedPermissions.length);
        assertFalse(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));

        // One permission granted and five denied: a partial grant gives exactly one toast.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        results[0] = PackageManager.PERMISSION_GRANTED;
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("未全部授权，部分功能可能无法正常运行！"));
        assertEquals(1, ShadowToast.shownToastCount());

        // The timer runs whatever the answer was, so two seconds later the main screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertMainScreenOpened(launch);
    }

    @Test
    public void launcherBroughtToFrontOfARunningAppJustCloses() {
        // With BROUGHT_TO_FRONT the launcher finishes at once and shows no dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        assertTrue(launch.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static LaunchActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launch;
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertMainScreenOpened(LaunchActivity launch) {
        Intent started = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Only CLEAR_TOP and SINGLE_TOP, without NEW_TASK, since the launcher is itself an
        // activity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
        assertTrue(launch.isFinishing());
    }
}
