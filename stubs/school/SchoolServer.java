// Stand-in for the school server, which can't be had here: okhttp's MockWebServer with a Dispatcher that serves the
// pages, the JSON API, the files and version data of its own folder (stubs/school/www). Started by tests and the start.
package school;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class SchoolServer extends Dispatcher {
    /** The folder the server serves files from. */
    public static final File WWW = new File("stubs/school/www");

    /** One part of the server's API: answers the routes it knows, null for the others. */
    public interface Api {
        MockResponse handle(SchoolServer server, String route, RecordedRequest request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final List<Api> apis = new ArrayList<>();
    public final AccountApi accounts = new AccountApi();
    public final FileApi files = new FileApi();
    public final PushApi push = new PushApi();
    public final ChatApi chat = new ChatApi(accounts);

    public SchoolServer() {
        apis.add(accounts);
        apis.add(files);
        apis.add(push);
        apis.add(chat);
        apis.add(new MovieApi());
        apis.add(new OldScreenApi());
    }
    /** Every request received, in order. */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1 and returns the base URL (no trailing slash). */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The last request received on a path, or null. */
    public RecordedRequest last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getPath().startsWith(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getPath();
        int q = path.indexOf('?');
        String route = q < 0 ? path : path.substring(0, q);
        try {
            if (route.equals("/intfapp/appmessages/liststatic.do")) {
                return ok(listStatic());
            }
            for (Api api : apis) {
                MockResponse response = api.handle(this, route, request);
                if (response != null) {
                    return response;
                }
            }
            File file = new File(WWW, route);
            if (file.isFile() && file.getCanonicalPath().startsWith(WWW.getCanonicalPath())) {
                return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
            }
            if (route.endsWith(".do") || route.endsWith(".jsp")) {
                return page(route);
            }
            return new MockResponse().setResponseCode(404).setBody("not found");
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /** An answer of the API: status 200 and the data as JSON text. */
    public static MockResponse ok(Object data) {
        return answer(200, "操作成功", data);
    }

    public static MockResponse answer(int statusCode, String message, Object data) {
        JSONObject jo = new JSONObject();
        jo.put("statusCode", statusCode);
        jo.put("message", message);
        jo.put("jsontxt", data == null ? null : JSON.toJSONString(data));
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(jo.toJSONString());
    }

    /** A plain page named after its path. */
    private static MockResponse page(String route) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<html><head><title>" + route + "</title></head><body>" + route + "</body></html>");
    }

    /** The offline resources: every file under www/static/js, with its time; the version is the newest time. */
    private JSONObject listStatic() {
        List<JSONObject> resources = new ArrayList<>();
        long version = 0;
        File[] files = new File(WWW, "static/js").listFiles();
        if (files != null) {
            for (File f : files) {
                JSONObject r = new JSONObject();
                r.put("path", "/static/js/" + f.getName());
                r.put("updateAt", f.lastModified());
                resources.add(r);
                version = Math.max(version, f.lastModified());
            }
        }
        JSONObject jo = new JSONObject();
        jo.put("version", version);
        jo.put("android", "1");
        jo.put("resources", resources);
        return jo;
    }
}
