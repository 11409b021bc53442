/*
 * Tests X5MenuView, the screen hosting an X5WebView, through the system WebView that Robolectric
 * supplies beneath it. Covered are start-up URLs and the version check, the bundled error page,
 * menu items, the payment redirect, JavaScript dialogs, fullscreen video, file choosers, head
 * image upload, the page's app bridge, and badge counts sent through ConsoleMsgHelper. Helpers
 * build the activity, find its web view, call bridge methods on a separate thread as page
 * JavaScript would, fake WebResourceRequests with a dynamic proxy, and write blank PNG files.
 * Tests that fill the shared MPhoto selection clear it in finally so later tests start empty.
 */
package com.rallevel.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import com.rallevel.app.R;
import com.rallevel.app.ServerTestBase;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.model.Constants;
import com.rallevel.app.model.UserBadge;
import com.rallevel.app.view.x5webview.X5WebView;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import db.impl.UserBadgeDB;
import me.olimsw.fimageselectorlibrary.MPhoto;
import me.olimsw.fimageselectorlibrary.bean.PhotoInfo;
import me.olimsw.fimageselectorlibrary.ui.PhotoSelectActivity;
import net.lemonsoft.lemonbubble.LemonBubble;
import s.console.ConsoleMsgHelper;

public class X5MenuViewTest extends ServerTestBase {

    private static X5MenuView open(Intent intent) {
        return Robolectric.buildActivity(X5MenuView.class, intent).setup().get();
    }

    private static X5MenuView open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), X5MenuView.class));
    }

    private static X5WebView x5(Activity activity) {
        return (X5WebView) activity.findViewById(R.id.x5wv);
    }

    /** The system web view the X5 view runs on here. */
    private static WebView page(Activity activity) {
        // The underlying system WebView; its shadow records loads and reloads and holds the
        // clients and JavaScript interfaces.
        return (WebView) x5(activity).getView();
    }

    /** Calls a method of the page's `app` object as the page's JavaScript would: on the web view's bridge thread. */
    private static Object app(Activity activity, String name, Object... args) throws Exception {
        // Matches on name and argument count only; the first match in getMethods order is called.
        Object bridge = shadowOf(page(activity)).getJavascriptInterface("app");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // Runs on a new thread named JavaBridge and blocks for the result, so work the
                // method posts to the main thread is only queued; the looper is idled afterwards.
                // An exception in the method comes out of get as an ExecutionException.
                FutureTask<Object> call = new FutureTask<>(() -> m.invoke(bridge, args));
                new Thread(call, "JavaBridge").start();
                Object result = call.get();
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static WebResourceRequest request(String path, boolean mainFrame) {
        // The proxy answers isForMainFrame with mainFrame, every other boolean method with false,
        // getUrl with the path under the app's base URL, and everything else with null.
        return (WebResourceRequest) Proxy.newProxyInstance(X5MenuViewTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? mainFrame && method.getName().equals("isForMainFrame") : method.getName().equals("getUrl")
                        ? Uri.parse(AppConfig.getUrl(path)) : null);
    }

    private static File image(String name, int width, int height) throws Exception {
        // Writes a black RGB PNG of the given size into the app's cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void startOpensTheHomePageAndChecksForUpdates() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start finishes the caller and starts X5MenuView; the started intent is replayed to build
        // the screen. Without a type it loads the home page and asks the server for version.do.
        X5MenuView.start(from);
        assertTrue(from.isFinishing());
        X5MenuView activity = open(shadowOf(from).getNextStartedActivity());
        assertEquals(AppConfig.getUrl("/ecloud/index.do"), x5(activity).getUrl());
        waitFor(() -> server.last("/intfapp/app/version.do") != null);
        assertNotNull(server.last("/intfapp/app/version.do"));

        // The intent's type is used as a path under the base URL.
        Intent typed = new Intent(RuntimeEnvironment.getApplication(), X5MenuView.class).setType("/ecloud/notice.do");
        assertEquals(AppConfig.getUrl("/ecloud/notice.do"), x5(open(typed)).getUrl());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheBundledErrorPage() throws Exception {
        X5MenuView activity = open();
        // A host lookup failure: on a subresource the current page stays, on the main frame the
        // bundled asset 404.html is loaded.
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        WebViewClient client = shadowOf(page(activity)).getWebViewClient();
        client.onReceivedError(page(activity), request("/files/gone.png", false), error);
        assertEquals(AppConfig.getUrl("/ecloud/index.do"), x5(activity).getUrl());
        client.onReceivedError(page(activity), request("/gone.do", true), error);
        assertEquals("file:///android_asset/404.html", x5(activity).getUrl());
        try (InputStream in = activity.getAssets().open("404.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("页面加载失败"));
        }
    }

    @Test
    public void menuGoesHomeAndReloads() {
        X5MenuView activity = open();
        // A PopupMenu provides a real Menu for onCreateOptionsMenu to inflate into.
        Menu menu = new PopupMenu(activity, page(activity)).getMenu();
        activity.onCreateOptionsMenu(menu);
        x5(activity).loadUrl(AppConfig.getUrl("/ecloud/notice.do"));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_hotmenu)));
        assertEquals(AppConfig.getUrl("/ecloud/index.do"), x5(activity).getUrl());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_wv_reload)));
        assertEquals(1, shadowOf(page(activity)).getReloadInvocations());
    }

    @Test
    public void thePaymentResultPageLeadsHomeInstead() {
        X5MenuView activity = open();
        x5(activity).loadUrl(AppConfig.getUrl("/ecloud/notice.do"));
        // true means the web view does not load the result page itself; the activity loads the
        // home page instead.
        assertTrue(shadowOf(page(activity)).getWebViewClient()
                .shouldOverrideUrlLoading(page(activity), AppConfig.getUrl("/intfapp/pay/showresult.do?id=1")));
        assertEquals(AppConfig.getUrl("/ecloud/index.do"), x5(activity).getUrl());
    }

    @Test
    public void aConfirmClosedWithBackAnswersThePageNo() {
        X5MenuView activity = open();
        // An array so the anonymous class can record the answer.
        String[] answer = {null};
        x5(activity).getWebChromeClient().onJsConfirm(x5(activity), AppConfig.getUrl("/ecloud/index.do"), "删除吗?",
                new JsResult() {
                    @Override
                    public void cancel() {
                        answer[0] = "cancel";
                    }

                    @Override
                    public void confirm() {
                        answer[0] = "confirm";
                    }
                });
        // Backing out of the dialog counts as cancel, not confirm.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", answer[0]);
    }

    @Test
    public void onlyBackLeavesAFullscreenVideo() {
        X5MenuView activity = open();
        boolean[] hidden = {false};
        // The callback records being hidden. The volume key does not leave fullscreen; back does
        // and is consumed.
        x5(activity).getWebChromeClient().onShowCustomView(new View(activity), () -> hidden[0] = true);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(activity.inCustomView());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.inCustomView());
        assertTrue(hidden[0]);
    }

    @Test
    public void photosPickedForAPageFileInputReachThePage() throws Exception {
        ActivityController<X5MenuView> controller = Robolectric.buildActivity(X5MenuView.class).setup();
        X5MenuView activity = controller.get();
        List<Uri[]> answers = new ArrayList<>();
        File photo = image("photo.png", 10, 10);
        try {
            // Two rounds through the chooser: one with a picked photo and one, for the null path,
            // cancelled.
            for (String path : new String[]{photo.getPath(), null}) {
                // answers::add is the value callback the page would receive; the chooser params
                // are null.
                x5(activity).getWebChromeClient().onShowFileChooser(x5(activity), answers::add, null);
                assertEquals(PhotoSelectActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                if (path != null) {
                    MPhoto.getInstance().getSelectedList().add(new PhotoInfo(path));
                }
                // back from the picker: the screen restarts, then gets the result
                controller.pause().stop().restart();
                activity.onActivityResult(520, path == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
                controller.resume();
            }
            // Each chooser call is answered once: with the photo's file Uri when picked, with null
            // when cancelled.
            assertEquals(2, answers.size());
            assertTrue(Arrays.equals(new Uri[]{Uri.fromFile(photo)}, answers.get(0)));
            assertEquals(null, answers.get(1));
        } finally {
            MPhoto.getInstance().clear();
        }
    }

    @Test
    public void bridgeLogoutConfirmedClearsCookiesAndClosesTheScreen() throws Exception {
        X5MenuView activity = open();
        CookieManager.getInstance().setCookie(AppConfig.getBaseUrl(), "JSESSIONID=abc");
        app(activity, "logout");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出登录吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String cookie = CookieManager.getInstance().getCookie(AppConfig.getBaseUrl());
        // A null cookie or one without JSESSIONID both mean the session cookie is gone.
        assertTrue(cookie == null || !cookie.contains("JSESSIONID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeWxpayWithoutWeChatAsksToInstallIt() throws Exception {
        X5MenuView activity = open();
        // No WeChat app is installed in the Robolectric package manager, so the bridge shows the
        // install message instead of paying.
        app(activity, "wxpay", "{\"appid\":\"wx1\"}");
        assertEquals("请安装微信客户端", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void bridgeUploadImgGivesScaledImgTagsOfExistingPhotos() throws Exception {
        X5MenuView activity = open();
        File wide = image("wide.png", 700, 350);
        File tall = image("tall.png", 200, 400);
        MPhoto.getInstance().clear();
        // The middle path has no file and is skipped. In these two cases the longer side becomes
        // 350 and the other keeps the ratio: 700x350 gives width 350 height 175, 200x400 gives
        // height 350 width 175.
        MPhoto.getInstance().getSelectedList().addAll(Arrays.asList(
                new PhotoInfo(wide.getPath()), new PhotoInfo("/no/such.png"), new PhotoInfo(tall.getPath())));
        try {
            assertEquals("<img src=\"" + wide.getPath() + "\" height='175' width='350' border=\"2\"/>"
                            + "<img src=\"" + tall.getPath() + "\" height='350' width='175' border=\"2\"/>",
                    app(activity, "getUploadImg"));
        } finally {
            MPhoto.getInstance().clear();
        }
    }

    @Test
    public void bridgeShowImageOpensTheViewerWithThePageImages() throws Exception {
        X5MenuView activity = open();
        // Only images inside the div with id img-showc are collected, so logo.png is left out of
        // the gallery.
        app(activity, "showSource", "<head></head><body><div id=\"img-showc\"><img src=\"/files/a.png\">"
                + "<img src=\"/files/b.png\"></div><img src=\"/files/logo.png\"></body>");
        app(activity, "startShowImageActivity", "/files/b.png");
        // startShowImageActivity shows a list dialog first; item 0 opens the viewer with the
        // tapped image and all gallery images as absolute URLs.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImageFromWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppConfig.getUrl("/files/b.png"), intent.getStringExtra(Constants.IMAGE_URL));
        assertEquals(Arrays.asList(AppConfig.getUrl("/files/a.png"), AppConfig.getUrl("/files/b.png")),
                intent.getStringArrayListExtra(Constants.IMAGE_URL_ALL));
    }

    @Test
    public void bridgeUpdateHImgPicksCropsAndUploadsTheHeadImage() throws Exception {
        X5MenuView activity = open();
        app(activity, "updateHImg");
        assertEquals(PhotoSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MPhoto.getInstance().getSelectedList().add(new PhotoInfo(image("head.png", 50, 50).getPath()));
        try {
            // Request code 1314 with a selected photo starts the crop screen, whose EXTRA_OUTPUT
            // names the file to fill.
            activity.onActivityResult(1314, Activity.RESULT_OK, null);
            Intent crop = shadowOf(activity).getNextStartedActivity();
            assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
            Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File cropped = new File(output.getPath());
            // Three bytes stand in for the cropped image so the uploaded copy can be compared byte
            // for byte.
            Files.write(cropped.toPath(), new byte[]{1, 2, 3});
            // The test server keeps uploads under school-upload in the temp directory by file
            // name; the old copy is deleted so the byte check sees this upload.
            File uploaded = new File(System.getProperty("java.io.tmpdir"), "school-upload/" + cropped.getName());
            uploaded.delete();
            // Reset so the wait detects the progress bubble of this upload.
            LemonBubble.lastText = null;
            activity.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                    new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
            waitFor(() -> LemonBubble.lastText != null);
            assertEquals("正在同步数据..", LemonBubble.lastText);
            assertTrue(Arrays.equals(new byte[]{1, 2, 3}, Files.readAllBytes(uploaded.toPath())));
            // Three seconds later the success bubble shows, the page reloads once and the cropped
            // file is deleted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("上传头像成功", LemonBubble.lastText);
            assertEquals(1, shadowOf(page(activity)).getReloadInvocations());
            assertFalse(cropped.exists());
        } finally {
            MPhoto.getInstance().clear();
        }
    }

    /** All of UserBadgeDB in one test: it keeps its database handles in statics. */
    @Test
    public void badgeChangesReachThePageAndTheTableKeepsCounts() {
        // Badge rows are kept per user id, as the switch to user 8 below shows.
        TheApp.PF.setUserId("7");
        ActivityController<X5MenuView> controller = Robolectric.buildActivity(X5MenuView.class).setup();
        WebView page = page(controller.get());
        // A badge message becomes a javascript URL that calls showUserBadge only if the page
        // defines it.
        ConsoleMsgHelper.handle("{\"type\":\"badge\",\"data\":{\"notice\":3}}", controller.get());
        assertEquals("javascript:if(window.showUserBadge){showUserBadge({\"notice\":3})}",
                shadowOf(page).getLastLoadedUrl());

        // Counts add up and are capped at 99: notice 3 plus 98 is 101, stored as 99, and chat 150
        // is stored as 99.
        ConsoleMsgHelper.handle("{\"type\":\"badge\",\"data\":{\"notice\":98,\"chat\":150}}", controller.get());
        assertEquals(99, counts().get("notice").intValue());
        assertEquals(99, counts().get("chat").intValue());
        // Returns the count it cleared, 99, and leaves the row at 0.
        assertEquals(99, UserBadgeDB.clearByFunctionId("notice"));
        assertEquals(0, counts().get("notice").intValue());
        TheApp.PF.setUserId("8");
        assertTrue(UserBadgeDB.getUserBadgeList().isEmpty());

        // After the screen is destroyed, a badge message no longer loads anything into the page.
        controller.pause().stop().destroy();
        String last = shadowOf(page).getLastLoadedUrl();
        ConsoleMsgHelper.handle("{\"type\":\"badge\",\"data\":{\"notice\":1}}", controller.get());
        assertEquals(last, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Function id to count for the current user's badge rows.
     */
    private static Map<String, Integer> counts() {
        Map<String, Integer> counts = new HashMap<>();
        for (UserBadge ub : UserBadgeDB.getUserBadgeList()) {
            counts.put(ub.functionId, ub.count);
        }
        return counts;
    }
}
