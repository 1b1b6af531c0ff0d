/*
 * Stand-in for the Tencent GDT ad SDK (not served): a placeholder interstitial. Loading reports it
 * received and rendered; showing reports it opened, exposed and closed. Callbacks are posted on
 * the main looper, and none arrives once the ad is destroyed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener mListener;
    private boolean mDestroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mListener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    public void loadAD() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (!mDestroyed) {
                mListener.onADReceive();
            }
        });
        handler.post(() -> {
            if (!mDestroyed) {
                mListener.onRenderSuccess();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (!mDestroyed) {
                mListener.onADOpened();
            }
        });
        handler.post(() -> {
            if (!mDestroyed) {
                mListener.onADExposure();
            }
        });
        handler.post(() -> {
            if (!mDestroyed) {
                mListener.onADClosed();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    /**
     * Nothing is on screen between the posted callbacks, so there is nothing to take down.
     */
    public void close() {
    }

    public void destroy() {
        mDestroyed = true;
    }

    public boolean isValid() {
        return !mDestroyed;
    }
}
