/*
 * Writes debug messages to logcat under one fixed tag; String.valueOf turns a null message into
 * "null".
 */
package com.dravebex.client.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
    private static final String TAG = "dravebex";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
