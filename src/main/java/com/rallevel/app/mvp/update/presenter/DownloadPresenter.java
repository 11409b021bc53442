package com.rallevel.app.mvp.update.presenter;

import android.app.Activity;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.a.b;
import com.jalletia.devring.http.support.body.ProgressInfo;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.mvp.file.model.DownloadModel;
import com.rallevel.app.mvp.update.AppVersionUtils;

import java.io.File;

/**
 * 下载新版本 APK 并安装
 */
public class DownloadPresenter {

    private final Activity activity;

    public DownloadPresenter(Activity activity) {
        this.activity = activity;
    }

    public void downloadApk(String versionName, String url) {
        final File file = new File(AppConfig.downloadDir, "32k12_" + versionName + ".apk");
        ToastUtil.show("正在下载新版本" + versionName);
        DevRing.httpManager().downloadRequest(file, new DownloadModel().download(url), new b(url) {
            @Override
            public void b(boolean isSuccess, String savePath) {
                LogUtil.d("新版本已下载：" + savePath);
                if (isSuccess) {
                    AppVersionUtils.installApk(activity, savePath);
                }
            }

            @Override
            public void a(long total, HttpThrowable httpThrowable) {
                LogUtil.e("新版本下载失败：" + httpThrowable.message);
                file.delete();
                ToastUtil.show("新版本下载失败：" + httpThrowable.message);
            }

            @Override
            public void a(ProgressInfo progressInfo) {
                LogUtil.d("新版本下载进度：" + progressInfo.d());
            }
        }, "downloadApk");
    }
}
