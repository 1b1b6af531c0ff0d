/*
 * Stand-in for the Pangle ad SDK (not served): no ad service is reached. init keeps nothing and
 * start reports success on the main looper, as the SDK reports it asynchronously.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static final TTAdManager sAdManager = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.success());
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    public static void updateAdConfig(TTAdConfig config) {
    }

    public interface Callback {
        void success();

        void fail(int code, String message);
    }
}
