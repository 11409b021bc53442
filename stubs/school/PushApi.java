// Part of the school server stand-in (see SchoolServer): binding push tokens to accounts.
package school;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * /intfapp/push/bindtoken.do (token, accountId, brand) binds the device token to the account;
 * /intfapp/push/unbindtoken.do (token, accountId) unbinds it when it is the bound one.
 */
public class PushApi implements SchoolServer.Api {

    /** account id -> bound device token */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(SchoolServer server, String route, RecordedRequest request) {
        if (route.equals("/intfapp/push/bindtoken.do")) {
            HttpUrl form = form(request);
            String token = form.queryParameter("token");
            String accountId = form.queryParameter("accountId");
            if (isEmpty(token) || isEmpty(accountId)) {
                return SchoolServer.answer(300, "缺少token或账号", null);
            }
            tokens.put(accountId, token);
            return SchoolServer.ok(null);
        }
        if (route.equals("/intfapp/push/unbindtoken.do")) {
            HttpUrl form = form(request);
            String token = form.queryParameter("token");
            String accountId = form.queryParameter("accountId");
            if (!isEmpty(accountId) && !isEmpty(token)) {
                tokens.remove(accountId, token);
            }
            return SchoolServer.ok(null);
        }
        return null;
    }

    /** The token bound to an account, or null. */
    public String tokenOf(String accountId) {
        return tokens.get(accountId);
    }

    /** The form-encoded body as the query of a URL, to read its fields. */
    private static HttpUrl form(RecordedRequest request) {
        return HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
