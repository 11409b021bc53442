package com.rallevel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalletia.devring.DevRing;
import com.rallevel.app.TheApp;
import com.rallevel.app.db.YChatGroup;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.WebSocket;

/** The WebSocket and the chat sessions and messages. */
public class ChatTest extends ChatTestBase {

    @Test
    public void connectsWithTheLoginKeyAndSendsTheHeartbeat() throws Exception {
        MainWebViewActivity a = loggedIn();
        // The socket URL must end with the loginKey query of the stored key.
        assertTrue(server.last("/websocket").getPath().endsWith("loginKey=" + TheApp.PF.getLoginKey()));
        assertTrue(server.chat.isConnected("2001"));
        // Page arguments arrive JSON-quoted, hence the escaped quotes. Status "1" follows the
        // connection.
        assertEquals("\"1\"", arg(a, "showNetworkStatus"));

        WebSocket open = a.webSocket;
        List<String> sent = new ArrayList<>();
        // Each call is forwarded to the open socket and recorded as its first argument and result,
        // so only what the app sends from now on is seen.
        a.webSocket = (WebSocket) Proxy.newProxyInstance(WebSocket.class.getClassLoader(), new Class[]{WebSocket.class},
                (proxy, method, args) -> {
                    Object result = method.invoke(open, args);
                    sent.add(args[0] + "=" + result);
                    return result;
                });
        // Within 50 s of looper time exactly one heartbeat must go out, and send() must return
        // true.
        idleFor(50);
        assertEquals(Arrays.asList("HeartBeat=true"), sent);
    }

    @Test
    public void targetInfoAtStartStoresTheUserAndHisGroups() throws Exception {
        MainWebViewActivity a = loggedIn();
        JSONObject me = JSON.parseObject(TheApp.PF.getUserInfo());
        assertEquals("2001", me.getString("useraccount_id"));
        assertEquals("王老师", me.getString("name"));
        assertEquals("一年级1班", rows(YChatGroup.class).get(0).getName());
        assertEquals(2, rows(YChatGroupAccount.class).size());
        assertEquals("一年级1班", session("301").getName());
        // the user's other account (2003) is a session of its own, shown on the page
        assertEquals("4", session("2003").getTarget_type());
        // The page's session list is told about that session.
        assertEquals("2003", JSON.parseObject(arg(a, "updateSession")).getString("target_id"));
    }

    @Test
    public void aMemberMessageIsStoredOnceAndReachesTheSessionList() throws Exception {
        MainWebViewActivity a = loggedIn();
        YChatMsg m = fromStudent("m1", "hi");
        assertEquals("2002", m.getSender_id());
        assertEquals("0", m.getStatus());
        // session_id holds the local row id of the session as a string, not the group's target id
        // 301.
        assertEquals(String.valueOf(session("301").getId()), m.getSession_id());
        JSONObject shown = JSON.parseObject(arg(a, "updateSession"));
        assertEquals("hi", shown.getString("last_msg_summary"));
        // One unread message gives unread 1 and tab badge "1".
        assertEquals(1, shown.getIntValue("unread_msg_count"));
        assertEquals("1", arg(a, "updateTabBadge"));

        // the same message again (the server sends it until acknowledged) is not kept twice
        fromStudent("m1", "hi");
        fromStudent("m2", "again");
        // m1 twice and m2 once: 2 rows and 2 unread.
        assertEquals(2, rows(YChatMsg.class).size());
        assertEquals(2, session("301").getUnread_msg_count());
    }

    @Test
    public void aMessageOfAnUnknownGroupFetchesTheGroupAndTellsTheUserHeJoined() throws Exception {
        loggedIn();
        // With the local group gone, the next message comes from a group the app does not know.
        DevRing.tableManager(YChatGroup.class).deleteAll();
        fromStudent("m1", "hi");
        // Two rows are expected: the student's message and a system tip added after the group is
        // fetched.
        waitFor(() -> rows(YChatMsg.class).size() == 2);
        assertEquals("一年级1班", rows(YChatGroup.class).get(0).getName());
        YChatMsg joined = rows(YChatMsg.class).get(1);
        assertEquals("tips_system", joined.getMsg_type());
        assertEquals("你已被邀请加入了群聊", JSON.parseObject(joined.getContent()).getString("text"));
        assertEquals(String.valueOf(session("301").getId()), joined.getSession_id());
    }

    @Test
    public void forceoffKicksTheUserOut() throws Exception {
        loggedIn();
        assertTrue(server.chat.forceOff("2001"));
        // The forceoff ends with an empty login key. The kick-out screen is started from the
        // application context with KICK_OUT true.
        waitFor(() -> TheApp.PF.getLoginKey().isEmpty());
        assertFalse(server.chat.isConnected("2001"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra("KICK_OUT", false));
    }

    @Test
    public void aDroppedConnectionShowsTheBannerWithoutNetworkAndReconnects() throws Exception {
        MainWebViewActivity a = loggedIn();
        // Cancelling the socket drops the connection. With the network up, status "3" is sent but
        // the banner stays hidden.
        a.webSocket.cancel();
        waitFor(() -> "\"3\"".equals(arg(a, "showNetworkStatus")));
        assertEquals(View.GONE, a.networkLL.getVisibility());
        // Five seconds of looper time let the reconnect run.
        idleFor(5);
        waitFor(() -> "\"1\"".equals(arg(a, "showNetworkStatus")));

        // With no active network, the same drop also shows the banner.
        setNetwork(false);
        a.webSocket.cancel();
        waitFor(() -> a.networkLL.getVisibility() == View.VISIBLE);
        assertEquals("已断开，请检查你的网络设置", a.networkTv.getText().toString());
        assertEquals("\"3\"", arg(a, "showNetworkStatus"));
        idleFor(5);
        waitFor(() -> a.networkLL.getVisibility() == View.GONE);
        assertTrue(server.chat.isConnected("2001"));
        // Three connections: the login one and one reconnect after each drop.
        assertEquals(3, server.requests.stream().filter(r -> r.getPath().startsWith("/websocket")).count());
    }

    @Test
    public void pauseKeepsTheOpenChatAndSendsTheUnreadCountToTheLauncherBadge() throws Exception {
        MainWebViewActivity a = loggedIn();
        studentWrites(3);
        // Opens the group chat, so pause has an open chat to keep.
        a.initGroupChatMsg("{\"session_id\":\"" + session("301").getId() + "\",\"target_id\":\"301\",\"msg_type\":\"classes_article\"}");
        String open = TheApp.PF.getCurrentAccount();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Pause must save the open chat's account as "lastAccount" and broadcast the unread total
        // (3) as a launcher badge. The broadcast has no package set, so it is not limited to one
        // launcher.
        main.pause();
        assertEquals(open, RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("lastAccount", null));
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertNull(badge.getPackage());
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        assertEquals("com.rallevel.app", badge.getStringExtra("badge_count_package_name"));
        assertEquals(LaunchActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void changingTheAccountReconnectsAsItAndSyncsItsSessions() throws Exception {
        MainWebViewActivity a = loggedIn();
        a.postChangeUser("{\"ruid\":\"2003\"}");
        // The switch is done once the new account is connected and the former one is stored as a
        // session.
        waitFor(() -> server.chat.isConnected("2003") && session("2001") != null);
        assertFalse(server.chat.isConnected("2001"));
        assertEquals("2003", TheApp.PF.getUseraccountId());
        // the former account is now the other account of the user
        YChatMsgSession other = session("2001");
        assertEquals("2003", other.getUseraccount_id());
        assertEquals("4", other.getTarget_type());
        assertEquals("王老师", other.getName());
    }

    @Test
    public void sessionsAreListedTopFirstThenNewestAndCanBeReadAndDeleted() throws Exception {
        MainWebViewActivity a = loggedIn();
        fromStudent("m1", "hi");
        String group = String.valueOf(session("301").getId());
        String other = String.valueOf(session("2003").getId());
        // Unpinned, the group holding the newest message is listed first.
        assertEquals("301", JSON.parseArray(a.initChat()).getJSONObject(0).getString("target_id"));
        // A pinned session goes above newer ones.
        a.updateIsTop("{\"id\":\"" + other + "\",\"is_top\":1}");
        assertEquals("2003", JSON.parseArray(a.initChat()).getJSONObject(0).getString("target_id"));

        assertEquals(1, a.updateCount());
        // Setting unread to 0 marks the session's messages read (status "1") and brings the total
        // to 0.
        a.updateNoReadCount("{\"id\":\"" + group + "\",\"unread_msg_count\":0}");
        assertEquals(0, a.updateCount());
        assertEquals("1", msg("m1").getStatus());

        // Deleting a session deletes its messages as well, and one session remains.
        a.deleteChat(group);
        assertNull(session("301"));
        assertTrue(rows(YChatMsg.class).isEmpty());
        assertEquals(1, JSON.parseArray(a.initChat()).size());
    }

    @Test
    public void messagesComeTenAtATimeNewestFirstAndCanBeDeleted() throws Exception {
        MainWebViewActivity a = loggedIn();
        // 12 messages: the first page is the 10 newest (m12 to m3). Asking for more after the 10th
        // id gives m2 then m1.
        studentWrites(12);
        String sid = String.valueOf(session("301").getId());
        JSONArray first = JSON.parseArray(a.initChatMsg(sid));
        assertEquals(10, first.size());
        assertEquals("m12", first.getJSONObject(0).getString("orgin_msg_id"));
        JSONArray more = JSON.parseArray(a.ajaxMoreChatMsg("{\"session_id\":\"" + sid + "\",\"msg_type\":\"\",\"last_id\":\""
                + first.getJSONObject(9).getString("id") + "\"}"));
        assertEquals(2, more.size());
        assertEquals("m2", more.getJSONObject(0).getString("orgin_msg_id"));
        assertEquals("m1", more.getJSONObject(1).getString("orgin_msg_id"));

        // Ids are joined by commas. Deleting the two newest makes t10 the session's last summary.
        a.deleteChatMsg(first.getJSONObject(0).getString("id") + "," + first.getJSONObject(1).getString("id"));
        assertNull(msg("m12"));
        assertNull(msg("m11"));
        assertEquals(10, rows(YChatMsg.class).size());
        assertEquals("t10", session("301").getLast_msg_summary());
    }
}
