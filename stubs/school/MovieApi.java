// Part of the school server stand-in (see SchoolServer): the now-playing movie list MainActivity asks for.
package school;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * GET /movie/in_theaters?start=&count= answers {"subjects": [...]} with the movies of www/movies.json from start,
 * count of them at most (plain JSON, not the CipherMsgEntity wrapper).
 */
public class MovieApi implements SchoolServer.Api {

    @Override
    public MockResponse handle(SchoolServer server, String route, RecordedRequest request) throws Exception {
        if (!route.equals("/movie/in_theaters")) {
            return null;
        }
        HttpUrl url = request.getRequestUrl();
        int start = Integer.parseInt(param(url, "start", "0"));
        int count = Integer.parseInt(param(url, "count", "20"));
        JSONArray movies = JSON.parseArray(new String(
                Files.readAllBytes(new File(SchoolServer.WWW, "movies.json").toPath()), StandardCharsets.UTF_8));
        JSONArray subjects = new JSONArray();
        for (int i = start; i < movies.size() && i < start + count; i++) {
            subjects.add(movies.get(i));
        }
        JSONObject jo = new JSONObject();
        jo.put("subjects", subjects);
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(jo.toJSONString());
    }

    private static String param(HttpUrl url, String name, String defaultValue) {
        String value = url.queryParameter(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
