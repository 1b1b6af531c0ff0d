package com.evsavex.bell.util;

import android.util.Log;

/**
 * 日志工具类。Every message goes out under the caller's tag; isShowLog switches all output off at
 * once.
 */
public class LogUtils {
    private static boolean isShowLog = true;

    public static void LogE(String tag, String msg) {
        if (isShowLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void LogI(String tag, String msg) {
        if (isShowLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void LogD(String tag, String msg) {
        if (isShowLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
