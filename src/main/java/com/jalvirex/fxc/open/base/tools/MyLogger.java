/*
 * Logs debug and error messages under one fixed tag, or a given one. String.valueOf turns a null
 * message into "null" before it reaches Log.
 */
package com.jalvirex.fxc.open.base.tools;

import android.util.Log;

/**
 * 开户插件日志
 */
public class MyLogger {
    private static final String TAG = "OpenPlugin";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
