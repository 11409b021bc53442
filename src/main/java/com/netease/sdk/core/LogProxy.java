/*
 * A static logging facade that forwards debug, info, warn and error calls to the Logger assigned
 * to the public logger field. While that field is null, each call is dropped silently. The Logger
 * interface also declares verbose and infoWithThrowable, which no method here forwards.
 */
package com.netease.sdk.core;

public final class LogProxy {
    /**
     * Stays null until assigned, and because it is public it can be replaced at any time.
     */
    public static Logger logger;

    public static void debug(String TAG, String msg) {
        if (LogProxy.logger != null) {
            LogProxy.logger.debug(TAG, msg);
        }
    }

    public static void info(String TAG, String msg) {
        if (LogProxy.logger != null) {
            LogProxy.logger.info(TAG, msg);
        }
    }

    public static void error(String TAG, String msg, Throwable throwable) {
        if (LogProxy.logger != null) {
            LogProxy.logger.error(TAG, msg, throwable);
        }
    }

    public static void warn(String TAG, String msg) {
        if (LogProxy.logger != null) {
            LogProxy.logger.warn(TAG, msg);
        }
    }

    public interface Logger {
        void debug(String TAG, String msg);

        void warn(String TAG, String msg);

        void verbose(String TAG, String msg);

        void error(String TAG, String msg, Throwable throwable);

        void info(String TAG, String msg);

        void infoWithThrowable(String TAG, String msg, Throwable throwable);
    }
}
