/*
 * Robolectric tests against the test server from ServerTestBase. They cover offline-resource
 * syncing through ListStaticHelper, the agreement screen's URL, session cookie and back button,
 * and the no-network screen closing on tap. ListStaticHelper.INSTANCE and the resource folder
 * outlive a single test in the JVM, so the sync tests wipe both before starting. They then poll
 * with waitFor rather than expect the downloads to finish synchronously.
 */
package com.rallevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalletia.devring.tools.FileUtil;
import com.rallevel.app.activity.AgreementActivity;
import com.rallevel.app.activity.NoNetworkActivity;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.mvp.offline.ListStaticHelper;
import com.rallevel.app.mvp.util.FileUtils;
import com.rallevel.app.view.x5webview.X5WebView;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import school.SchoolServer;

public class CoreTest extends ServerTestBase {

    @Test
    public void offlineResourcesAreListedAndDownloaded() throws Exception {
        // Where the server's static/js/app.js is expected to be saved.
        File saved = new File(AppConfig.getResourcePath() + "/static/js/app.js");
        // earlier launches in this JVM may have left files and results (the helper is a process-wide singleton)
        FileUtil.deleteDir(new File(AppConfig.getResourcePath()), true);
        // Clears the helper's private allSuccessMap by reflection, since the field is not
        // accessible otherwise.
        ReflectionHelpers.<Map<?, ?>>getField(ListStaticHelper.INSTANCE, "allSuccessMap").clear();
        ListStaticHelper.INSTANCE.checkHasVersionLog(RuntimeEnvironment.getApplication());
        // Waits until version.log begins with "version=1", taken as the sync having finished. The
        // test then checks that the list request was made and that the saved file's text equals
        // the server copy.
        waitFor(() -> FileUtils.readFile(new File(AppConfig.getResourcePath(), "version.log")).startsWith("version=1"));
        assertNotNull(server.last("/intfapp/appmessages/liststatic.do"));
        assertEquals(FileUtils.readFile(new File(SchoolServer.WWW, "static/js/app.js")), FileUtils.readFile(saved));
    }

    @Test
    public void aResourceWhoseDownloadFailedIsFetchedAgainNextTime() throws Exception {
        // the server lists a resource that it can't deliver
        File gone = new File(SchoolServer.WWW, "static/js/gone");
        gone.mkdir();
        try {
            FileUtil.deleteDir(new File(AppConfig.getResourcePath()), true);
            ReflectionHelpers.<Map<?, ?>>getField(ListStaticHelper.INSTANCE, "allSuccessMap").clear();
            // Two launches in a row: the failing path must be requested once in each, reaching a
            // count of 1 after the first and 2 after the second. That shows the failed download
            // was fetched again on the next launch.
            for (int launch = 1; launch <= 2; launch++) {
                ListStaticHelper.INSTANCE.checkHasVersionLog(RuntimeEnvironment.getApplication());
                // Copied into an effectively final local so the lambda can capture it.
                long asked = launch;
                waitFor(() -> server.requests.stream().filter(r -> r.getPath().equals("/static/js/gone")).count() == asked);
            }
            // Exactly 2 also shows that no further request for the path came in while the waits
            // ran.
            assertEquals(2, server.requests.stream().filter(r -> r.getPath().equals("/static/js/gone")).count());
        } finally {
            // Removed even when the test fails, so the directory does not affect other tests.
            gone.delete();
        }
    }

    @Test
    public void agreementLoadsItsUrlWithTheSessionCookieAndBackCloses() {
        // Starts with no cookies, so the cookie assertion can only pass if the activity sets the
        // stored cookie itself.
        CookieManager.getInstance().removeAllCookie();
        TheApp.PF.setStorageCookie("JSESSIONID=abc");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                .putExtra("url", AppConfig.getUrl("/agreement.jsp"));
        // setup() takes the activity through create, start and resume.
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        X5WebView webView = (X5WebView) activity.findViewById(R.id.webview);
        assertEquals(AppConfig.getUrl("/agreement.jsp"), webView.getUrl());
        // The cookie is looked up for the base URL rather than the agreement page's URL.
        assertTrue(CookieManager.getInstance().getCookie(AppConfig.getBaseUrl()).contains("JSESSIONID=abc"));
        activity.findViewById(R.id.backBtn).performClick();
        // isFinishing is true once finish() has been called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkScreenClosesOnTap() {
        ActivityController<NoNetworkActivity> c = Robolectric.buildActivity(NoNetworkActivity.class).setup();
        c.get().findViewById(R.id.layout).performClick();
        assertTrue(c.get().isFinishing());
    }
}
