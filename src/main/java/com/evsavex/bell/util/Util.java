/*
 * Looks up string and color resources through the application context held by MyApplication, so
 * callers need no Context.
 */
package com.evsavex.bell.util;

import com.evsavex.bell.application.MyApplication;

/**
 *描述：资源型工具类
 */
public class Util {
    public static String msg(int resId){
        return MyApplication.context.getResources().getString(resId);
    }
    public static int color(int resId){
        return MyApplication.context.getResources().getColor(resId);
    }
}
