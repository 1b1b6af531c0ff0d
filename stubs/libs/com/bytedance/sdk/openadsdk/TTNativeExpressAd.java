/*
 * Stand-in for the Pangle ad SDK (not served): a placeholder template ad. render() reports, on the
 * main looper, a grey view of the requested size; the app adds it where the ad goes. The
 * placeholder downloads nothing and is never disliked.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {
    private final Context mContext;
    private final float mWidth;
    private final float mHeight;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, float width, float height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            View view = new View(mContext);
            view.setBackgroundColor(Color.LTGRAY);
            mListener.onRenderSuccess(view, mWidth, mHeight);
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
