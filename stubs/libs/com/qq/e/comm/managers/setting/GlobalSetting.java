/*
 * Stand-in for the Tencent GDT ad SDK (not served): global ad settings. The placeholder ads are
 * not personalized either way.
 */
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {

    private GlobalSetting() {
    }

    public static void setPersonalizedState(int state) {
    }
}
