/*
 * Checks how MainWebViewActivity answers a web page's file input. Each test calls the activity's
 * WebChromeClient directly with one accept type, picks an option from the dialog or takes the
 * Intent started straight away, and delivers a result through the activity's shadow. It then
 * checks what reached the page's ValueCallback. Every answer is appended to received, so tests
 * read the newest entry, and a null entry means the page was answered with nothing. MediaProvider
 * is registered before the activity is built so that camera and video capture Intents with file
 * outputs can be started.
 */
package com.rallevel.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallevel.app.ServerTestBase;
import com.rallevel.app.config.AppConfig;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserTest extends ServerTestBase {

    private MainWebViewActivity activity;
    /** What the page's ValueCallback received, one entry a call. */
    private final List<Uri[]> received = new ArrayList<>();
    /**
     * Appends whatever array the page is answered with, null included, so a cancel shows up as a
     * null entry.
     */
    private final ValueCallback<Uri[]> page = received::add;

    /**
     * The system media provider, which Robolectric lacks: on Android 11+ a capture Intent's file:// output of an app
     * targeting an older SDK is scanned into a content:// Uri when the Intent starts.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Whatever method is called, the answer is one fixed content Uri under EXTRA_STREAM. The
         * other operations return null or 0 because nothing here reads them.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void startMainScreen() {
        // The provider must be registered under MediaStore.AUTHORITY before any capture Intent
        // starts, since a file output Uri is resolved through it at that point.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
    }

    /** The page's file input asks for a chooser with its accept types, as the web view would. */
    private void pageAsks(String acceptType) {
        // The same page callback is passed on every call, so each answer from the activity lands
        // in received.
        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, page, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{acceptType};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
    }

    /** Picks item `which` of the options dialog and returns the Intent it started for a result. */
    private ShadowActivity.IntentForResult choose(int which) {
        // The item index follows the dialog's order, e.g. for "camera-video-voice" 0 is the
        // camera, 1 video and 2 voice. The call returns null when nothing was started for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void albumChoiceHandsThePickedImagesToThePage() {
        pageAsks("camera-album");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "camera-album" offers exactly these two items: the camera first and the album second.
        assertArrayEquals(new CharSequence[]{"拍照", "选择图片"}, shadowOf(dialog).getItems());
        ShadowActivity.IntentForResult pick = choose(1);
        assertEquals("com.luck.picture.lib.PICK", pick.intent.getAction());
        assertEquals(188, pick.requestCode);
        // Two picks are returned. The first, flagged true, reaches the page as its second path,
        // /sdcard/a_small.jpg. The second, with null and false, reaches it as its first path,
        // /sdcard/b.jpg. Both arrive in one callback call.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(Arrays.asList(
                new LocalMedia("/sdcard/a.jpg", "/sdcard/a_small.jpg", true), new LocalMedia("/sdcard/b.jpg", null, false))));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/a_small.jpg"), Uri.parse("file:///sdcard/b.jpg")}, received.get(0));
    }

    @Test
    public void eachOtherChoiceStartsItsIntentAndItsResultReachesThePage() {
        // Clears any dialog recorded earlier, so the null check below really shows that "file"
        // opens no dialog.
        ShadowAlertDialog.reset();
        pageAsks("file");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity.IntentForResult file = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, file.intent.getAction());
        assertEquals("*/*", file.intent.getType());
        assertEquals(51, file.requestCode);
        // a type the app has no option for opens the file choice
        pageAsks("image/*");
        assertEquals(51, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        pageAsks("camera-video-voice");
        ShadowActivity.IntentForResult video = choose(1);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        assertEquals(68, video.requestCode);

        pageAsks("camera-video-voice");
        ShadowActivity.IntentForResult voice = choose(2);
        assertEquals(SoundRecordActivity.class.getName(), voice.intent.getComponent().getClassName());
        assertEquals(85, voice.requestCode);
        // The recorder is told where to save through the "filepath" extra, and the Uri of that
        // same file is what the page receives.
        String recorded = voice.intent.getStringExtra("filepath");
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new java.io.File(recorded))));
        assertArrayEquals(new Uri[]{Uri.parse("file://" + recorded)}, received.get(received.size() - 1));

        pageAsks("camera-video-voice");
        ShadowActivity.IntentForResult camera = choose(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(17, camera.requestCode);
        // The camera result has no data Intent, so the page gets the file Uri the app prepared
        // before starting the camera: one Uri under BASE_PATH/camera with an IMG_ prefix.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Uri[] shot = received.get(received.size() - 1);
        assertEquals(1, shot.length);
        assertTrue(shot[0].toString().startsWith("file://" + AppConfig.BASE_PATH + "camera/IMG_"));
        // a camera app that answers with an empty Intent: the photo is at the prepared Uri all the same
        pageAsks("camera-video-voice");
        camera = choose(0);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(received.get(received.size() - 1)[0].toString().startsWith("file://" + AppConfig.BASE_PATH + "camera/IMG_"));
    }

    @Test
    public void cancellingClearsThePagesCallback() {
        // This calls the chooser's dialog directly. Cancelling it answers the page with null, but
        // only after the main looper runs the posted cancel handling, hence the idle.
        activity.showFileChooserCallBack(page);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertNull(received.get(0));

        activity.showFileChooserCallBack(page);
        ShadowActivity.IntentForResult camera = choose(0);
        // A cancelled camera result also answers with null, so the page is never left waiting on
        // its callback.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));
    }
}
