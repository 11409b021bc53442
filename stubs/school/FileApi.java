// Part of the school server stand-in (see SchoolServer): audio/video conversion and the app's version data.
package school;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * /intfapp/file/convert.do (url, path) converts the file the url names when it exists under www;
 * /intfapp/app/version.do answers www/app/version.json.
 */
public class FileApi implements SchoolServer.Api {

    /** Paths (under www) of the files converted, in order. */
    public final List<String> converted = new CopyOnWriteArrayList<>();

    @Override
    public MockResponse handle(SchoolServer server, String route, RecordedRequest request) throws Exception {
        if (route.equals("/intfapp/file/convert.do")) {
            HttpUrl url = HttpUrl.parse(String.valueOf(form(request).queryParameter("url")));
            File file = url == null ? null : new File(SchoolServer.WWW, String.join("/", url.pathSegments()));
            if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(SchoolServer.WWW.getCanonicalPath())) {
                return SchoolServer.answer(300, "文件不存在", null);
            }
            converted.add(url.encodedPath());
            return SchoolServer.ok(null);
        }
        if (route.equals("/intfapp/app/version.do")) {
            File file = new File(SchoolServer.WWW, "app/version.json");
            return SchoolServer.ok(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        }
        return null;
    }

    /** The form-encoded body as the query of a URL, to read its fields. */
    private static HttpUrl form(RecordedRequest request) {
        return HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8());
    }
}
