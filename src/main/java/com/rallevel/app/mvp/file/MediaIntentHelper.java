package com.rallevel.app.mvp.file;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.rallevel.app.activity.SoundRecordActivity;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.mvp.util.FileUtils;

import java.io.File;

/**
 * 文件选择用的 Intent：拍照、录像、录音、选择文件
 */
public class MediaIntentHelper {

    /**
     * Values for createCaptureIntent's kind. Any value other than 1 or 2 falls through to voice
     * recording.
     */
    public static final int KIND_PHOTO = 1;
    public static final int KIND_VIDEO = 2;
    public static final int KIND_VOICE = 3;

    /**
     * 拍照（1）、录像（2）、录音（3）的 Intent，结果存入 AppConfig.BASE_PATH 下的新文件
     */
    public static Intent createCaptureIntent(Intent intent, Uri uri, Activity activity, int kind) {
        // The millisecond timestamp names the file, as in camera/IMG_<millis>.jpg. Two calls
        // within the same millisecond would produce the same name.
        String time = String.valueOf(System.currentTimeMillis());
        if (kind == KIND_PHOTO) {
            // getFile creates the camera directory so the capture app has somewhere to write; the
            // file itself is not created here.
            File file = FileUtils.getFile(AppConfig.BASE_PATH + "camera/IMG_" + time + ".jpg");
            // The intent argument is never read; every branch replaces it with a new Intent.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else if (kind == KIND_VIDEO) {
            File file = FileUtils.getFile(AppConfig.BASE_PATH + "video/VID_" + time + ".mp4");
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            File file = FileUtils.getFile(AppConfig.BASE_PATH + "voice/VOI_" + time + ".amr");
            // The voice screen takes the target path as the "filepath" string extra instead of
            // EXTRA_OUTPUT.
            intent = new Intent(activity, SoundRecordActivity.class);
            intent.putExtra("filepath", file.getPath());
        }
        return intent;
    }

    /**
     * 选择任意文件
     */
    public static Intent createFileIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }

    /**
     * file:// 或 content:// 地址对应的文件路径，没有时为 null
     */
    public static String getPath(Context context, Uri uri) {
        // A null Uri gives null instead of throwing.
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = null;
            // Queries only the DATA column, which holds a filesystem path for MediaStore-backed
            // content.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Only the first row is read. An empty cursor or a missing column (index -1)
                // leaves path null.
                if (index != -1 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
            return path;
        }
        // Every other scheme, for example http, returns null.
        return null;
    }
}
