/*
 * Maps any request failure to a ResponseThrowable with a numeric code and a display message, so
 * callbacks handle a single error type.
 */
package com.sylavex.qiwallpaper.net;

import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * Turns a request's failure into a ResponseThrowable with a readable message.
 */
public class ExceptionHandle {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;

    public static ResponseThrowable handleException(Throwable e) {
        // Passed through unchanged, so a failure that already carries an HTTP status keeps that
        // status as its code instead of becoming UNKNOWN.
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        if (e instanceof JsonParseException) {
            return new ResponseThrowable(e, PARSE_ERROR, "解析错误");
        }
        if (e instanceof IOException) {
            return new ResponseThrowable(e, NETWORK_ERROR, "网络连接失败");
        }
        return new ResponseThrowable(e, UNKNOWN, "未知错误");
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable throwable, int code, String message) {
            super(message, throwable);
            this.code = code;
            this.message = message;
        }
    }
}
