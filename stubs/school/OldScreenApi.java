// Part of the school server stand-in (stubs/school): the older main screen's route, the head image upload
// (/ecloud/personal/updateimg.do, multipart/form-data with the file in the part "pic").
package school;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public class OldScreenApi implements SchoolServer.Api {
    /** Where uploaded files are stored. */
    public final File uploadDir = new File(System.getProperty("java.io.tmpdir"), "school-upload");
    /** The last file stored, or null. */
    public File lastUpload;

    @Override
    public MockResponse handle(SchoolServer server, String route, RecordedRequest request) throws Exception {
        if (!route.equals("/ecloud/personal/updateimg.do")) {
            return null;
        }
        String contentType = request.getHeader("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            return SchoolServer.answer(300, "没有上传文件", null);
        }
        ByteString delimiter = ByteString.encodeUtf8("--" + contentType.substring(contentType.indexOf("boundary=") + 9));
        ByteString body = request.getBody().readByteString();
        ByteString headerEnd = ByteString.encodeUtf8("\r\n\r\n");
        // each part: "--boundary\r\n" headers "\r\n\r\n" content "\r\n--boundary"
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.size() + 2;
            int next = body.indexOf(delimiter, partStart);
            if (next < 0) {
                break;
            }
            ByteString part = body.substring(partStart, next - 2);
            int split = part.indexOf(headerEnd);
            String headers = part.substring(0, split).utf8();
            if (headers.contains("name=\"pic\"")) {
                String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                uploadDir.mkdirs();
                File file = new File(uploadDir, new File(fileName).getName());
                Files.write(file.toPath(), part.substring(split + headerEnd.size()).toByteArray());
                lastUpload = file;
                JSONObject data = new JSONObject();
                data.put("name", file.getName());
                data.put("size", file.length());
                return SchoolServer.ok(data);
            }
            start = next;
        }
        return SchoolServer.answer(300, "没有上传文件", null);
    }
}
