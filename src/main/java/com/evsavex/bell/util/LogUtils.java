package com.evsavex.bell.util;

import android.util.Log;

/**
 * 日志工具类。Every message goes out under the caller's tag.
 */
public class LogUtils {
    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void LogI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
