/*
 * Thin wrappers over android.util.Log that write only while BaseApplication.DEBUG is true;
 * exceptions are logged at error level under a fixed tag with their full stack trace.
 */
package com.elririo.core.utils;

import android.util.Log;

import com.elririo.core.base.BaseApplication;

/**
 * 日志工具，非调试包（BaseApplication.DEBUG 为 false）不输出
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String tag, String msg) {
        if (BaseApplication.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BaseApplication.DEBUG) {
            Log.i(tag, msg);
        }
    }

    /**
     * 打印异常堆栈
     */
    public static void printException(Throwable e) {
        if (BaseApplication.DEBUG) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
