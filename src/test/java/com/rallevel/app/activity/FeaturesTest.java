/*
 * Tests the methods the page calls on MainWebViewActivity, with the per-test server from
 * ServerTestBase answering the app's requests. Results are checked in two ways: through the
 * Intents the activity started, read from its shadow after waitFor has polled for them, and
 * through what the server recorded (server.requests, server.last, server.files.converted). Several
 * tests touch shared state, namely files in AppConfig.downloadDir, files under SchoolServer.WWW
 * and the static AppConfig.isTest. They delete or restore it so that other tests start without it.
 */
package com.rallevel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalletia.devring.DevRing;
import com.rallevel.app.R;
import com.rallevel.app.ServerTestBase;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.EventMsgEntity;
import com.rallevel.app.mvp.util.FileUtils;
import com.tencent.tinker.lib.service.TinkerPatchService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import school.SchoolServer;

/** Location, downloads and patch, images, pay and update, through MainWebViewActivity's page interface. */
public class FeaturesTest extends ServerTestBase {

    /**
     * setup() runs create, start and resume. As the version tests show, that alone makes the
     * activity ask the server for the app version, so this request runs in the background of every
     * test here.
     */
    private static MainWebViewActivity start() {
        return Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
    }

    /**
     * The location tests show what the listener does with the error code: code 0 stores the
     * address, and a non-zero code such as 12 clears it.
     */
    private static AMapLocation location(int errorCode, String address) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(errorCode);
        location.setAddress(address);
        return location;
    }

    /** Waits for the activity to start another one and returns its intent. */
    private static Intent started(MainWebViewActivity activity) throws InterruptedException {
        // Polls because the download finishes in the background and the open Intent is started
        // only once its result has been posted. peek leaves the Intent queued so that the get can
        // take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The file a download of that name saves to, removed first so the download takes place. */
    private static File downloadTarget(String name) {
        // delete() just returns false when the file is not there. Removing it first makes the app
        // download it instead of opening a saved copy.
        File file = new File(AppConfig.downloadDir, name);
        file.delete();
        return file;
    }

    /**
     * Builds an absolute URL on the server that AppConfig points at, e.g. "/files/notes.txt"
     * becomes that base URL plus the path.
     */
    private static String url(String path) {
        return AppConfig.getUrl(path);
    }

    /**
     * String.valueOf turns a null message into "null", so a missing message fails the assertEquals
     * instead of throwing.
     */
    private static String alertMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void getLocationReturnsTheAddressTheListenerLastFormatted() {
        MainWebViewActivity activity = start();
        // Calls the listener directly, so no location service is involved.
        activity.locationListener.onLocationChanged(location(0, "广东省深圳市南山区科技园"));
        assertEquals("广东省深圳市南山区科技园", activity.getLocation());
    }

    @Test
    public void noLocationKeepsTheAddressAndAFailedOneClearsIt() {
        MainWebViewActivity activity = start();
        activity.locationListener.onLocationChanged(location(0, "科技园"));
        // Trace: the code-0 fix stores "科技园". The null update leaves it as it was. The code-12 fix
        // does not store its own address "科技园北" but empties the stored one to "".
        activity.locationListener.onLocationChanged(null);
        assertEquals("科技园", activity.getLocation());
        activity.locationListener.onLocationChanged(location(12, "科技园北"));
        assertEquals("", activity.getLocation());
    }

    @Test
    public void downloadFileSavesTheFileAndOpensIt() throws Exception {
        File file = downloadTarget("notes.txt");
        MainWebViewActivity activity = start();
        // The last argument selects the handling: 1 here opens the file as it is, while 2 in the
        // amr test has the server convert the file first.
        activity.downloadFile(url("/files/notes.txt"), "notes.txt", 1);
        Intent open = started(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals(file.getPath(), open.getData().getPath());
        // The saved bytes must equal the file under the server's www directory, so the whole body
        // was written.
        assertEquals(FileUtils.readFile(new File(SchoolServer.WWW, "files/notes.txt")), FileUtils.readFile(file));
    }

    @Test
    public void aDownloadedFileOpensAgainWithoutARequestAndAFailedOneIsNotKept() throws Exception {
        downloadTarget("notes.txt");
        MainWebViewActivity activity = start();
        activity.downloadFile(url("/files/notes.txt"), "notes.txt", 1);
        started(activity);
        // The second call finds the saved file and starts the viewer at once, without waitFor, and
        // the server's count of requests for that path stays at 1.
        activity.downloadFile(url("/files/notes.txt"), "notes.txt", 1);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, server.requests.stream().filter(r -> r.getPath().equals("/files/notes.txt")).count());

        File missing = downloadTarget("none.pdf");
        // none.pdf does not exist on the server: the request is still made, but no partial file
        // stays behind and nothing is opened.
        activity.downloadFile(url("/files/none.pdf"), "none.pdf", 1);
        waitFor(() -> !missing.exists());
        assertNotNull(server.last("/files/none.pdf"));
        assertFalse(missing.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void amrIsConvertedFirstAndAFailedConversionAsksToRetry() throws Exception {
        File file = downloadTarget("voice.amr");
        MainWebViewActivity activity = start();
        activity.downloadFile(url("/files/voice.amr"), "voice.amr", 2);
        Intent open = started(activity);
        // Kind 2 first makes the server record a conversion of the same path, before the file is
        // downloaded and opened as audio/amr.
        assertEquals(Arrays.asList("/files/voice.amr"), server.files.converted);
        assertEquals("audio/amr", open.getType());
        assertEquals(file.getPath(), open.getData().getPath());

        downloadTarget("none.amr");
        // For none.amr the conversion step fails. The app shows the retry toast and never requests
        // the file itself, which is why server.last stays null.
        activity.downloadFile(url("/files/none.amr"), "none.amr", 2);
        waitFor(() -> ShadowToast.showedToast("文件正在转换中...请稍候重试"));
        assertTrue(ShadowToast.showedToast("文件正在转换中...请稍候重试"));
        assertNull(server.last("/files/none.amr"));
    }

    @Test
    public void thePageDownloadListenerDownloadsAndOpens() throws Exception {
        File file = downloadTarget("notes.txt");
        MainWebViewActivity activity = start();
        // getView() gives the underlying Android WebView, whose shadow holds the download listener
        // the activity installed.
        android.webkit.WebView page = (android.webkit.WebView) activity.webView.getView();
        // The arguments are URL, user agent, content disposition, MIME type and content length
        // (40). The activity downloads the file and opens it as it does for downloadFile.
        shadowOf(page).getDownloadListener().onDownloadStart(url("/files/notes.txt"), "", "", "text/plain", 40);
        Intent open = started(activity);
        assertEquals("text/plain", open.getType());
        assertEquals(file.getPath(), open.getData().getPath());
    }

    @Test
    public void aDownloadedPatchIsHandedToTinker() throws Exception {
        // Puts a patch file in the server's www directory. The version check that start() triggers
        // finds the versions equal and downloads it to the saved path under getRootPath().
        File patch = new File(SchoolServer.WWW, "patch/patch_signed_7zip.apk");
        File saved = new File(AppConfig.getRootPath() + "/static/app/patch/patch_signed_7zip.apk");
        patch.getParentFile().mkdirs();
        Files.write(patch.toPath(), "patch".getBytes());
        try {
            start();
            Application app = RuntimeEnvironment.getApplication();
            // The app hands the patch over by starting TinkerPatchService, so the test polls the
            // started services for that class and reads the patch path from its Intent.
            waitFor(() -> shadowOf(app).getAllStartedServices().stream()
                    .anyMatch(s -> s.getComponent().getClassName().equals(TinkerPatchService.class.getName())));
            Intent service = shadowOf(app).getAllStartedServices().stream()
                    .filter(s -> s.getComponent().getClassName().equals(TinkerPatchService.class.getName()))
                    .findFirst().get();
            assertEquals(saved.getPath(), TinkerPatchService.getPatchPathExtra(service));
            assertEquals("patch", FileUtils.readFile(saved));
        } finally {
            // The patch is removed from www because other tests, such as the equal-version one,
            // expect the server to have none.
            patch.delete();
            patch.getParentFile().delete();
            saved.delete();
        }
    }

    /**
     * A negative page keeps the item the browser opened on. indexTv shows "position/count", e.g.
     * "2/3".
     */
    private static String indexText(Intent it, int page) {
        BrowseImagesActivity browser = Robolectric.buildActivity(BrowseImagesActivity.class, it).setup().get();
        if (page >= 0) {
            ((ViewPager) browser.findViewById(R.id.viewPage)).setCurrentItem(page);
        }
        return ((TextView) browser.findViewById(R.id.indexTv)).getText().toString();
    }

    @Test
    public void showSourceListsThePageImagesAndTheBrowserShowsIndexOfCount() {
        MainWebViewActivity activity = start();
        // Trace: the main div gives /a.jpg (its data-preview-src replaces the src /a_s.jpg), skips
        // the emoji, then /b.jpg and /c.jpg. The reply div gives /r1.jpg and /r2.jpg. /b.jpg is
        // item 2 of 3.
        activity.showSource("<div id='img-showc'><img src='/a_s.jpg' data-preview-src='/a.jpg'>"
                + "<img src='/e.png' data-type='emoji'><img src='/b.jpg'><img src='/c.jpg'></div>"
                + "<div id='img-showc-reply'><img src='/r1.jpg'><img src='/r2_s.jpg' data-preview-src='/r2.jpg'></div>");
        activity.startShowImageActivity("/b.jpg");
        Intent it = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseImagesActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(url("/b.jpg"), it.getStringExtra("imgUrl"));
        assertEquals(Arrays.asList(url("/a.jpg"), url("/b.jpg"), url("/c.jpg")), it.getStringArrayListExtra("imgList"));
        assertEquals(Arrays.asList(url("/r1.jpg"), url("/r2.jpg")), it.getStringArrayListExtra("imgList1"));
        assertEquals("2/3", indexText(it, -1));
    }

    @Test
    public void aReplyImageIsBrowsedInTheReplyList() {
        MainWebViewActivity activity = start();
        // /r2.jpg is found in the reply list, so the browser counts within that list: 2/2 on
        // opening, and 1/2 after paging to item 0.
        activity.showSource("<div id='img-showc'><img src='/a.jpg'><img src='/b.jpg'><img src='/c.jpg'></div>"
                + "<div id='img-showc-reply'><img src='/r1.jpg'><img src='/r2.jpg'></div>");
        activity.startShowImageActivity("/r2.jpg");
        Intent it = shadowOf(activity).getNextStartedActivity();
        assertEquals("2/2", indexText(it, -1));
        assertEquals("1/2", indexText(it, 0));
    }

    @Test
    public void showImgSourceBrowsesTheClassCircleImagesAndUndefinedOpensNothing() {
        MainWebViewActivity activity = start();
        // The list is split on commas and the empty entry between the two commas is dropped, so
        // three parts give two URLs.
        activity.showImgSource("/classcircle/1.jpg,,/classcircle/2.jpg", "/classcircle/2.jpg");
        Intent it = shadowOf(activity).getNextStartedActivity();
        assertEquals(url("/classcircle/2.jpg"), it.getStringExtra("imgUrl"));
        assertEquals(Arrays.asList(url("/classcircle/1.jpg"), url("/classcircle/2.jpg")), it.getStringArrayListExtra("imgList"));
        // The string "undefined", as a page can send it, starts no activity.
        activity.startShowImageActivity("undefined");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wxpayAsksForWeChatAndTheSdkFindsNoPaySupportInIt() {
        MainWebViewActivity activity = start();
        String order = "{\"appid\":\"wx123\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}";
        // With no WeChat package installed, the app shows an alert asking for the client. Once the
        // package exists, it shows a toast, and then the SDK's check fails and a different alert
        // appears.
        activity.wxpay(order);
        assertEquals("请安装微信客户端", alertMessage());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        activity.wxpay(order);
        assertTrue(ShadowToast.showedToast("获取订单中..."));
        assertEquals("您的微信版本不支持支付，请更新到最新版本", alertMessage());
    }

    @Test
    public void anEqualVersionRequestsThePatchAndASecondCheckSaysLatest() throws Exception {
        MainWebViewActivity activity = start();
        // With the installed version equal to the server's, start() requests version.do and then
        // the patch. The patch request fails here and shows neither a dialog nor a toast.
        waitFor(() -> server.last("/patch/patch_signed_7zip.apk") != null);
        assertNotNull(server.last("/intfapp/app/version.do"));
        assertNotNull(server.last("/patch/patch_signed_7zip.apk"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ShadowToast.showedToast("已最新版本"));
        activity.updateAppVersion();
        waitFor(() -> ShadowToast.showedToast("已最新版本"));
        // no patch on the server: its download failing is no news to the user
        assertEquals("已最新版本", ShadowToast.getTextOfLatestToast());
        // The count is 1, so the only toast is the one from the explicit second check.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void versionNameAndCodeAreTheInstalledOnes() {
        MainWebViewActivity activity = start();
        assertEquals("1.0", activity.getAppVerName());
        assertEquals("1", activity.getAppVerCode());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the installed app is older than the server's version 1
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        File apk = downloadTarget("32k12_1.0.apk");
        MainWebViewActivity activity = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = started(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The apk saved in downloadDir has the content of app/32k12.apk on the server, and it is
        // opened with the package-archive type.
        assertEquals(FileUtils.readFile(new File(SchoolServer.WWW, "app/32k12.apk")), FileUtils.readFile(apk));
    }

    @Test
    public void appPatchEventShowsTheRestartDialogOnlyOnTest() {
        start();
        EventMsgEntity event = new EventMsgEntity();
        event.setType("app_patch");
        event.setData("{\"isSuccess\":true,\"patchVersion\":\"abc\"}");
        DevRing.eventBus().post(event);
        // With isTest false the app_patch event shows no dialog. The flag is reset in finally so
        // later tests see false.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppConfig.isTest = true;
        try {
            DevRing.eventBus().post(event);
        } finally {
            AppConfig.isTest = false;
        }
        assertTrue(alertMessage().startsWith("当前版本需要重启软件，是否立即重启？"));
    }

    @Test
    public void aNewIntentWithAPathInstallsIt() {
        ActivityController<MainWebViewActivity> c = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        // An Intent without a "path" extra starts nothing. One with a path starts the package
        // installer for that file.
        c.newIntent(new Intent());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.newIntent(new Intent().putExtra("path", AppConfig.downloadDir + "/32k12_2.0.apk"));
        Intent install = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(AppConfig.downloadDir + "/32k12_2.0.apk", install.getData().getPath());
    }
}
