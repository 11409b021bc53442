/*
 * Answers the web page's file-input requests by offering camera, video, voice recording, album or
 * file picking, then hands the chosen Uris back to the page. Both chooser entry points store the
 * page's callback and call showOptions4html: openFileChooser stores a single-Uri callback in
 * uploadMessage, and onShowFileChooser stores an array callback in uploadMessageAboveL.
 * showOptions4html either starts the only option directly or shows a list dialog. startChooser
 * launches the matching activity with its request code, and onActivityResult delivers the result
 * to whichever callback is stored and then clears it. Cancelled or failed picks send null. options
 * and cameraUri carry state from the chooser call to the result.
 */
package com.rallevel.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jalletia.devring.util.LogUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.rallevel.app.R;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.mvp.file.MediaIntentHelper;
import com.rallevel.app.view.dialog.DialogUtils;
import com.rallevel.app.view.progress.WebProgressBarView;
import com.rallevel.app.view.x5webview.CustomWebViewClient;
import com.rallevel.app.view.x5webview.ProgressWebChromeClient;

import java.util.ArrayList;
import java.util.List;

public class BaseFileWebViewActivity extends BaseBadgeWebViewActivity {
    /**
     * The other request codes are literals: 17 camera, 68 video, 51 file, 188 album;
     * onActivityResult also accepts 34, which nothing here starts.
     */
    public static final int REQUEST_CODE_RECORD = 85;

    protected ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * These defaults stay in use until onShowFileChooser rewrites the array; openFileChooser never
     * rewrites it, so it reuses whatever the last array was.
     */
    private String[] options = {"拍照", "视频", "录音", "选择图片", "选择文件"};
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Output Uri of the last capture intent, used as the result when the returned Intent carries
     * no data.
     */
    private Uri cameraUri;
    protected Intent intent;
    @BindView(R.id.addLL)
    View addLL;
    @BindView(R.id.groupLL)
    View groupLL;

    @Override
    protected void initViews(){
        super.initViews();
        webView.setWebViewClient(new CustomWebViewClient(this,addLL,groupLL));
        webView.setWebChromeClient(new ChooserChromeClient(titleTv, progressBar));
    }

    public class ChooserChromeClient extends ProgressWebChromeClient {

        public ChooserChromeClient(TextView titleTv, WebProgressBarView progressBar) {
            super(titleTv, progressBar);
        }

        public void openChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            openFileChooserCallBack(valueCallback, acceptType);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openChooser(uploadFile, acceptType);
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.d("--------------------选择文件");
            // Each non-blank accept type is split on "-" and each part is mapped to a label, so
            // "camera-album" gives the camera and album labels. Every non-blank type replaces
            // options, so only the last one counts; if all types are blank, the previous options
            // are kept.
            for (int i = 0; i < fileChooserParams.getAcceptTypes().length; i++) {
                String type = fileChooserParams.getAcceptTypes()[i].toString();
                if (!org.jsoup.internal.StringUtil.isBlank(type)) {
                    String[] types = type.split("-");
                    options = new String[types.length];
                    for (int j = 0; j < types.length; j++) {
                        if (types[j].contains("camera")) {
                            options[j] = getApplication().getString(R.string.camera);
                        } else if (types[j].contains("video")) {
                            options[j] = getApplication().getString(R.string.video);
                        } else if (types[j].contains("voice")) {
                            options[j] = getApplication().getString(R.string.voice);
                        } else if (types[j].contains("album")) {
                            options[j] = getApplication().getString(R.string.album);
                        } else {// "file" 及其他类型：选择文件
                            options[j] = getApplication().getString(R.string.file);
                        }
                    }
                }
            }
            showFileChooserCallBack(valueCallback);
            // Returning true means this class takes charge of calling valueCallback, which
            // showOptions4html and onActivityResult do later.
            return true;
        }
    }

    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        uploadMessageAboveL = filePathCallback;
        showOptions4html();
    }

    public void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType) {
        uploadMessage = uploadFile;
        showOptions4html();
    }

    private void openCamera() {
        //调整系统相机启动
        intent = MediaIntentHelper.createCaptureIntent(intent, cameraUri, this, MediaIntentHelper.KIND_PHOTO);
        cameraUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        startActivityForResult(intent, 17);
    }
    public void showOptions4html() {
        // A single option skips the dialog and starts that chooser at once.
        if(options.length==1){
            startChooser(options[0]);
        }else {
            DialogUtils.showListDialog(this, "请选择操作", options, new SimpleCallback() {
                @Override
                public void onResult(boolean b) {
                    super.onResult(b);
                    // A false result from the dialog answers both pending callbacks with null, so
                    // the page is not left waiting.
                    if (!b) {
                        clearmUploadMsg();
                    }
                }

                @Override
                public void onSelected(String s) {
                    super.onSelected(s);
                    // The dialog reports the picked row as a string index, so "2" opens
                    // options[2].
                    int which = Integer.parseInt(s);
                    startChooser(options[which]);
                }
            });
        }
    }

    public void startChooser(String chooserType) {
        // Choices are matched against the same string resources that onShowFileChooser used to
        // build options, so a label only works if it matches one of these resources exactly.
        if (getString(R.string.camera).equals(chooserType)) {
            openCamera();
        } else if (getString(R.string.video).equals(chooserType)) {
            //调整系统视频启动
            intent = MediaIntentHelper.createCaptureIntent(intent, cameraUri, this, MediaIntentHelper.KIND_VIDEO);
            cameraUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            startActivityForResult(intent, 68);
        } else if (getString(R.string.voice).equals(chooserType)) {
            //调整系统录音启动
            intent = MediaIntentHelper.createCaptureIntent(intent, cameraUri, this, MediaIntentHelper.KIND_VOICE);
            cameraUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            startActivityForResult(intent, REQUEST_CODE_RECORD);
        } else if (getString(R.string.album).equals(chooserType)) {
            //调整系统图库启动
            openAlbum();
        } else if (getString(R.string.file).equals(chooserType)) {
            intent = MediaIntentHelper.createFileIntent();
            startActivityForResult(intent, 51);
        }
    }

    // 打开图片选择器，结果以请求码188返回
    private void openAlbum(){
        // Up to 9 images may be picked, or 30 when the current page URL contains the
        // article-create path; results return with request code 188.
        int maxCount = 9;
        if(webView.getUrl().contains("/ecloud/yclassesarticle/create.do"))
            maxCount = 30;
        PictureSelector.create(this)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(maxCount)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(188);
    }
    /**
     * 回调空值并清空uploadMessageAboveL和uploadMessage
     */
    public void clearmUploadMsg() {

        // Each callback gets null and is then dropped, so it is answered only once.
        if (uploadMessage!= null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * 当请求回调之后调用处理拍照，录音，图片，选择文件。
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, whatever the request, cancels both pending callbacks.
        if (resultCode != RESULT_OK) {
            clearmUploadMsg();
            return;
        }
        if (requestCode == 17||requestCode == 34||requestCode == 51
                ||requestCode == 68||requestCode == REQUEST_CODE_RECORD||requestCode == 188) { //拍照，录音，图片，选择文件。
            // Results that arrive with no pending callback are ignored.
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            LogUtil.d("-------------------------onActivityResult");
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            //如果是5.0及以上的就调用这个
            if (uploadMessageAboveL != null) {
                handleResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {//5.0以下就调用这个了
                if (uploadMessage == null) {
                    return;
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    // 5.0及以上的选择结果处理
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleResultAboveL(int requestCode, int resultCode, Intent data) {
        LogUtil.d("-------------------------onActivityResultAboveL");
        // One slot by default; album results replace it with an array sized to the selection.
        Uri[] results = new Uri[1];
        // Album results, and results carrying a data Uri, are read from the Intent; anything else
        // is treated as a capture whose output is cameraUri.
        if (data != null && (requestCode == 188 || data.getData() != null)) {
            if(requestCode == 188){
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                results = new Uri[selectedMedia.size()];
                for (int i=0;i<selectedMedia.size();i++){
                    String path;
                    if (selectedMedia.get(i).isCompressed()){
                        path = selectedMedia.get(i).getCompressPath();
                    }else {
                        path = selectedMedia.get(i).getPath();
                    }
                    if (org.jsoup.internal.StringUtil.isBlank(path)){
                        results[i] = data.getData();
                    }else {
                        results[i] = Uri.parse("file://" + path);
                    }
                }
            }else {
                // The content Uri is resolved to a file path; if none is found, the original Uri
                // is returned as is.
                String dataString = MediaIntentHelper.getPath(getApplicationContext(),data.getData());
                //如果为空就是直接的路径了
                if (org.jsoup.internal.StringUtil.isBlank(dataString)) {
                    results[0] = data.getData();
                } else {
                    //有啊就是事先写好的路径
                    results[0] = Uri.parse("file://" + dataString);
                }
            }
        } else {//没有返回地址时表示相机拍照等返回（结果在事先准备的 cameraUri）
            //是直接调用的过来
            LogUtil.d("info---", "uriTakePhoto==" + cameraUri);//一旦调用了相机,就会有数据
            // This may be null if no capture intent set cameraUri before this result.
            results[0] = cameraUri;
        }
        // Both the callback and cameraUri are reset after delivery, so a later capture does not
        // reuse the old output Uri.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
            cameraUri = null;
        }
    }
}
