/*
 * Converts between dp and px using the display density, and reads the status bar height and the
 * default display's pixel size; every method is stateless and needs only a Context.
 */
package com.joe.util.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {
    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(ctx: Context): Int {
        var statusBarHeight: Int = 0
        // Looks up the platform dimen by name; a result of 0 means it was not found, so the height
        // stays 0.
        val resourceId = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = ctx.resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }
    /**
     * dp转px
     */
    fun dp2px(ctx: Context, dp: Float): Float {
        val scale = ctx.resources.displayMetrics.density;
        // The added 0.5 prepares for rounding, e.g. 10dp at density 2.0 gives 20.5, but the Float
        // is returned unrounded.
        return (dp * scale + 0.5f)
    }
    /**
     * px转dp
     */
    fun px2dp(ctx: Context, px: Float): Float {
        val scale = ctx.resources.displayMetrics.density;
        return (px / scale + 0.5f)
    }
    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(ctx: Context): Int {
        var dm = DisplayMetrics();
        (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }
    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(ctx: Context): Int {
        var dm = DisplayMetrics();
        (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }
}
