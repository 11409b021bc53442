/*
 * Formats dates with one fixed pattern and returns "" for null. A new SimpleDateFormat is created
 * per call, so no instance of that non-thread-safe class is shared.
 */
package com.rallevel.app.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String format(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }

    /**
     * 消息时间（create_at/update_at）格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDate(Date date) {
        // Gives the same result as format, including "" for null.
        return format(date);
    }
}
