/*
 * Uploads one local file as a multipart form POST on the shared OkHttp client and reports to the
 * single listener held by the singleton. initUpload gets the file size before sending. On a
 * response, onUploadProcess gets the full size and then onUploadDone gets the HTTP code and body.
 * On failure, onUploadDone gets UPLOAD_FAILED and the exception message. The listener must be set
 * before uploadFile, and results arrive on OkHttp's callback thread.
 */
package s.tools;

import android.net.Uri;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.util.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传：multipart POST（带登录 Cookie），结果回调给监听器（在请求线程）
 */
public class UploadUtil {

    /** 请求失败（没有响应）时回调的响应码 */
    public static final int UPLOAD_FAILED = -1;

    /**
     * Eagerly created shared instance, so every caller shares its one listener.
     */
    private static final UploadUtil INSTANCE = new UploadUtil();

    private OnUploadProcessListener onUploadProcessListener;

    public static UploadUtil getInstance() {
        return INSTANCE;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * 上传文件
     *
     * @param fileUri    本地文件
     * @param fileKey    表单字段名
     * @param requestURL 上传地址
     */
    public void uploadFile(Uri fileUri, String fileKey, String requestURL) {
        final File file = new File(fileUri.getPath());
        // Captured at call time, so a listener set later does not receive this upload's results.
        final OnUploadProcessListener listener = onUploadProcessListener;
        // File.length() returns 0 for a missing file, so that case starts with size 0.
        listener.initUpload((int) file.length());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileKey, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(requestURL).post(body).build();
        LogUtil.d("上传文件：" + file.getPath() + " -> " + requestURL);
        DevRing.httpManager().client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onUploadDone(UPLOAD_FAILED, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text before reporting, which also consumes the response.
                String msg = response.body().string();
                // No incremental progress is tracked; the full length is reported once, after the
                // server answers.
                listener.onUploadProcess((int) file.length());
                listener.onUploadDone(response.code(), msg);
            }
        });
    }

    /**
     * 上传状态监听
     */
    public interface OnUploadProcessListener {
        /** 上传结束：HTTP 响应码（失败为 UPLOAD_FAILED）与响应内容 */
        void onUploadDone(int responseCode, String msg);

        /** 已上传的大小 */
        void onUploadProcess(int uploadSize);

        /** 开始上传：文件大小 */
        void initUpload(int fileSize);
    }
}
