/*
 * Reads this app's own versionName from PackageManager, returning an empty string when the lookup
 * throws NameNotFoundException.
 */
package com.joe.util.util

import android.content.Context
import android.content.pm.PackageManager

object VersionUtil{
    /**
     * 获取应用版本名称
     */
    fun getVersionName(ctx: Context): String {
        try {
            return ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }

    }
}
