/*
 * Robolectric screen tests against ServerTestBase's test server. They cover MainActivity's
 * navigation button and its now-playing list with the error text, SoundRecordActivity's result and
 * one-minute limit, the image viewer's index and download, and SampleResultService's patch event.
 * Time-dependent screens are driven by advancing the main looper's clock, and network-dependent
 * ones by polling with waitFor. The Events subscriber collects posts on DevRing's event bus and is
 * unregistered in a finally block, so later tests do not feed it.
 */
package com.rallevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalletia.devring.DevRing;
import com.rallevel.app.activity.MainWebViewActivity;
import com.rallevel.app.activity.SoundRecordActivity;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.EventMsgEntity;
import com.rallevel.app.libs.tinker.service.SampleResultService;
import com.rallevel.app.model.Constants;
import com.rallevel.app.view.ShowImageFromWebView;
import com.tencent.tinker.lib.service.PatchResult;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherScreensTest extends ServerTestBase {

    @Test
    public void mainActivityOpensTheMainScreen() {
        // setup() takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.gobtn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce re-enables clicks through the looper
        // getNextStartedActivity returns the intent the activity asked to start; Robolectric
        // records it but does not launch the target.
        assertEquals(MainWebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainActivityShowsNowPlayingTitlesOrTheError() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView showTv = (TextView) activity.findViewById(R.id.showTv);
        activity.findViewById(R.id.gobtn2).performClick();
        waitFor(() -> showTv.getText().length() > 0);
        // The expected text is a header, a blank line, then five titles each ending in a newline,
        // matching count=5 in the requested path.
        assertEquals("豆瓣电影---正在上映：\n\n流浪地球\n哪吒之魔童降世\n寄生虫\n少年的你\n小丑\n", showTv.getText().toString());
        assertNotNull(server.last("/movie/in_theaters?start=0&count=5"));

        // With the server stopped, the next request fails, so the same button must now produce the
        // error text.
        server.stop();
        // Cleared so that waitFor reacts only to the new result, not to the old list.
        showTv.setText("");
        activity.findViewById(R.id.gobtn2).performClick();
        waitFor(() -> showTv.getText().length() > 0);
        assertEquals("网络连接异常", showTv.getText().toString());
    }

    /**
     * Grants storage and microphone permissions before launching the screen on the given file. It
     * then presses the record button with a synthetic ACTION_DOWN; the caller releases it, or lets
     * the time limit end the recording.
     */
    private SoundRecordActivity startRecording(File file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundRecordActivity.class)
                .putExtra("filepath", file.getPath());
        SoundRecordActivity activity = Robolectric.buildActivity(SoundRecordActivity.class, intent).setup().get();
        // The arguments to MotionEvent.obtain are downTime, eventTime, action, x, y and metaState;
        // only the action matters here.
        activity.findViewById(R.id.button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return activity;
    }

    @Test
    public void soundRecordReturnsTheRecordedFile() {
        File file = new File(AppConfig.BASE_PATH, "voice/rec.amr");
        SoundRecordActivity activity = startRecording(file);
        // Two seconds of simulated time, well under the one-minute limit, so the screen must still
        // be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(file), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void soundRecordStopsOnceAtOneMinute() {
        SoundRecordActivity activity = startRecording(new File(AppConfig.BASE_PATH, "voice/long.amr"));
        // After 59 s the limit has not been reached; 5 more seconds bring the total to 64 s, past
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(ShadowToast.showedToast("最长限制为1分钟"));
        // Exactly one toast shows that the limit fired only once, even though the clock ran past
        // it.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void imageViewerOpensOnTheTappedImage() throws Exception {
        // Three URLs with the second one tapped, so the counter must read 2 of 3.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(
                AppConfig.getUrl("/files/a.png"), AppConfig.getUrl("/files/b.png"), AppConfig.getUrl("/files/c.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageFromWebView.class)
                .putExtra(Constants.IMAGE_URL, urls.get(1)).putStringArrayListExtra(Constants.IMAGE_URL_ALL, urls);
        ShowImageFromWebView activity = Robolectric.buildActivity(ShowImageFromWebView.class, intent).setup().get();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_image_index)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_image_sum)).getText().toString());
        // Waiting for the request for b.png shows that the viewer loads the tapped image from the
        // server.
        waitFor(() -> server.last("/files/b.png") != null);
        assertNotNull(server.last("/files/b.png"));
    }

    /** Collects the events posted on DevRing's event bus. */
    public static class Events {
        final List<EventMsgEntity> received = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMsgEntity event) {
            received.add(event);
        }
    }

    @Test
    public void tinkerPatchResultPostsTheAppPatchEventOnlyOnSuccess() throws Exception {
        // create() runs the service's onCreate without starting or binding it.
        SampleResultService service = Robolectric.buildService(SampleResultService.class).create().get();
        Events events = new Events();
        DevRing.eventBus().register(events);
        try {
            PatchResult failed = new PatchResult();
            failed.isSuccess = false;
            // A failed patch result must post nothing.
            service.onPatchResult(failed);
            assertTrue(events.received.isEmpty());

            PatchResult result = new PatchResult();
            result.isSuccess = true;
            File patch = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app_patch.zip");
            // The content does not matter; the test only checks that the service deletes the file
            // at rawPatchFilePath after a success.
            Files.write(patch.toPath(), new byte[]{1});
            result.rawPatchFilePath = patch.getPath();
            service.onPatchResult(result);
            assertFalse(patch.exists());
            assertEquals(1, events.received.size());
            // Exactly one event arrived, and its type is "app_patch".
            assertEquals("app_patch", events.received.get(0).getType());
        } finally {
            DevRing.eventBus().unregister(events);
        }
    }
}
