/*
 * Downloads the APK for a version into AppConfig.downloadDir and then opens the system installer
 * on it. The file name is fixed per version; for example, version 2.1 saves as 32k12_2.1.apk.
 */
package com.rallevel.app.mvp.update.presenter;

import android.app.Activity;

import com.jalletia.devring.util.toast.ToastUtil;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.mvp.file.model.DownloadModel;
import com.rallevel.app.mvp.file.presenter.FileDownloader;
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
        // The lambda ignores the name it receives and installs from the precomputed path.
        new FileDownloader(activity, name -> AppVersionUtils.installApk(activity, file.getPath()), new DownloadModel())
                .downloadFile(file, file.getName(), url, url);
    }
}
