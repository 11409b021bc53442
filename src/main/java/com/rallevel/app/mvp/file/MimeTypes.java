/*
 * Maps the last extension of a file name to a MIME type, using a fixed table that is filled once
 * when the class loads.
 */
package com.rallevel.app.mvp.file;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按扩展名取文件的 MIME 类型
 */
public class MimeTypes {

    /**
     * Keys are lower-case extensions without the dot; a new entry needs a lower-case key because
     * lookups are lowered first.
     */
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("amr", "audio/amr");
        TYPES.put("m4a", "audio/x-m4a");
        TYPES.put("mp3", "audio/x-mpeg");
        TYPES.put("wav", "audio/x-wav");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("3gp", "video/3gpp");
        TYPES.put("avi", "video/x-msvideo");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("txt", "text/plain");
        TYPES.put("htm", "text/html");
        TYPES.put("html", "text/html");
        TYPES.put("pdf", "application/pdf");
        TYPES.put("doc", "application/msword");
        TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        TYPES.put("xls", "application/vnd.ms-excel");
        TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        TYPES.put("ppt", "application/vnd.ms-powerpoint");
        TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        TYPES.put("zip", "application/zip");
        TYPES.put("rar", "application/x-rar-compressed");
        TYPES.put("apk", "application/vnd.android.package-archive");
    }

    /**
     * 文件名对应的 MIME 类型，未知扩展名时为 null
     */
    public static String getMimeType(String fileName) {
        // fileName must not be null, and only the text after the last dot counts: Report.PDF gives
        // pdf and then application/pdf, a.tar.gz gives gz and then null, a name with no dot gives
        // null, and a trailing dot gives an empty key and then null.
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return TYPES.get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
