// Stand-in for DevRing (not served): a failed request.
package com.jalletia.devring.http.support.throwable;

import java.io.IOException;

import retrofit2.HttpException;

public class HttpThrowable extends Exception {
    public static final int UNKNOWN = 1000;
    public static final int HTTP_ERROR = 1003;
    public static final int NETWORK_ERROR = 1004;

    public final int errorType;
    public final String message;
    public final Throwable throwable;

    public HttpThrowable(int errorType, String message, Throwable throwable) {
        super(message, throwable);
        this.errorType = errorType;
        this.message = message;
        this.throwable = throwable;
    }

    public static HttpThrowable of(Throwable t) {
        if (t instanceof HttpException) {
            return new HttpThrowable(HTTP_ERROR, "服务器错误（" + ((HttpException) t).code() + "）", t);
        }
        if (t instanceof IOException) {
            return new HttpThrowable(NETWORK_ERROR, "网络连接异常", t);
        }
        return new HttpThrowable(UNKNOWN, String.valueOf(t.getMessage()), t);
    }
}
