/*
 * Checks for a newer parent-app version and offers to download it. run blocks on the update
 * request, so it must run off the UI thread. It decrypts the reply and compares the family version
 * code with the installed one. If the new code is higher, it shows a dialog whose confirm button
 * starts DownloadPresenter. Any exception is logged and ends the check.
 */
package com.rallevel.app.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.entity.VersionEntity;
import com.rallevel.app.mvp.RequestCipher;
import com.rallevel.app.mvp.update.AppVersionUtils;
import com.rallevel.app.mvp.update.model.UpdateModel;
import com.rallevel.app.mvp.update.presenter.DownloadPresenter;
import com.rallevel.app.view.dialog.DialogUtils;

import java.util.HashMap;

/**
 * 检查更新（在子线程运行）：向服务器取版本信息，家长端版本号比已安装的新时提示下载
 */
public class APPUpdateTask implements Runnable {

    private final Activity activity;

    public APPUpdateTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // blockingFirst waits for the first emission and throws if the stream errors, which
            // lands in the catch below.
            CipherMsgEntity entity = new UpdateModel().checkUpdate(new HashMap<String, String>()).blockingFirst();
            // The body is decrypted and logged before the status check, so failed replies are
            // logged too.
            String json = RequestCipher.decrypt(false, entity);
            LogUtil.d("版本信息：" + json);
            if (entity.getStatusCode() != 200) {
                return;
            }
            VersionEntity version = JSON.parseObject(json, VersionEntity.class);
            String versionCode = version.getFamily_versionCode();
            // An empty code becomes 0, which is never higher than an installed code of 0 or more;
            // a non-numeric code throws and is logged. Example: 25 against an installed 24 shows
            // the dialog, and 24 does not.
            long versionCodeNew = TextUtils.isEmpty(versionCode) ? 0 : Long.parseLong(versionCode);
            if (versionCodeNew > AppVersionUtils.getVersionCode(activity)) {
                showUpdateDialog(version.getFamily_versionName(), AppConfig.getFullUrl(version.getFamily_versionUrl()));
            }
        } catch (Exception e) {
            LogUtil.e("检查更新失败：" + e.getMessage());
        }
    }

    /**
     * 提示更新（DialogUtils 切到UI线程显示），确定后下载安装
     */
    private void showUpdateDialog(final String versionName, final String url) {
        // Only confirm starts the download; cancel does nothing and the check is not repeated
        // here.
        DialogUtils.showChoiceDialog(activity, "软件更新", "发现新版本" + versionName + ", 请下载更新。", "确定", "取消", new SimpleCallback() {
            @Override
            public void onResult(boolean isConfirm) {
                if (isConfirm) {
                    new DownloadPresenter(activity).downloadApk(versionName, url);
                }
            }
        });
    }
}
