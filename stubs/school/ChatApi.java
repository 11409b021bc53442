// Part of the school server stand-in (see SchoolServer): the chat — target info of www/users.json and www/groups.json,
// and the chat WebSocket (heartbeat, chat_resp, relaying group messages, forceoff).
package school;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * /intfapp/appmessages/listtargetinfo.do (loginKey, flag, account, companyNum) answers the user account of the login
 * key with, by flag: 2 the infos of the accounts named in account (with their unread counts), 3 the other accounts of
 * its school (friends), 4 the user's other accounts, 5 its groups (or the group companyNum) with their members.
 * /websocket?loginKey=... upgrades to the chat WebSocket of that user account: "HeartBeat" is answered, a "msg" event
 * from a member is kept, answered with "chat_resp" and relayed as a "msg" event to the group's other members (kept for
 * each until it sends "ack", and sent again when it connects); a "tips_recall" msg recalls the sender's own message;
 * a "status" event records the connection status the app reports.
 * The login key is the one AccountApi gave at login.
 */
public class ChatApi implements SchoolServer.Api {

    private final AccountApi accounts;
    /** When the groups were read: their update time. */
    private final long groupsUpdateAt = System.currentTimeMillis();
    /** useraccount_id -> its open sockets */
    private final Map<String, List<WebSocket>> sockets = new ConcurrentHashMap<>();
    /** useraccount_id -> messages relayed to it and not yet acknowledged */
    private final Map<String, List<JSONObject>> pending = new ConcurrentHashMap<>();
    /** group_id -> the messages sent to the group */
    private final Map<String, List<JSONObject>> history = new ConcurrentHashMap<>();
    /** useraccount_id -> the last connection status it reported */
    private final Map<String, String> statuses = new ConcurrentHashMap<>();

    public ChatApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    @Override
    public MockResponse handle(SchoolServer server, String route, RecordedRequest request) throws Exception {
        switch (route) {
            case "/intfapp/appmessages/listtargetinfo.do":
                return targetInfo(HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8()));
            case "/websocket":
                return upgrade(userOf(request.getRequestUrl().queryParameter("loginKey")));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- target info

    private MockResponse targetInfo(HttpUrl form) {
        JSONObject user = userOf(form.queryParameter("loginKey"));
        if (user == null) {
            return SchoolServer.answer(300, "未登录", null);
        }
        String flag = String.valueOf(form.queryParameter("flag"));
        String account = form.queryParameter("account");
        String companyNum = form.queryParameter("companyNum");
        String me = user.getString("useraccount_id");

        JSONObject data = info(user);
        if (flag.contains("2")) {
            JSONArray infos = new JSONArray();
            if (!isEmpty(account)) {
                for (String id : account.split(",")) {
                    JSONObject other = user(id);
                    if (other != null) {
                        infos.add(info(other));
                    }
                }
            }
            JSONObject infos2 = new JSONObject();
            infos2.put("data", infos);
            data.put("infos2", infos2);
        }
        if (flag.contains("3")) {
            List<JSONObject> friends = new ArrayList<>();
            for (JSONObject u : users()) {
                if (u.getString("account_id").equals(user.getString("account_id")) && !u.getString("useraccount_id").equals(me)) {
                    friends.add(info(u));
                }
            }
            data.put("infos3", items(friends, "useraccount_id"));
        }
        if (flag.contains("4")) {
            List<JSONObject> others = new ArrayList<>();
            for (JSONObject u : users()) {
                if (u.getString("userId").equals(user.getString("userId")) && !u.getString("useraccount_id").equals(me)) {
                    others.add(info(u));
                }
            }
            data.put("infos4", items(others, "useraccount_id"));
        }
        if (flag.contains("5")) {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject g : groups()) {
                if (members(g).contains(me) && (isEmpty(companyNum) || g.getString("group_id").equals(companyNum))) {
                    JSONObject group = new JSONObject();
                    group.put("group_id", g.getString("group_id"));
                    group.put("account_id", g.getString("account_id"));
                    group.put("name", g.getString("name"));
                    group.put("icon", g.getString("icon"));
                    group.put("manage_account_ids", g.containsKey("manage_account_ids") ? g.getString("manage_account_ids") : "");
                    group.put("updateAt", groupsUpdateAt);
                    JSONArray members = new JSONArray();
                    for (String id : members(g)) {
                        JSONObject member = user(id);
                        if (member != null) {
                            members.add(info(member));
                        }
                    }
                    group.put("members", members);
                    groups.add(group);
                }
            }
            data.put("infos5", items(groups, "group_id"));
        }
        return SchoolServer.ok(data);
    }

    /** The info of a user account, with its unread (not acknowledged) message count. */
    private JSONObject info(JSONObject user) {
        JSONObject info = new JSONObject();
        info.put("user_id", user.getString("userId"));
        info.put("account_id", user.getString("account_id"));
        info.put("useraccount_id", user.getString("useraccount_id"));
        info.put("name", user.getString("name"));
        info.put("nick_name", user.getString("nick_name"));
        info.put("icon", user.getString("icon"));
        info.put("tel", user.getString("tel"));
        info.put("user_type", user.getString("user_type"));
        info.put("unread_count", pendingOf(user.getString("useraccount_id")).size());
        return info;
    }

    /** {"ids": the ids joined by commas, "data": the items} */
    private static JSONObject items(List<JSONObject> data, String idKey) {
        StringBuilder ids = new StringBuilder();
        for (JSONObject item : data) {
            ids.append(ids.length() == 0 ? "" : ",").append(item.getString(idKey));
        }
        JSONObject items = new JSONObject();
        items.put("ids", ids.toString());
        items.put("data", data);
        return items;
    }

    // ---------------------------------------------------------------- WebSocket

    private MockResponse upgrade(JSONObject user) {
        if (user == null) {
            return new MockResponse().setResponseCode(401).setBody("未登录");
        }
        final String me = user.getString("useraccount_id");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socketsOf(me).add(webSocket);
                List<JSONObject> waiting = pendingOf(me);
                if (!waiting.isEmpty()) {
                    webSocket.send(event("msg", JSON.toJSONString(waiting)));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                receive(me, webSocket, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                socketsOf(me).remove(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                socketsOf(me).remove(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                socketsOf(me).remove(webSocket);
            }
        });
    }

    private void receive(String me, WebSocket webSocket, String text) {
        if ("HeartBeat".equals(text)) {
            webSocket.send("HeartBeat");
            return;
        }
        JSONObject event = JSON.parseObject(text);
        String type = event.getString("event_type");
        if ("msg".equals(type)) {
            webSocket.send(event("chat_resp", chat(me, JSON.parseObject(event.getString("event_content"))).toJSONString()));
        } else if ("ack".equals(type)) {
            pendingOf(me).clear();
        } else if ("status".equals(type)) {
            statuses.put(me, event.getString("event_content"));
        }
    }

    /** Keeps and relays a message of a member (or its recall), and returns the chat_resp content. */
    private JSONObject chat(String sender, JSONObject msg) {
        String msgId = msg.getString("msg_id");
        String msgType = msg.getString("msg_type");
        JSONObject group = group(msg.getString("target_id"));
        int errcode = 0;
        String errmsg = "";
        if (group == null || !members(group).contains(sender)) {
            errcode = 1;
            errmsg = "不是该群成员";
        } else if ("tips_recall".equals(msgType)) {
            JSONObject original = null;
            for (JSONObject kept : historyOf(group.getString("group_id"))) {
                if (kept.getString("msg_id").equals(msgId) && kept.getString("sender_id").equals(sender)) {
                    original = kept;
                }
            }
            if (original == null) {
                errcode = 1;
                errmsg = "不能撤回该消息";
            } else {
                original.put("recalled", true);
                relay(sender, group, msgId, msgType, "", System.currentTimeMillis());
            }
        } else {
            sendToGroup(sender, group.getString("group_id"), msgId, msgType, msg.getString("content"));
        }
        JSONObject resp = new JSONObject();
        resp.put("msg_id", msgId);
        resp.put("account_id", msg.getString("account_id"));
        resp.put("useraccount_id", sender);
        resp.put("msg_type", msgType);
        resp.put("errcode", errcode);
        resp.put("errmsg", errmsg);
        return resp;
    }

    /**
     * Keeps a message of a member in the group's history and relays it to the other members.
     *
     * @return how many members it was relayed to
     */
    public int sendToGroup(String sender, String groupId, String msgId, String msgType, String content) {
        long now = System.currentTimeMillis();
        JSONObject kept = new JSONObject();
        kept.put("msg_id", msgId);
        kept.put("sender_id", sender);
        kept.put("msg_type", msgType);
        kept.put("content", content);
        kept.put("create_at", now);
        historyOf(groupId).add(kept);
        return relay(sender, group(groupId), msgId, msgType, content, now);
    }

    private int relay(String sender, JSONObject group, String msgId, String msgType, String content, long time) {
        int count = 0;
        for (String member : members(group)) {
            if (member.equals(sender)) {
                continue;
            }
            JSONObject bean = new JSONObject();
            bean.put("useraccount_id", member);
            bean.put("account_id", group.getString("account_id"));
            bean.put("sender_id", sender);
            bean.put("msg_type", msgType);
            bean.put("content", content);
            bean.put("status", "0");
            bean.put("msg_id", msgId);
            bean.put("create_at", time);
            bean.put("target_type", "5");
            bean.put("target_id", group.getString("group_id"));
            pendingOf(member).add(bean);
            List<JSONObject> one = new ArrayList<>();
            one.add(bean);
            for (WebSocket socket : socketsOf(member)) {
                socket.send(event("msg", JSON.toJSONString(one)));
            }
            count++;
        }
        return count;
    }

    /**
     * Sends "forceoff" (logged in elsewhere) to the user account's sockets.
     *
     * @return whether it was connected
     */
    public boolean forceOff(String useraccountId) {
        List<WebSocket> open = socketsOf(useraccountId);
        for (WebSocket socket : open) {
            socket.send(event("forceoff", ""));
        }
        return !open.isEmpty();
    }

    /** The last connection status the user account reported (1 connected, 3 reconnecting), or null. */
    public String status(String useraccountId) {
        return statuses.get(useraccountId);
    }

    public boolean isConnected(String useraccountId) {
        return !socketsOf(useraccountId).isEmpty();
    }

    /** The messages sent to a group, in order: msg_id, sender_id, msg_type, content, create_at (recalled: true). */
    public List<JSONObject> history(String groupId) {
        return historyOf(groupId);
    }

    private static String event(String type, String content) {
        JSONObject event = new JSONObject();
        event.put("event_type", type);
        event.put("event_content", content);
        return event.toJSONString();
    }

    private List<WebSocket> socketsOf(String useraccountId) {
        return sockets.computeIfAbsent(useraccountId, k -> new CopyOnWriteArrayList<>());
    }

    private List<JSONObject> pendingOf(String useraccountId) {
        return pending.computeIfAbsent(useraccountId, k -> new CopyOnWriteArrayList<>());
    }

    private List<JSONObject> historyOf(String groupId) {
        return history.computeIfAbsent(groupId, k -> new CopyOnWriteArrayList<>());
    }

    // ---------------------------------------------------------------- data

    /** The user account of a login key (from users.json), or null. */
    private JSONObject userOf(String loginKey) {
        JSONObject session = isEmpty(loginKey) ? null : accounts.sessionOf(loginKey);
        return session == null ? null : user(session.getString("useraccount_id"));
    }

    private static JSONObject user(String useraccountId) {
        for (JSONObject u : users()) {
            if (u.getString("useraccount_id").equals(useraccountId)) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject group(String groupId) {
        for (JSONObject g : groups()) {
            if (g.getString("group_id").equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    private static List<String> members(JSONObject group) {
        return group.getJSONArray("members").toJavaList(String.class);
    }

    private static List<JSONObject> users() {
        return read("users.json");
    }

    private static List<JSONObject> groups() {
        return read("groups.json");
    }

    private static List<JSONObject> read(String name) {
        File file = new File(SchoolServer.WWW, name);
        try {
            return JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JSONObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
