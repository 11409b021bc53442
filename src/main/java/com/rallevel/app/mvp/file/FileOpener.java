/*
 * Opens a file in another app, chosen by the system from the file's MIME type.
 */
package com.rallevel.app.mvp.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;

import java.io.File;

/**
 * 用系统中能处理该类型的应用打开文件
 */
public class FileOpener {

    public static void openFile(Activity activity, String path, File file) {
        String mimeType = MimeTypes.getMimeType(path);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "*/*";
        }
        LogUtil.d("打开文件：" + path + " " + mimeType);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK starts the viewer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以打开该文件的应用");
        }
    }
}
