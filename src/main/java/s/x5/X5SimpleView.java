/*
 * Runs a web page inside an X5 WebView and links it to native features: webViewInit loads urlRoot
 * plus a path and installs the chrome client, the web view client, a download handler and the
 * JsBridge exposed to scripts as "app". Image picking goes through PhotoSelectActivity and the
 * shared MPhoto selection. onActivityResult sends the picks either to the page's pending
 * file-chooser callback or, for an avatar, through cropping, UploadUtil and the result handler. wv
 * and video_fullView are assigned only in webViewInit, and onResume, onPause and onDestroy
 * dereference them, so subclasses must call it from onCreate after setting a layout that holds
 * both views.
 */
package s.x5;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.rallevel.app.R;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.model.Constants;
import com.rallevel.app.model.UserExtras;
import com.rallevel.app.service.LoginService;
import com.rallevel.app.view.x5webview.X5WebView;
import com.rallevel.app.view.ShowImageFromWebView;
import com.rallevel.app.view.X5MenuView;
import com.rallevel.app.wxapi.WxPayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.olimsw.fimageselectorlibrary.MPhoto;
import me.olimsw.fimageselectorlibrary.bean.PhotoInfo;
import me.olimsw.fimageselectorlibrary.ui.PhotoSelectActivity;

import net.lemonsoft.lemonbubble.LemonBubble;
import net.lemonsoft.lemonbubble.LemonBubbleInfo;
import net.lemonsoft.lemonbubble.enums.LemonBubbleLayoutStyle;
import net.lemonsoft.lemonbubble.enums.LemonBubbleLocationStyle;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import s.console.ConsoleMsgHelper;
import s.tools.ImageUtil;
import s.tools.StringUtil;
import s.tools.UploadUtil;

/**
 * Abstract base activity; it also acts as the upload listener, so upload results come back to
 * onUploadDone here.
 */
public abstract class X5SimpleView extends AppCompatActivity implements UserExtras, UploadUtil.OnUploadProcessListener {

    protected X5WebView wv;
    protected ProgressBar wvProBar;//网页读取进度条
    private FrameLayout video_fullView;
    /**
     * Pending callback from the single-file openFileChooser path. It is answered once in
     * onActivityResult or clearmUploadMsg and then set to null.
     */
    protected ValueCallback<Uri> mUploadMsg;
    /**
     * Pending callback from onShowFileChooser, which takes an array of Uris. It is answered and
     * set to null the same way as mUploadMsg.
     */
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    private IX5WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * A non-null value means a fullscreen video view is showing; inCustomView and the back key
     * rely on this.
     */
    private View xCustomView;
    private myWebChromeClient xwebchromeclient;

    /**
     * The two request codes tell onActivityResult which picker flow produced the current MPhoto
     * selection.
     */
    protected static final int REQUEST_CODE_PICK_IMAGE = 520;//选择多张图片，用于webview上传
    protected static final int REQUEST_CODE_UPDATE_IMAGE = 1314;//选取照片，用于更新用户头像
    protected String urlRoot = AppConfig.getBaseUrl();
    protected Context context;
    private String TAG = "X5SimpleView";

    /**
     * Built during field initialisation, so it runs on the main looper. It clears every cookie,
     * logs out without the extra flag and closes this screen; the message's what value is not
     * read.
     */
    Handler logoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            CookieSyncManager.createInstance(X5SimpleView.this);
            CookieManager.getInstance().removeAllCookie();
            LoginService.logout(context, false);
            finish();
            return false;
        }
    });

    /**
     * Filled only by showSource and null until a page reports matching images; its contents are
     * passed to the image viewer.
     */
    private List<String> listImgSrc;//webview里的图片链接，可以直接显示大图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must come before any setContentView, so subclasses set their layout after calling
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏

    }

    protected void webViewInit(String pathURL) {
        fixDirPath();//初始化保存图片路径
        wv = (X5WebView) this.findViewById(R.id.x5wv);
        wv.setVisibility(View.VISIBLE);
        video_fullView = (FrameLayout) this.findViewById(R.id.video_fullView);
        // Only methods marked @JavascriptInterface on JsBridge can be reached from page script,
        // under the name window.app.
        wv.addJavascriptInterface(new JsBridge(), "app");
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv.setWebViewClient(new X5WebViewClient());
        xwebchromeclient = new myWebChromeClient();
        wv.setWebChromeClient(xwebchromeclient);

        // Downloads are not handled in the WebView; the URL goes to an ACTION_VIEW intent so
        // another app can open it.
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        wv.loadUrl(urlRoot + pathURL);
    }


    public class myWebChromeClient extends WebChromeClient {

        /**
         * Each openFileChooser overload ends in openFileChooserCallBack; acceptType and capture
         * are dropped there and the same picker opens.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            openFileChooserCallBack(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * Returning true means this activity now owns filePathCallback and must call
         * onReceiveValue on it, even with null, before the page can open another chooser.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {

            showFileChooserCallBack(filePathCallback);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            String rTitle = title;
            // Titles longer than 13 characters keep their first 12 plus "...". A 20-character
            // title is shown as 15 characters, and a 13-character title is shown whole.
            if (title.length() > 13) {
                rTitle = title.substring(0, 12) + "...";
            }
            // Writes to a static view on X5MenuView, so that menu view must exist before the first
            // title arrives.
            X5MenuView.wvTitle.setText(rTitle);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // The bar is looked up lazily on the first progress event, because a subclass may set
            // wvProBar itself.
            if (wvProBar == null)
                wvProBar = (ProgressBar) X5SimpleView.this.findViewById(R.id.wvProBar);

            if (progress == 100) {
                wvProBar.setVisibility(View.GONE);
            } else {
                wvProBar.setVisibility(View.VISIBLE);
                wvProBar.setProgress(progress);
            }

            super.onProgressChanged(webView, progress);
        }

        /**
         * Returning true replaces the WebView's default alert. The dialog cannot be cancelled, so
         * OK is the only way out and confirm() always resolves the script's alert.
         */
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {

            AlertDialog.Builder b = new AlertDialog.Builder(webView.getContext());
            b.setIcon(R.mipmap.tanlelogo);
            b.setTitle(R.string.common_title);
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    jsResult.confirm();
                }

            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }

        /**
         * OK calls confirm; Cancel, the back key or a tap outside call cancel. Every way out of
         * the dialog resolves the script's confirm() call.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle(R.string.common_title);
            b.setIcon(R.mipmap.tanlelogo);
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            b.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            b.create().show();
            return true;
        }

        /**
         * 全屏播放配置
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // Switches to landscape before showing the video. If a custom view is already shown,
            // the new one is refused at once through its own callback.
            X5SimpleView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            wv.setVisibility(View.INVISIBLE);
            if (xCustomView != null) {
                customViewCallback.onCustomViewHidden();
            } else {
                video_fullView.addView(view);
                xCustomView = view;
                xCustomViewCallback = customViewCallback;
                video_fullView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Has no effect when no custom view is showing. Otherwise it restores portrait and
            // removes the video, tells the WebView the view was hidden and shows the page again.
            if (xCustomView != null) {
                X5SimpleView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                xCustomView.setVisibility(View.GONE);
                video_fullView.removeView(xCustomView);
                xCustomView = null;
                video_fullView.setVisibility(View.GONE);
                xCustomViewCallback.onCustomViewHidden();
                wv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 视频加载时进程loading
         */
        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            // Only console.warn messages from the page go to ConsoleMsgHelper; other levels go
            // only to default handling.
            if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.WARNING)) {//Console.warn();提交至app的数据
                ConsoleMsgHelper.handle(consoleMessage.message(), X5SimpleView.this);
            }
            return super.onConsoleMessage(consoleMessage);
        }

    }

    /* JsBridge
     * android与网页交互的桥梁
   */
    class JsBridge {

        @JavascriptInterface
        public void logout() {
            // 网页的调用不在主线程，对话框要在主线程创建
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setIcon(R.mipmap.tanlelogo)
                            .setMessage("您确定退出登录吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logoutHandler.sendEmptyMessage(110);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                }
            });
        }

        /**
         * 调出app微信支付
         *
         * @param params
         */
        @JavascriptInterface
        public void wxpay(final String params) {
            // The full payment parameter string is written to the log before the payment call,
            // which runs on the UI thread.
            Log.i("微信支付参数", params);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WxPayUtils.pay(context, params);
                }
            });
        }

        /**
         * 返回上传图片的html标签的字符串，如果没有则返回""
         *
         * @return 返回上传图片的html标签的字符串
         */
        @JavascriptInterface
        public String getUploadImg() {
            // Builds one img tag for each selected photo that still exists on disk, using the
            // MPhoto selection left by the last picker run. It returns "" when nothing is
            // selected.
            String result = "";
            List<PhotoInfo> list = MPhoto.getInstance().getSelectedList();
            if (list != null && !list.isEmpty()) {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    String sourcePath = list.get(i).getPhotoPath();
                    if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                        //根据path获取图片信息
                        Bitmap bm = BitmapFactory.decodeFile(sourcePath);
                        // The longer side is scaled down to 350 and the other side keeps the
                        // ratio. For 1000x500 the ratio is 2, reduceNum is 1000/350≈2.857, and the
                        // result is width 350, height 175. For 300x800 the height is capped:
                        // 131x350.
                        int Max = 350, height, width;//最大边长
                        height = bm.getHeight();//获取高
                        width = bm.getWidth();//获取宽
                        Double Ratio = (double) width / height;//边长比=Width/Height。按比例缩放照片长宽，横向照片宽度固定，纵向照片高度固定
                        if (Ratio >= 1) {
                            if (width > Max) {
                                double reduceNum = (double) width / Max;
                                height = (int) (height / reduceNum);
                                width = Max;
                            }
                        } else {
                            if (height > Max) {
                                double reduceNum = (double) height / Max;
                                width = (int) (width / reduceNum);
                                height = Max;
                            }
                        }
                        // src is the local file path, not a URL.
                        result += "<img src=\"" + sourcePath + "\" height='" + height + "' width='" + width + "' border=\"2\"/>";
                    }
                }
            }
            Log.i(TAG, result);
            return result;
        }

        /**
         * 更新用户头像
         */
        @JavascriptInterface
        public void updateHImg() {
            // Starts the single-image avatar flow: picker, then crop, then upload, then reload.
            showOptions();
        }

        /**
         * 点击webview里的图片，开启查阅大图
         */
        @JavascriptInterface
        public void startShowImageActivity(final String imgUrl) {
            // Bridge calls do not arrive on the main thread, so the dialog is built inside
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String[] ops = {"查看", "取消"};
                    builder.setItems(ops, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // The tapped URL is made absolute. The full list goes along
                                    // too, and it is null if showSource never found images.
                                    String IMGUrl = StringUtil.getHttpAbsolutePath(imgUrl);
                                    Intent intent = new Intent();

                                    intent.putExtra(Constants.IMAGE_URL, IMGUrl);
                                    intent.putStringArrayListExtra(Constants.IMAGE_URL_ALL,
                                            (ArrayList<String>) listImgSrc);
                                    intent.setClass(context, ShowImageFromWebView.class);
                                    context.startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    builder.show();
                }
            });
        }

        /**
         * @param htmlStr 网页内容
         * @Description 解析网页，取得图片链接
         */
        @JavascriptInterface
        public void showSource(String htmlStr) {
            // Keeps src values only from img tags under the element with id img-showc. Blank
            // results after conversion to absolute paths are skipped.
            Document doc = Jsoup.parse(htmlStr);
            //获取id为img-showc的元素下的所有img标签
            Elements elements = doc.select("#img-showc img");
            if (elements != null && elements.size() > 0) {
                // The list is replaced only when at least one tag matches; otherwise the earlier
                // list stays.
                listImgSrc = new ArrayList<>();
                for (Element element : elements) {
                    String imgPath = element.attr("src");
                    imgPath = StringUtil.getHttpAbsolutePath(imgPath);
                    if (!StringUtil.isBlank(imgPath))
                        listImgSrc.add(imgPath);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv.onResume();
        // pauseTimers and resumeTimers are paired across onPause and onResume so the WebView's
        // timers stop while this screen is in the background.
        wv.resumeTimers();
        // Keeps landscape if fullscreen video set it; any other requested orientation is forced
        // back to portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            X5SimpleView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wv.onPause();
        wv.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any fullscreen video view before the WebView is destroyed.
        video_fullView.removeAllViews();
        wv.destroy();
    }

    private void fixDirPath() {
        // Creates the image save directory if it is missing; the result of mkdirs is not checked.
        String path = Constants.IMAGE_SAVE_PATH;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
        // Forces portrait even when no custom view was showing and onHideCustomView did nothing.
        X5SimpleView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen video, then moves back in WebView history, and only then
        // falls through to the default, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && inCustomView()) {
            hideCustomView();
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stores the page's callback so onActivityResult can answer it after the picker returns.
        mUploadMsg = uploadMsg;
        showOptions4html();
    }

    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        mUploadMsg5Plus = filePathCallback;
        showOptions4html();
    }


    public void showOptions4html() {
        // clear() drops the previous selection so old picks are not returned; up to 9 images may
        // be chosen.
        MPhoto.getInstance().setMaxSelectCount(9);
        MPhoto.getInstance().clear();
        Intent intent = new Intent(this, PhotoSelectActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    public void showOptions() {
        // Same picker with a limit of one image and a different request code, so the result goes
        // to cropping rather than to the page.
        MPhoto.getInstance().setMaxSelectCount(1);
        MPhoto.getInstance().clear();
        Intent intent = new Intent(this, PhotoSelectActivity.class);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selection is read from the MPhoto singleton, not from data, whatever the request
        // code.
        List<PhotoInfo> list = MPhoto.getInstance().getSelectedList();
        if (list == null || list.isEmpty()) {
            Log.i(TAG, "没有选择任何文件");
            // 未选择文件时也要回应网页，否则之后的选择无效
            clearmUploadMsg();
            return;
        }

        // A finished crop starts the upload of the cropped file before the switch runs.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            Log.i(TAG, Crop.getOutput(data) + "");
            toUploadFile(Crop.getOutput(data));
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                try {
                    if (mUploadMsg != null || mUploadMsg5Plus != null) {

                        int len = list.size();//选择图片的个数

                        List<Uri> uris = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            String sp = list.get(i).getPhotoPath();//获取照片的路径
                            if (!TextUtils.isEmpty(sp) && new File(sp).exists()) {
                                uris.add(Uri.fromFile(new File(sp)));
                            } else {
                                Toast.makeText(getApplicationContext(), sp + ":文件不存在", Toast.LENGTH_LONG).show();
                            }
                        }

                        // The single-file callback gets the first existing file or null. Otherwise
                        // the array callback gets every existing file, possibly an empty array.
                        // Each is set to null after use.
                        if (mUploadMsg != null) {
                            mUploadMsg.onReceiveValue(uris.isEmpty() ? null : uris.get(0));
                            mUploadMsg = null;
                        } else {
                            mUploadMsg5Plus.onReceiveValue(uris.toArray(new Uri[0]));
                            mUploadMsg5Plus = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CODE_UPDATE_IMAGE:
                // Only the first pick is used, and cropping starts only when ImageUtil accepts the
                // path as an image.
                String sourcePath = list.get(0).getPhotoPath();
                if (ImageUtil.isIMGFile(sourcePath))
                    beginCrop(Uri.fromFile(new File(sourcePath)));
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪图片
     *
     * @param source
     */
    private void beginCrop(Uri source) {

        // Always crops to the same file from Constants; the handler deletes it after a successful
        // upload.
        Uri destination = Uri.fromFile(Constants.getHeadPortraitCropped());

        // Makes a square crop no larger than 400x400. Crop returns its result to onActivityResult
        // with Crop.REQUEST_CROP.
        Crop.of(source, destination).withMaxSize(400, 400).asSquare().start(this);
    }


    /**
     * 将图片上传至服务器
     *
     * @param picPath
     */
    private void toUploadFile(Uri picPath) {
        // The file is sent under the form field "pic" to the avatar update endpoint; this activity
        // receives the result callbacks.
        String fileKey = "pic";
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
        uploadUtil.uploadFile(picPath, fileKey, AppConfig.getUrl("/ecloud/personal/updateimg.do"));
    }

    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {
    }

    @Override
    public void onUploadDone(int responseCode, String msg) {
        Log.i(TAG, responseCode + "-->" + msg);
        if (responseCode == 200) {
            try {
                JSONObject jsonObj = new JSONObject(msg);
                responseCode = jsonObj.getInt("statusCode");
            } catch (Exception e) {
                e.printStackTrace();
                responseCode = 300;
            }
        }

        Message message = Message.obtain();
        message.obj = msg;
        message.what = responseCode;
        // Posting to handler runs the bubble and reload work on the thread that created the
        // handler.
        handler.sendMessage(message);
    }

    /**
     * Created during field initialisation on the main looper. Only what 200 counts as success;
     * every other code shows the failure bubble.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    LemonBubbleInfo myInfo = LemonBubble.getRoundProgressBubbleInfo();
                    myInfo.setLocationStyle(LemonBubbleLocationStyle.BOTTOM);
                    myInfo.setLayoutStyle(LemonBubbleLayoutStyle.ICON_LEFT_TITLE_RIGHT);
                    myInfo.setTitle("正在同步数据..");
                    myInfo.setTitleFontSize(14);
                    myInfo.setBubbleSize(200, 50);
                    myInfo.setProportionOfDeviation(0.1f);

                    LemonBubble.showBubbleInfo(X5SimpleView.this, myInfo);

                    // After 3000 ms the page reloads so the new avatar shows, the cropped file is
                    // deleted, and a success bubble shows for 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wv.reload();
                            Constants.delHeadPortraitCropped();
                            LemonBubble.showRight(X5SimpleView.this, "上传头像成功", 2000);
                        }
                    }, 3000);
                    break;
                default:
                    Log.e(TAG, "上传头像失败--default");
                    LemonBubble.showError(context, "上传头像失败", 2000);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public void clearmUploadMsg() {
        // Answering null, rather than leaving the callback pending, lets the page open the chooser
        // again later.
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }

        if (mUploadMsg5Plus != null) {
            mUploadMsg5Plus.onReceiveValue(null);
            mUploadMsg5Plus = null;
        }
    }
}
