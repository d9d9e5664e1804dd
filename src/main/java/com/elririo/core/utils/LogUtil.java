package com.elririo.core.utils;

import android.util.Log;

import com.elririo.core.base.BaseApplication;

/**
 * 日志工具，非调试包（BaseApplication.DEBUG 为 false）不输出
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    /**
     * DEBUG 还未同步（null）时按调试处理，避免拆箱空指针
     */
    private static boolean isDebug() {
        return !Boolean.FALSE.equals(BaseApplication.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * 打印异常堆栈
     */
    public static void printException(Throwable e) {
        if (isDebug() && e != null) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
