/*
 * Stand-in for Walle (not served): reads the channel written into a signed APK. This build carries
 * no channel.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
