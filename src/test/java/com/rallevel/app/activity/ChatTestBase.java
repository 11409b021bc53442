package com.rallevel.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.DevRing;
import com.rallevel.app.ServerTestBase;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Chat set-up: teacher01 (user account 2001, group 301 with student01 = 2002) logged in on the main screen. */
@Config(shadows = ChatTestBase.PageCalls.class)
public abstract class ChatTestBase extends ServerTestBase {

    /** Keeps every URL the web view loaded, so the page's JS calls can be read. */
    @Implements(WebView.class)
    public static class PageCalls extends ShadowWebView {
        /**
         * Filled by loadUrl() and read through the shadow of the view behind
         * MainWebViewActivity.webView.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before delegating, so the javascript: URLs the app uses to call the page
            // can be read. The shadow runs no script.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /** The main screen loggedIn() opened. */
    protected ActivityController<MainWebViewActivity> main;

    /** Logs teacher01 in through the login page, then opens the main screen and waits for the chat start. */
    protected MainWebViewActivity loggedIn() throws Exception {
        // The first activity only logs in. The main screen is a second one that starts with the
        // stored key.
        Robolectric.buildActivity(MainWebViewActivity.class).setup().get().userLogin("teacher01", "pass123", "1");
        waitFor(() -> !TheApp.PF.getLoginKey().isEmpty());
        main = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        MainWebViewActivity a = main.get();
        // Ready when the server reports the account's status as "1" and two sessions are stored:
        // group 301 and the user's other account.
        waitFor(() -> "1".equals(server.chat.status("2001")) && rows(YChatMsgSession.class).size() == 2);
        return a;
    }

    /** The argument of the page's last call of a JS function, or null. */
    protected static String arg(MainWebViewActivity a, String function) {
        List<String> urls = ((PageCalls) Shadow.extract(a.webView.getView())).urls;
        String prefix = "javascript:" + function + "(";
        // Searched from the end, so the last call wins. For example, javascript:f("1") gives "1"
        // with its quotes, once the prefix and the closing parenthesis are stripped.
        for (int i = urls.size() - 1; i >= 0; i--) {
            if (urls.get(i).startsWith(prefix)) {
                return urls.get(i).substring(prefix.length(), urls.get(i).length() - 1);
            }
        }
        return null;
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. Connected means Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static <T> List<T> rows(Class<T> entity) {
        // Reads the whole table on every call, so each check sees the latest writes.
        return DevRing.tableManager(entity).loadAll();
    }

    /** The local session with a target (group 301, or another account of the user). */
    protected static YChatMsgSession session(String targetId) {
        // The first matching row, or null.
        return rows(YChatMsgSession.class).stream().filter(s -> targetId.equals(s.getTarget_id())).findFirst().orElse(null);
    }

    /** The local message of an original (server) msg_id, or null. */
    protected static YChatMsg msg(String msgId) {
        return rows(YChatMsg.class).stream().filter(m -> msgId.equals(m.getOrgin_msg_id())).findFirst().orElse(null);
    }

    /** student01 writes to group 301 through the server; waits until the app stored it. */
    protected YChatMsg fromStudent(String msgId, String text) throws Exception {
        server.chat.sendToGroup("2002", "301", msgId, "chat_text", "{\"text\":\"" + text + "\"}");
        // The message is stored in the background, so its row is polled for.
        waitFor(() -> msg(msgId) != null);
        return msg(msgId);
    }

    /** The events student01's own socket received. */
    protected final List<String> studentEvents = new CopyOnWriteArrayList<>();

    /** student01 writes m1..mN (texts t1..tN) to group 301 at once, several in the same millisecond; waits for them. */
    protected void studentWrites(int n) throws Exception {
        for (int i = 1; i <= n; i++) {
            server.chat.sendToGroup("2002", "301", "m" + i, "chat_text", "{\"text\":\"t" + i + "\"}");
        }
        // Waits only for mN, the last one sent.
        waitFor(() -> msg("m" + n) != null);
    }

    /** student01 online on its own socket. */
    protected WebSocket studentOnline() throws Exception {
        OkHttpClient client = new OkHttpClient();
        // Logs in over HTTP with its own client. The key sits in "jsontxt", which is itself a JSON
        // string.
        String login = client.newCall(new Request.Builder().url(AppConfig.getUrl("/intfapp/login.do"))
                .post(new FormBody.Builder().add("username", "student01").add("password", "pass456").add("captcha", "1").build())
                .build()).execute().body().string();
        String key = JSON.parseObject(JSON.parseObject(login).getString("jsontxt")).getString("loginKey");
        WebSocket socket = client.newWebSocket(new Request.Builder().url(AppConfig.buildWsUrl(key)).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Called on OkHttp's thread, hence the copy-on-write list.
                studentEvents.add(text);
            }
        });
        waitFor(() -> server.chat.isConnected("2002"));
        return socket;
    }
}
