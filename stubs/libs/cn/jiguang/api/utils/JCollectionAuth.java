/*
 * Stand-in for the JPush core SDK (not served): switches the SDK's data collection on or off.
 * Nothing is collected here.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
    }
}
