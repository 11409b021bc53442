package com.rallevel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jalletia.devring.DevRing;
import com.rallevel.app.ServerTestBase;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.db.YChatMsgSession;
import com.tencent.smtt.sdk.CookieManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Login, account switching and logout against the test server. In TheApp.PF an empty user id or
 * login key means no one is logged in.
 */
public class LoginTest extends ServerTestBase {

    private static String home() {
        return AppConfig.getPageUrl("/ecloud/index.do");
    }

    private MainWebViewActivity start() {
        return Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
    }

    /** Logs teacher01 in as the page would (account 11, user account 2001) and leaves the web view on another page. */
    private MainWebViewActivity loggedIn() throws Exception {
        MainWebViewActivity activity = start();
        activity.userLogin("teacher01", "pass123", "1234");
        // Login completes off the main thread, so the test waits for the stored login key.
        waitFor(() -> !TheApp.PF.getLoginKey().isEmpty());
        // Leaves the home page so that later checks for the home page are not passed by the
        // login's own navigation.
        activity.webView.loadUrl(AppConfig.getPageUrl("/ecloud/other.do"));
        return activity;
    }

    /** loggedIn(), then the app and its main screen start again on a Xiaomi ROM; waits for its push token on account 11. */
    private MainWebViewActivity restartedWithPushToken() throws Exception {
        loggedIn();
        // Set before the app's onCreate runs again, so that the restart registers for push and its
        // token reaches account 11.
        ShadowBuild.setManufacturer("Xiaomi");
        RuntimeEnvironment.getApplication().onCreate();
        MainWebViewActivity activity = start();
        waitFor(() -> server.push.tokenOf("11") != null);
        return activity;
    }

    /** The unread count of user account 2001's session with its other account 2003, -1 without one. */
    private static int unreadWithTheOtherAccount() {
        // -1 tells "no session" apart from zero unread.
        return DevRing.tableManager(YChatMsgSession.class).loadAll().stream()
                .filter(s -> "2001".equals(s.getUseraccount_id()) && "2003".equals(s.getTarget_id()))
                .mapToInt(YChatMsgSession::getUnread_msg_count).findFirst().orElse(-1);
    }

    /** A form field of the last request received on a path. */
    private String field(String path, String name) {
        RecordedRequest request = server.last(path);
        // The form body is parsed as a query string. It is cloned so the recorded body can still
        // be read on a later call.
        return HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8()).queryParameter(name);
    }

    private int requestsTo(String path) {
        // Prefix match, so requests with a query string still count.
        return (int) server.requests.stream().filter(r -> r.getPath().startsWith(path)).count();
    }

    @Test
    public void badgeCountIsAskedAtStartOnlyForALoggedInUser() throws Exception {
        // The first start had no user and asked for no count; only the second start asks, hence
        // exactly one request.
        loggedIn(); // its screen started without a user
        start();
        waitFor(() -> server.last("/intfapp/appmessages/badgecount.do") != null);
        assertEquals(1, requestsTo("/intfapp/appmessages/badgecount.do"));
        assertEquals("1001", field("/intfapp/appmessages/badgecount.do", "userId"));
    }

    @Test
    public void userLoginStoresTheSessionAndOpensTheHomePage() throws Exception {
        MainWebViewActivity activity = start();
        activity.webView.loadUrl(AppConfig.getPageUrl("/ecloud/login.do"));
        activity.userLogin("teacher01", "pass123", "1234");
        waitFor(() -> home().equals(activity.webView.getUrl()));
        assertEquals(home(), activity.webView.getUrl());
        assertEquals("1001", TheApp.PF.getUserId());
        assertEquals("11", TheApp.PF.getAccountId());
        assertEquals("2001", TheApp.PF.getUseraccountId());
        assertEquals("2001", server.accounts.sessionOf(TheApp.PF.getLoginKey()).getString("useraccount_id"));
        assertTrue(TheApp.PF.getStorageCookie().contains("JSESSIONID="));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        MainWebViewActivity activity = start();
        activity.userLogin("teacher01", "wrong", "1234");
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        assertEquals("", TheApp.PF.getLoginKey());
    }

    @Test
    public void aFailedLoginRequestResetsTheCaptcha() throws Exception {
        MainWebViewActivity activity = start();
        // With the server stopped the request fails, and the page is told to reset its captcha.
        server.stop();
        activity.userLogin("teacher01", "pass123", "1234");
        waitFor(() -> "javascript:resetCaptcha()".equals(activity.webView.getUrl()));
        assertEquals("javascript:resetCaptcha()", activity.webView.getUrl());
    }

    @Test
    public void userLoginChecksItsInputsBeforeAskingTheServer() throws Exception {
        MainWebViewActivity activity = start();
        // The inputs are checked in order: empty captcha, empty account or password, then account
        // characters. None of these reaches the server, so the one request counted is the last
        // login.
        activity.userLogin("teacher01", "pass123", "");
        activity.userLogin("teacher01", "", "1234");
        activity.userLogin("teacher_01", "pass123", "1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请输入验证码"));
        assertTrue(ShadowToast.showedToast("请输入账号/密码"));
        assertTrue(ShadowToast.showedToast("用户名必须由[a-zA-Z0-9]字符组成"));
        activity.userLogin("teacher01", "wrong", "1234");
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertEquals(1, requestsTo("/intfapp/login.do"));
    }

    @Test
    public void postChangeUserMovesTheSessionToTheOtherAccount() throws Exception {
        // a message to a group of account 12 waits for user account 2003: 2001's session with 2003 shows it unread
        server.chat.sendToGroup("2002", "401", "m1", "chat_text", "{\"text\":\"hi\"}");
        MainWebViewActivity activity = restartedWithPushToken();
        waitFor(() -> unreadWithTheOtherAccount() == 1);
        String loginKey = TheApp.PF.getLoginKey();
        // The server session keeps its login key and moves to 2003. The push token is bound to
        // account 12 and unbound from 11, and the other account's unread count is cleared.
        activity.postChangeUser("{\"ruid\":\"2003\"}");
        waitFor(() -> server.push.tokenOf("12") != null && server.push.tokenOf("11") == null);
        assertEquals("2003", server.accounts.sessionOf(loginKey).getString("useraccount_id"));
        assertEquals("12", TheApp.PF.getAccountId());
        assertEquals("2003", TheApp.PF.getUseraccountId());
        assertEquals(MiPushClient.getRegId(RuntimeEnvironment.getApplication()), server.push.tokenOf("12"));
        assertNull(server.push.tokenOf("11"));
        assertEquals(0, unreadWithTheOtherAccount());
    }

    @Test
    public void changeUserTakesTheAccountThePageIsOn() throws Exception {
        MainWebViewActivity activity = restartedWithPushToken();
        // the page switches to user account 2003 (account 12) itself, on the session cookie it shares with the app
        new OkHttpClient().newCall(new Request.Builder().url(AppConfig.getUrl("/intfapp/changeuser.do"))
                .header("Cookie", CookieManager.getInstance().getCookie(AppConfig.getBaseUrl()))
                .post(new FormBody.Builder().add("ruid", "2003").build()).build()).execute().close();
        activity.changeUser();
        waitFor(() -> server.push.tokenOf("12") != null && server.push.tokenOf("11") == null);
        assertEquals("12", TheApp.PF.getAccountId());
        assertEquals(MiPushClient.getRegId(RuntimeEnvironment.getApplication()), server.push.tokenOf("12"));
        assertNull(server.push.tokenOf("11"));
    }

    @Test
    public void logoutAsksThenClosesTheSessionAndOpensTheHomePage() throws Exception {
        MainWebViewActivity activity = loggedIn();
        String loginKey = TheApp.PF.getLoginKey();
        activity.logout();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出登录吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> TheApp.PF.getUserId().isEmpty());
        assertNull(server.accounts.sessionOf(loginKey));
        assertEquals("", TheApp.PF.getLoginKey());
        assertEquals(home(), activity.webView.getUrl());
    }

    @Test
    public void logoutKeepsTheSessionWhenCancelledOrRefused() throws Exception {
        MainWebViewActivity activity = loggedIn();
        activity.logout();
        // Cancelling sends no request; with the cookies removed, the confirmed logout fails. The
        // user is kept and exactly one logout request is counted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CookieManager.getInstance().removeAllCookie();
        activity.logout();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("退出异常，请稍后重试"));
        assertTrue(ShadowToast.showedToast("退出异常，请稍后重试"));
        assertEquals("1001", TheApp.PF.getUserId());
        assertEquals(1, requestsTo("/intfapp/logout.do"));
    }

    @Test
    public void kickOutClearsTheSessionAndReopensTheMainScreen() throws Exception {
        MainWebViewActivity activity = loggedIn();
        TheApp.PF.setPushToken("token-a");
        // The user is cleared at once and the main screen restarts with KICK_OUT. The stored push
        // token is unbound for account 11 in the background.
        activity.offLineLogout(activity, "被挤下线", true);
        assertEquals("", TheApp.PF.getUserId());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("KICK_OUT", false));
        waitFor(() -> server.last("/intfapp/push/unbindtoken.do") != null);
        assertEquals("token-a", field("/intfapp/push/unbindtoken.do", "token"));
        assertEquals("11", field("/intfapp/push/unbindtoken.do", "accountId"));
    }
}
