/*
 * Formats milliseconds as mm:ss, truncating toward zero; for example, 65999 ms gives "01:05".
 */
package com.rallevel.app.mvp.record;

import java.util.Locale;

/**
 * 录音时长显示
 */
public class TimeFormatter {

    /**
     * @param ms 毫秒
     * @return 分:秒，如 "00:05"
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
