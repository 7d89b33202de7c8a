/*
 * Writes log lines through the platform logger under a fixed tag unless one is given; only debug
 * output is switched by isDebug.
 */
package com.android.thinkive.framework.util;

/**
 * 框架日志
 */
public class Log {
    private static final String TAG = "TKFramework";
    public static boolean isDebug = true;
    public static boolean isTkMessageLog = true;

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches the platform
        // logger.
        if (isDebug) android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        android.util.Log.e(TAG, String.valueOf(msg), t);
    }
}
