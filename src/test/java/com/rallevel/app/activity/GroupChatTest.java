/*
 * Drives the group chat bridge methods of MainWebViewActivity the way the group chat page calls
 * them, against the test server of ChatTestBase. Each test then checks the local message and
 * session rows, the calls made back into the page, and what the server and the other member's
 * socket received. Most tests log in and open group 301 through open, which also records the
 * session id in sid for later request strings. Messages are then sent, resent, withdrawn, paged or
 * deleted by database id, obtained through id. Wherever a result depends on the socket or the
 * server answering, the test polls with waitFor.
 */
package com.rallevel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.db.YChatMsg;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.WebSocket;

/** The group chat of group 301 (teacher01 = 2001, student01 = 2002). */
public class GroupChatTest extends ChatTestBase {

    /**
     * Local session id of group 301 as a string; open sets it and later JSON requests splice it
     * in, so a test must call open before using it.
     */
    private String sid;

    /** Opens the group chat of 301 (its messages of a type) as its page does; returns the messages shown. */
    private JSONArray open(MainWebViewActivity a, String msgType) {
        // The page passes the local session row's id as session_id, not the group id, so that row
        // has to exist already, as it does after login.
        sid = String.valueOf(session("301").getId());
        // initGroupChatMsg answers with a JSON array string; opening also marks the shown messages
        // read, as the first test checks.
        return JSON.parseArray(a.initGroupChatMsg(
                "{\"session_id\":\"" + sid + "\",\"target_id\":\"301\",\"msg_type\":\"" + msgType + "\"}"));
    }

    /**
     * Logs in and opens the chat for one message type, discarding the shown messages; only the
     * side effect of setting sid is kept.
     */
    private MainWebViewActivity inGroupChat(String msgType) throws Exception {
        MainWebViewActivity a = loggedIn();
        open(a, msgType);
        return a;
    }

    /** The page sends a text message. */
    private static JSONObject send(MainWebViewActivity a, String id, String text) {
        // content is itself a JSON string, so its quotes are escaped twice: for text yo the
        // request carries content as {\"text\":\"yo\"}. The text is spliced in raw, so it must not
        // contain quotes or backslashes. The session comes from the activity's sessionId field
        // rather than sid.
        return JSON.parseObject(a.sendGroupChatMsg("{\"id\":\"" + id + "\",\"session_id\":\"" + a.sessionId
                + "\",\"msg_type\":\"chat_text\",\"content\":\"{\\\"text\\\":\\\"" + text + "\\\"}\"}"));
    }

    /**
     * Turns a message id given by the page or server into the string form of its local database
     * id, which withdraw, resend and delete take; msg returns null when no row has that id, so
     * this then throws a NullPointerException.
     */
    private static String id(String msgId) {
        return String.valueOf(msg(msgId).getId());
    }

    @Test
    public void openingTheGroupChatReadsItsMessagesAndShowsNewOnes() throws Exception {
        // m1 arrives before the chat is opened; opening marks it status 1, clears the session's
        // unread count and tells the page's tab badge 0.
        MainWebViewActivity a = loggedIn();
        fromStudent("m1", "hi");
        assertEquals("小李", open(a, "chat_text").getJSONObject(0).getString("sender_name"));
        assertEquals("1", msg("m1").getStatus());
        assertEquals(0, session("301").getUnread_msg_count());
        assertEquals("0", arg(a, "updateTabBadge"));

        // the group chat page has loaded: a new message goes straight to it, read
        ((ShadowWebView) Shadow.extract(a.webView.getView())).performSuccessfulPageLoadClientCallbacks();
        // With this page loaded, m2 below goes to the page's receiveMsg and is left at unread 0 at
        // once, unlike m1, which waited for open.
        a.webView.loadUrl(AppConfig.getUrl("/appmessages/groupchat.jsp"));
        // Idling runs the posted work before groupLL's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.groupLL.getVisibility());
        fromStudent("m2", "again");
        assertEquals("m2", JSON.parseObject(arg(a, "receiveMsg")).getString("orgin_msg_id"));
        assertEquals("1", msg("m2").getStatus());
        assertEquals(0, session("301").getUnread_msg_count());
    }

    @Test
    public void aSentMessageReachesTheServerAndTheOtherMemberAndIsMarkedDelivered() throws Exception {
        MainWebViewActivity a = inGroupChat("chat_text");
        studentOnline();
        JSONObject shown = send(a, "s1", "yo");
        // The page is given the message at once with status 2; it turns to 1 only after the server
        // accepts it, which waitFor polls together with the student's socket receiving an event.
        assertEquals("2", shown.getString("status"));
        assertTrue(shown.getBooleanValue("is_self"));
        assertEquals("王老师", shown.getString("sender_name"));
        waitFor(() -> "1".equals(msg("s1").getStatus()) && !studentEvents.isEmpty());
        assertEquals("1", JSON.parseObject(arg(a, "updateMsgStatus")).getString("status"));
        assertEquals("s1", server.chat.history("301").get(0).getString("msg_id"));
        // The student's event_content is a JSON array of messages, not a single message; the first
        // carries the sender's account id 2001 and the content string unchanged.
        JSONObject got = JSON.parseArray(JSON.parseObject(studentEvents.get(0)).getString("event_content")).getJSONObject(0);
        assertEquals("2001", got.getString("sender_id"));
        assertEquals("{\"text\":\"yo\"}", got.getString("content"));
        // The session summary holds the text field of the content, not the raw JSON.
        assertEquals("yo", session("301").getLast_msg_summary());
    }

    /** A msg event of student01 for group 301. */
    private static String studentMsg(String msgType, String msgId) {
        // The event the student's own client sends: event_content is a JSON string holding one
        // message object, with the content fixed to text hi. With msg_type tips_recall and an
        // msg_id already delivered, it recalls that message, as the withdraw test shows.
        JSONObject msg = new JSONObject();
        msg.put("msg_id", msgId);
        msg.put("target_id", "301");
        msg.put("msg_type", msgType);
        msg.put("content", "{\"text\":\"hi\"}");
        JSONObject event = new JSONObject();
        event.put("event_type", "msg");
        event.put("event_content", msg.toJSONString());
        return event.toJSONString();
    }

    @Test
    public void withdrawingRecallsTheMessageEverywhereButNotWithoutNetwork() throws Exception {
        MainWebViewActivity a = inGroupChat("chat_text");
        WebSocket student = studentOnline();
        send(a, "s1", "yo");
        waitFor(() -> "1".equals(msg("s1").getStatus()));
        // While the network is reported down, withdraw answers statusCode 300 and posts a toast on
        // the main looper, which has to be idled before the toast can be seen.
        setNetwork(false);
        assertEquals(300, JSON.parseObject(a.withdrawGroupChatMsg(id("s1"))).getIntValue("statusCode"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("网络异常，请检查网络连接！"));

        setNetwork(true);
        // Once back online withdraw answers 200 at once. The recall then turns the local row into
        // a tips_recall message, flags it recalled in the server history and gives the student a
        // second event after the original message.
        assertEquals(200, JSON.parseObject(a.withdrawGroupChatMsg(id("s1"))).getIntValue("statusCode"));
        waitFor(() -> "tips_recall".equals(msg("s1").getMsg_type()) && studentEvents.size() == 2);
        assertEquals("你撤回了一条消息", msg("s1").getRecall_summary());
        assertEquals("你撤回了一条消息", JSON.parseObject(arg(a, "recallMsg")).getString("recall_summary"));
        assertTrue(server.chat.history("301").get(0).getBooleanValue("recalled"));
        assertTrue(studentEvents.get(1).contains("tips_recall"));

        // the other member recalls his own message
        student.send(studentMsg("chat_text", "m1"));
        waitFor(() -> msg("m1") != null);
        student.send(studentMsg("tips_recall", "m1"));
        waitFor(() -> "tips_recall".equals(msg("m1").getMsg_type()));
        assertEquals("小李撤回了一条消息", msg("m1").getRecall_summary());
    }

    @Test
    public void aMessageNotSentWhileDisconnectedIsResentOnceConnected() throws Exception {
        MainWebViewActivity a = inGroupChat("chat_text");
        // Cancelling the socket makes the activity report network status 3 to the page; a message
        // sent then is stored with status 3.
        a.webSocket.cancel();
        waitFor(() -> "\"3\"".equals(arg(a, "showNetworkStatus")));
        assertEquals("3", send(a, "s1", "yo").getString("status"));
        assertEquals("3", msg("s1").getStatus());
        // After idleFor(5) the activity reports status 1 again, but the stored message was not
        // sent by itself, so the server history is still empty.
        idleFor(5);
        waitFor(() -> "\"1\"".equals(arg(a, "showNetworkStatus")));
        assertTrue(server.chat.history("301").isEmpty());

        // Resending reuses the same row: after delivery there is still only one YChatMsg row.
        a.resendGroupChatMsg(id("s1"));
        waitFor(() -> "1".equals(msg("s1").getStatus()));
        assertEquals("s1", server.chat.history("301").get(0).getString("msg_id"));
        assertEquals(1, rows(YChatMsg.class).size());
    }

    @Test
    public void aClassesArticleGoesToEachGroupAndIsWithdrawnFromAll() throws Exception {
        MainWebViewActivity a = inGroupChat("classes_article");
        // group_ids lists groups separated by semicolons. One local message per group is stored,
        // with ids c1_301 and c1_302, and the answer returned to the page is the one for 301.
        JSONObject shown = JSON.parseObject(a.sendClassesArticleMsg("{\"id\":\"c1\",\"session_id\":\"" + sid
                + "\",\"msg_type\":\"classes_article\",\"content\":\"{}\",\"group_ids\":\"301;302;\"}"));
        assertEquals("c1_301", shown.getString("orgin_msg_id"));
        // 302 is not a group of the user: the server refuses it
        waitFor(() -> "1".equals(msg("c1_301").getStatus()) && "3".equals(msg("c1_302").getStatus()));
        assertEquals("c1_301", server.chat.history("301").get(0).getString("msg_id"));
        // The copy for 302 is stored under 302's own session, not under the session_id given in
        // the request.
        assertEquals(String.valueOf(session("302").getId()), msg("c1_302").getSession_id());

        // Withdrawing the copy in 301 also withdraws in 302. The server refuses 302 with a toast,
        // so only 301's copy becomes tips_recall.
        a.withdrawGroupChatMsg(id("c1_301"));
        waitFor(() -> "tips_recall".equals(msg("c1_301").getMsg_type()) && ShadowToast.showedToast("不是该群成员"));
        assertTrue(server.chat.history("301").get(0).getBooleanValue("recalled"));
        assertTrue(ShadowToast.showedToast("不是该群成员"));
        assertEquals("classes_article", msg("c1_302").getMsg_type());
    }

    @Test
    public void groupMessagesPageAndAreDeletedOneByOneOrAll() throws Exception {
        MainWebViewActivity a = loggedIn();
        // This classes_article is the oldest row and is not among the chat_text messages paged
        // below.
        server.chat.sendToGroup("2002", "301", "c1", "classes_article", "{\"text\":\"art\"}");
        waitFor(() -> msg("c1") != null);
        studentWrites(12);
        // Opening returns the newest ten chat_text messages, newest first: m12 at index 0 down to
        // m3 at index 9.
        JSONArray first = open(a, "chat_text");
        assertEquals("m12", first.getJSONObject(0).getString("orgin_msg_id"));
        // Paging uses last_id, the database id of the oldest message shown. Starting below m3, it
        // returns the remaining two, m2 then m1, each with its sender name filled in.
        JSONArray more = JSON.parseArray(a.ajaxMoreGroupChatMsg("{\"session_id\":\"" + sid
                + "\",\"msg_type\":\"chat_text\",\"last_id\":\"" + first.getJSONObject(9).getString("id") + "\"}"));
        assertEquals(2, more.size());
        assertEquals("m2", more.getJSONObject(0).getString("orgin_msg_id"));
        assertEquals("小李", more.getJSONObject(1).getString("sender_name"));

        // Takes comma-separated database ids; deleting the two newest moves the session summary to
        // the newest remaining message, t10.
        a.deleteGroupChatMsg(id("m12") + "," + id("m11"));
        assertNull(msg("m12"));
        assertEquals("t10", session("301").getLast_msg_summary());
        // Removes the twelve chat_text rows but keeps the classes_article, whose text art becomes
        // the summary.
        a.deleteAllmsgBySession(sid);
        assertEquals(1, rows(YChatMsg.class).size());
        assertEquals("art", session("301").getLast_msg_summary());
    }

    @Test
    public void groupDetailsShowAndChangeTheGroupItsMembersAndTheUser() throws Exception {
        MainWebViewActivity a = inGroupChat("chat_text");
        assertEquals("王老师", JSON.parseObject(a.getCurrentUser()).getString("name"));
        // Stores the page's group settings and member list; member 2009 is added to
        // YChatGroupAccount, making three rows in all.
        a.changeGroupDetailData("{\"group_id\":\"301\",\"session_id\":\"" + sid + "\",\"is_nickname\":0,"
                + "\"msg_setting\":0,\"is_top\":1,\"accounts\":[{\"useraccount_id\":\"2009\",\"user_id\":\"1009\",\"name\":\"新同学\"}]}");
        // Saves the user's name within the group and echoes it to the page's updateNickName.
        a.updateNickName("{\"group_id\":\"301\",\"nick_name\":\"班主任\"}");
        assertEquals("班主任", JSON.parseObject(arg(a, "updateNickName")).getString("nick_name"));

        // count 2 limits the answer's account array to two members although three are stored;
        // is_top sits at the top level while the other settings are under group_detail.
        JSONObject detail = JSON.parseObject(a.getGroupChatDetail("{\"group_id\":\"301\",\"count\":2}"));
        assertEquals(0, detail.getJSONObject("group_detail").getIntValue("is_nickname"));
        assertEquals(0, detail.getJSONObject("group_detail").getIntValue("msg_setting"));
        assertEquals(1, detail.getIntValue("is_top"));
        assertEquals("班主任", detail.getString("group_account_name"));
        assertEquals(2, detail.getJSONArray("account").size());
        assertEquals(3, rows(YChatGroupAccount.class).size());

        // Looks a member up by user id 1009 and returns the stored account, including its
        // useraccount_id 2009.
        JSONObject member = JSON.parseObject(a.getUserInfomation("1009"));
        assertEquals("新同学", member.getString("name"));
        assertEquals("2009", member.getString("useraccount_id"));
    }
}
