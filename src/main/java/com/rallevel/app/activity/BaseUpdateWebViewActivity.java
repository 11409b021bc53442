/*
 * Checks for app updates and patches, gives version info to the page, and installs packages passed
 * in by intent. initBadge creates the update and download presenters and runs checkUpdate unless a
 * debug build points at a host containing "192". The page can start the same check through
 * updateAppVersion. onUpdateViewSucceed records the server version and calls showUpdateDialog.
 * That offers a full apk download when the server code is higher, and otherwise downloads the
 * Tinker patch file. Patch events are parsed and logged in onGetEvent, and onNewIntent installs
 * the package at the intent's "path" extra.
 */
package com.rallevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.util.toast.ToastUtil;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.EventMsgEntity;
import com.rallevel.app.entity.PatchEntity;
import com.rallevel.app.entity.VersionEntity;
import com.rallevel.app.mvp.util.FileUtils;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.update.AppVersionUtils;
import com.rallevel.app.mvp.update.model.UpdateModel;
import com.rallevel.app.mvp.update.presenter.DownloadPresenter;
import com.rallevel.app.mvp.update.presenter.UpdatePresenter;
import com.rallevel.app.mvp.update.view.UpdateView;
import com.rallevel.app.view.dialog.DialogUtils;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;

import java.io.File;

/**
 * @Description: 版本更新
 */
public class BaseUpdateWebViewActivity extends BasePayWebViewActivity implements UpdateView {

    private UpdatePresenter updatePresenter;
    private String versionCode;
    private String versionName;
    private String apkUrl;
    /**
     * True until the first update result, so the startup check never shows the "latest version"
     * toast; later checks, such as ones started from the page, do.
     */
    private Boolean firstCheck = true;
    private DownloadPresenter downloadPresenter;

    @Override
    protected void initBadge() {
        super.initBadge();
        updatePresenter = new UpdatePresenter(this, this, new UpdateModel());
        downloadPresenter = new DownloadPresenter(this);
        // 局域网地址时不检查更新
        if (!(AppConfig.isDebug && AppConfig.getHost().contains("192"))) {
            updatePresenter.checkUpdate();
        }
    }

    @Override
    public void onUpdateViewSucceed(VersionEntity entity) {
        // The server values are kept in fields as well as passed straight to showUpdateDialog.
        versionCode = entity.getFamily_versionCode();
        versionName = entity.getFamily_versionName();
        apkUrl = AppConfig.getFullUrl(entity.getFamily_versionUrl());
        showUpdateDialog(this, versionName, versionCode, apkUrl, firstCheck);
        firstCheck = false;
    }

    /**
     * 获取版本名称
     */
    @JavascriptInterface
    public String getAppVerName() {
        // Tinker may have no load result, in which case only the version name is returned. When a
        // patch id exists it is appended after an HTML line break, giving name + "</br>" + id.
        TinkerLoadResult loadResult = com.tencent.tinker.lib.tinker.Tinker.with(getApplicationContext()).getTinkerLoadResultIfPresent();
        String tinkerId = loadResult != null ? loadResult.getPackageConfigByName("NEW_TINKER_ID") : null;
        String tinkerIdText = !TextUtils.isEmpty(tinkerId) ? "</br>" + tinkerId : "";
        return AppVersionUtils.getVersionName(this) + tinkerIdText;
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    public String getAppVerCode() {
        // The numeric version code is turned into a string by concatenation for the page.
        return AppVersionUtils.getVersionCode(this) + "";
    }

    @JavascriptInterface
    public void updateAppVersion() {
        LogUtil.d("updateAppVersion");
        if (!(AppConfig.isDebug && AppConfig.getHost().contains("192"))) {
            updatePresenter.checkUpdate();
        }
    }

    /**
     * 提示更新
     */
    private void showUpdateDialog(final Activity activity, final String versionName, String
            versionCode, final String url, Boolean firstCheck) {
        long versionCodeThis = AppVersionUtils.getVersionCode(activity);
        // An empty code becomes 0, which never exceeds the installed code and so falls to the
        // patch branch; non-numeric text throws NumberFormatException. Example: installed 12,
        // server "13" shows the dialog; server "12" takes the patch branch.
        long versionCodeNew = !TextUtils.isEmpty(versionCode) ? Long.parseLong(versionCode) : 0;
        if (versionCodeNew > versionCodeThis) {
            AppVersionUtils.getVersionName(activity);
            DialogUtils.showChoiceDialog(activity, "软件更新", "发现新版本" + versionName + ", 请下载更新。", "确定", "退出", new SimpleCallback() {

                @Override
                public void onResult(boolean isConfirm) {
                    super.onResult(isConfirm);
                    if (isConfirm) {
                        downloadPresenter.downloadApk(versionName, url);
                    } else {
                        // Declining the update closes this activity.
                        finish();
                    }

                }
            });
        } else {
            //热更新
            String patchUrl = AppConfig.getFullUrl("patch/patch_signed_7zip.apk");
            // The local target path mirrors the remote name under the app base directory; the
            // account cookie is sent with the download.
            File patchFile = FileUtils.getFile(AppConfig.getBaseDir() + "/static/app/patch/patch_signed_7zip.apk");
            downloader.downloadFile(patchFile, "patch_signed_7zip", patchUrl, AccountHelper.getCookie());
            //最新版本
            if (!firstCheck) {
                // Posts the toast to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("已最新版本");
                    }
                });
            }
        }
    }


    @Override
    public void onGetEvent(EventMsgEntity event) {
        super.onGetEvent(event);
        LogUtil.d("onGetEvent:" + event.getType());
        if (event != null && "app_patch".equals(event.getType())) {
            if (AppConfig.isTest) {
                //测试环境生效
                showRestartDialog();
            }
            // The event payload is read as a JSON string into PatchEntity; here its success flag
            // is only logged.
            String data = event.getData().toString();
            LogUtil.d("补丁修复成功:" + data);
            PatchEntity patchEntity = JSON.parseObject(data, PatchEntity.class);
            LogUtil.d("isSuccess：" + patchEntity.getSuccess());
        }
    }

    private void showRestartDialog() {
        // Both Tinker ids are shown in the message, printed as "null" when no load result exists.
        final TinkerLoadResult loadResult = com.tencent.tinker.lib.tinker.Tinker.with(getApplicationContext()).getTinkerLoadResultIfPresent();
        DialogUtils.showMessageDialog(this, "提示", "当前版本需要重启软件，是否立即重启？"
                + "\nTINKER_ID:" + (loadResult != null ? loadResult.getPackageConfigByName("TINKER_ID") : null)
                + "\nNEW_TINKER_ID:" + (loadResult != null ? loadResult.getPackageConfigByName("NEW_TINKER_ID") : null), new SimpleCallback() {
            @Override
            public void onResult(boolean isConfirm) {
                super.onResult(isConfirm);
                if (isConfirm) {
                    // Confirming ends the app's own process immediately.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * Path from the latest onNewIntent extra; installApk skips a null or empty value.
     */
    private String patchPath;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        patchPath = intent.getStringExtra("path");
        LogUtil.d("path:" + patchPath);
        installApk();
    }

    private void installApk() {
        if (!TextUtils.isEmpty(patchPath)) {
            AppVersionUtils.installApk(this, patchPath);
        }
    }

}
