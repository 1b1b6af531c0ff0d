package com.evsavex.bell.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.joe.util.util.ScreenUtils;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

    /**
     * dp转px, rounded to the nearest pixel: 10dp at density 2.75 gives 28.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) ScreenUtils.INSTANCE.dp2px(context, dpValue);
    }

    /**
     * px转dp, rounded the same way: 1080px at density 2.75 gives 393.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int) ScreenUtils.INSTANCE.px2dp(context, pxValue);
    }

    /**
     * sp转px, following the user's font size setting.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 状态栏高度. 0 when the system has no status_bar_height dimension.
     */
    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.INSTANCE.getStatusBarHeight(context);
    }

    /**
     * 屏幕宽度(px) of the current display metrics.
     */
    public static int getWidthPX(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px) of the current display metrics, without the navigation bar.
     */
    public static int getHeightPX(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕常亮：true keeps the screen on while this activity's window is visible, false releases it.
     * A null activity, e.g. from a detached fragment, is ignored.
     */
    public static void keepScreenLongLight(Activity activity, boolean isOpenLight) {
        if (activity == null) return;
        if (isOpenLight) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Sets the view's layout size in px. A view without layout params yet gets new ones.
     */
    public static void setViewWidthHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
