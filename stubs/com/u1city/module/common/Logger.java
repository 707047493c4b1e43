package com.u1city.module.common;

import android.util.Log;

/**
 * 替代 com.u1city.module 的日志工具：交给 android.util.Log。
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
