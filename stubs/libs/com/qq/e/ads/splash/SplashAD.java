/*
 * Stand-in for the Tencent GDT ad SDK (not served): a placeholder splash ad. Fetching reports it
 * loaded; showing adds a grey view to the container, then reports it presented, exposed and, once
 * its countdown is over, dismissed. Callbacks are posted on the main looper.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
    /**
     * How long a fetched ad may wait before it is shown.
     */
    private static final long VALID_MILLIS = 30 * 60 * 1000;
    private static final long COUNT_DOWN_MS = 3000;

    private final SplashADListener mListener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        mListener = listener;
    }

    public void fetchAdOnly() {
        final long expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
        new Handler(Looper.getMainLooper()).post(() -> mListener.onADLoaded(expireTimestamp));
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public void showAd(ViewGroup container) {
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.LTGRAY);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> mListener.onADPresent());
        handler.post(() -> mListener.onADExposure());
        handler.postDelayed(() -> mListener.onADDismissed(), COUNT_DOWN_MS);
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }
}
