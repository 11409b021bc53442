/*
 * Streams a URL into a local file through DevRing's download request, with DownloadModel building
 * the request. Only success is reported to DownloadView, using the name given at call time.
 * Progress and completion go to the log; on error the partial file is deleted and the view is not
 * told.
 */
package com.rallevel.app.mvp.file.presenter;

import android.content.Context;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.observer.DownloadObserver;
import com.jalletia.devring.http.support.body.ProgressInfo;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.mvp.file.model.DownloadModel;
import com.rallevel.app.mvp.file.view.DownloadView;

import java.io.File;

/**
 * 把网络文件下载到本地文件，完成后通知页面
 */
public class FileDownloader {

    private final DownloadView view;
    private final DownloadModel model;

    /**
     * The context argument is accepted but not kept.
     */
    public FileDownloader(Context context, DownloadView view, DownloadModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * @param file     保存到的文件
     * @param name     文件名称，完成时交给页面
     * @param url      下载地址
     * @param filePath 文件的来源信息，只记录在日志中
     */
    public void downloadFile(final File file, final String name, String url, String filePath) {
        LogUtil.d("下载文件：" + url + " -> " + file.getPath() + "（" + filePath + "）");
        // model.download(url) supplies the request, and DevRing saves the response into file and
        // reports back through this observer.
        DevRing.httpManager().downloadRequest(file, model.download(url), new DownloadObserver(url) {
            @Override
            public void onResult(boolean isSuccess, String savePath) {
                LogUtil.d("下载完成：" + savePath);
                // A result that finishes without success is only logged, and the view hears
                // nothing of it.
                if (isSuccess) {
                    view.onDownloadFileSucceed(name);
                }
            }

            @Override
            public void onError(long total, HttpThrowable httpThrowable) {
                LogUtil.e("下载失败：" + url + " " + httpThrowable.message);
                // Removes the partly written file; the boolean that delete returns is ignored.
                file.delete();
            }

            @Override
            public void onProgress(ProgressInfo progressInfo) {
                LogUtil.d("下载进度：" + progressInfo.getPercent());
            }
        }, "download");
    }
}
