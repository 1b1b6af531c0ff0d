/*
 * Stand-in for the Pangle ad SDK (not served): a placeholder splash ad. Showing it adds a grey view
 * to the container, then reports it shown and, once its countdown is over, closed.
 */
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {
    /**
     * The close type the SDK reports when the countdown ran out.
     */
    private static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;
    private static final long COUNT_DOWN_MS = 3000;

    private SplashAdListener mListener;

    CSJSplashAd() {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    public void showSplashView(ViewGroup container) {
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.LTGRAY);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> mListener.onSplashAdShow(this));
        handler.postDelayed(() -> mListener.onSplashAdClose(this, CLOSE_TYPE_COUNT_DOWN_OVER), COUNT_DOWN_MS);
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
