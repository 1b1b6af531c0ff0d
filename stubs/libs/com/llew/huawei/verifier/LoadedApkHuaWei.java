/*
 * Stand-in for LoadedApkHuaWei (not served): works around the receiver limit of some Huawei
 * systems by hooking their framework. There is no such framework here, so nothing is hooked.
 */
package com.llew.huawei.verifier;

import android.app.Application;

public final class LoadedApkHuaWei {

    private LoadedApkHuaWei() {
    }

    public static void hookHuaWeiVerifier(Application application) {
    }
}
