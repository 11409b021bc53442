/*
 * Handles file downloads started either by the web view's download listener or by page script
 * through downloadFile, and routes both through dispatchDownload. Files whose name maps to
 * audio/amr, audio/x-m4a or video/mp4 go to the format converter first and are downloaded only
 * when it reports success; all other files go straight to downloadFileIfNeeded. A file already
 * present in AppConfig.downloadDir is opened at once; otherwise an empty file is created and
 * handed to the downloader. The downloader's success callback then either applies a patch or opens
 * the file, and downloadedFile carries the target between these steps.
 */
package com.rallevel.app.activity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.tools.FileUtil;
import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;
import com.tencent.smtt.sdk.DownloadListener;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.file.FileOpener;
import com.rallevel.app.mvp.file.MimeTypes;
import com.rallevel.app.mvp.file.model.ConvertModel;
import com.rallevel.app.mvp.file.model.DownloadModel;
import com.rallevel.app.mvp.file.presenter.FileDownloader;
import com.rallevel.app.mvp.file.presenter.FormatConverter;
import com.rallevel.app.mvp.file.view.DownloadView;

import java.io.File;

public class BaseFileDownloadWebViewActivity extends BaseLocationWebViewActivity implements DownloadView {
    /**
     * Created in initPresenters with this activity as its DownloadView, so results come back
     * through onDownloadFileSucceed.
     */
    protected FileDownloader downloader;
    private FormatConverter formatConverter;
    /**
     * Set by each download request and by each success callback, so openDownloadedFile always acts
     * on the most recent target.
     */
    private File downloadedFile;


    @Override
    protected void initPresenters(){
        super.initPresenters();
        formatConverter = new FormatConverter(this,new ConvertModel());
        downloader = new FileDownloader(this,this,new DownloadModel());

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                LogUtil.d("下载操作监听------");
                // 获取到下载地址
                final String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
                final String filePath = AccountHelper.getSavePath(downloadUrl);
                dispatchDownload(downloadUrl,filePath,fileName);
            }
        });
    }


    /**
     * 保存文件到本地的方法
     * @param downloadUrl 下载地址
     * @param fileName 保存的文件名称
     * @param downloadType 下载类型
     */
    @JavascriptInterface
    public void downloadFile(String downloadUrl,String fileName,int downloadType) {

        LogUtil.d("下载文件url："+downloadUrl);
        LogUtil.d("下载文件name:"+fileName);
        // Unlike the listener path, which derives the save path from the URL, script calls always
        // use the default save path.
        dispatchDownload(downloadUrl,AccountHelper.getDefaultSavePath(),fileName);

    }

    private void dispatchDownload(String downloadUrl,String filePath,String fileName){
        String mimeType = MimeTypes.getMimeType(fileName);
        // An unknown extension falls back to a type that is not in the conversion list, so such
        // files are downloaded directly.
        if (TextUtils.isEmpty(mimeType)){
            mimeType = "application/x-javascript";
        }
        LogUtil.d(mimeType);
        if ("audio/amr".equals(mimeType)||"audio/x-m4a".equals(mimeType)||"video/mp4".equals(mimeType)) {
            //该音频文件则先转换
            formatConverter.convert(downloadUrl,filePath,new SimpleCallback(){
                @Override
                public void onResult(boolean success) {
                    super.onResult(success);
                    LogUtil.d("下载："+success);
                    if (success){
                        // The download still uses the original downloadUrl; conversion only has to
                        // finish first.
                        downloadFileIfNeeded(downloadUrl,fileName,filePath);
                    }else {
                        // The toast is posted to the main thread because this callback's thread is
                        // not guaranteed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("文件正在转换中...请稍候重试");
                            }
                        });
                    }
                }
            });
        }else {
            downloadFileIfNeeded(downloadUrl,fileName,filePath);
        }
    }

    private void downloadFileIfNeeded(String downloadUrl,String fileName,String filePath){
        // The cache check uses the name only, so two URLs ending in the same file name share one
        // local file, and the second request just opens the first file.
        downloadedFile = new File(AppConfig.downloadDir, fileName);
        if (!downloadedFile.exists()){
            // The empty target file is created before the download starts, so it exists while the
            // bytes are still arriving.
            downloadedFile = FileUtil.createFile(AppConfig.downloadDir, fileName);
            LogUtil.d("-------------文件未下载");
            downloader.downloadFile(downloadedFile, fileName,downloadUrl, filePath);
        }else {
            LogUtil.d("-------------文件已下载");
            openDownloadedFile();
        }
    }

    private void openDownloadedFile(){
        // If the download left no file behind, nothing is opened.
        if(downloadedFile.exists()){
            FileOpener.openFile(this,downloadedFile.getPath(),downloadedFile);
        }
    }

    @Override
    public void onDownloadFileSucceed(String name) {
        //下载的是补丁文件
        if(name.contains("patch_signed_7zip")){
            //处理这个补丁
            applyPatch();
        }else {
            //进行文件的后续操作：打开下载完成的这个文件
            downloadedFile = new File(AppConfig.downloadDir, name);
            openDownloadedFile();
        }
    }

    private void applyPatch(){
        // The patch is read from a fixed path under the root directory, not from downloadDir, and
        // Tinker is called only if that file exists.
        String path = AppConfig.getRootPath()+"/static/app/patch/patch_signed_7zip.apk";
        File file = new File(path);
        LogUtil.d("补丁开始检查");
        if(file.exists()){
            com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), path);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending HTTP requests tagged "download" so they don't outlive the activity.
        DevRing.httpManager().stopRequestByTag("download");
    }
}
