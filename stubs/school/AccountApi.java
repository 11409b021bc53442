// Part of the school server stand-in (see SchoolServer): login sessions, logout, account change and badge counts.
package school;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * /intfapp/login.do (username, password, captcha, account_id optional) checks the user against www/users.json, opens a
 * session (JSESSIONID cookie) and answers the session data; /intfapp/logout.do closes the session of the cookie;
 * /intfapp/changeuser.do (ruid) moves the session to another user account of the same user;
 * /intfapp/appmessages/badgecount.do (userId) answers the user's badge count.
 */
public class AccountApi implements SchoolServer.Api {

    /** JSESSIONID -> session data (the user account, without password, and its loginKey) */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    /** userId -> badge count */
    private final Map<String, Integer> badges = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(SchoolServer server, String route, RecordedRequest request) throws Exception {
        switch (route) {
            case "/intfapp/login.do":
                return login(form(request));
            case "/intfapp/logout.do": {
                String sessionId = sessionId(request);
                if (sessionId == null || sessions.remove(sessionId) == null) {
                    return SchoolServer.answer(300, "未登录", null);
                }
                return SchoolServer.ok(null);
            }
            case "/intfapp/changeuser.do":
                return changeUser(sessionId(request), form(request).queryParameter("ruid"));
            case "/intfapp/appmessages/badgecount.do": {
                String userId = form(request).queryParameter("userId");
                JSONObject data = new JSONObject();
                data.put("userId", userId);
                data.put("count", badgeCount(userId));
                return SchoolServer.ok(data);
            }
            default:
                return null;
        }
    }

    private MockResponse login(HttpUrl form) throws Exception {
        String username = form.queryParameter("username");
        String password = form.queryParameter("password");
        String accountId = form.queryParameter("account_id");
        if (isEmpty(form.queryParameter("captcha"))) {
            return SchoolServer.answer(300, "请输入验证码", null);
        }
        JSONObject found = null;
        for (JSONObject user : users()) {
            if (user.getString("username").equals(username) && user.getString("password").equals(password)
                    && (found == null || user.getString("account_id").equals(accountId))) {
                found = user;
            }
        }
        if (found == null) {
            return SchoolServer.answer(300, "用户名或密码错误", null);
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        JSONObject session = sessionData(found, UUID.randomUUID().toString());
        sessions.put(sessionId, session);
        return SchoolServer.ok(session).addHeader("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
    }

    private MockResponse changeUser(String sessionId, String ruid) throws Exception {
        JSONObject session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            return SchoolServer.answer(300, "未登录", null);
        }
        for (JSONObject user : users()) {
            if (user.getString("useraccount_id").equals(ruid) && user.getString("userId").equals(session.getString("userId"))) {
                JSONObject changed = sessionData(user, session.getString("loginKey"));
                sessions.put(sessionId, changed);
                return SchoolServer.ok(changed);
            }
        }
        return SchoolServer.answer(300, "没有该账号", null);
    }

    /** The session data of a user account: its fields without the password, and the login key. */
    private static JSONObject sessionData(JSONObject user, String loginKey) {
        JSONObject session = (JSONObject) user.clone();
        session.remove("password");
        session.put("loginKey", loginKey);
        return session;
    }

    /** The session data of a login key, or null. */
    public JSONObject sessionOf(String loginKey) {
        for (JSONObject session : sessions.values()) {
            if (session.getString("loginKey").equals(loginKey)) {
                return session;
            }
        }
        return null;
    }

    public int badgeCount(String userId) {
        Integer count = userId == null ? null : badges.get(userId);
        return count == null ? 0 : count;
    }

    public void setBadgeCount(String userId, int count) {
        badges.put(userId, count);
    }

    private static List<JSONObject> users() throws Exception {
        File file = new File(SchoolServer.WWW, "users.json");
        return JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JSONObject.class);
    }

    /** The value of the JSESSIONID cookie, or null. */
    private static String sessionId(RecordedRequest request) {
        String cookie = request.getHeader("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** The form-encoded body as the query of a URL, to read its fields. */
    private static HttpUrl form(RecordedRequest request) {
        return HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
