/*
 * Wraps start-up of the short-video SDK and builds its feed widgets once start-up has succeeded.
 * initVideo calls DPSdk.init, and its init listener retries a failed start and records the result
 * in a shared static flag. The build methods return null until that flag is set. The caller's
 * callback fires when start-up succeeds, or at once if it already has.
 */
package com.evsavex.bell.adconfig;

import android.content.Context;

import com.evsavex.bell.callback.CustomCallBack;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPToastType;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPToastController;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;

/**
 * 穿山甲小视频
 */
public final class DPHolder {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DPHolder sInstance;
    /**
     * Static, so this flag is shared by every caller through the static accessor and the singleton
     * alike.
     */
    private static boolean videoInit;
    /**
     * Attempt counter shared by all initVideo calls; the listener bumps it before deciding whether
     * to retry.
     */
    static int initTimes = 1;

    public static DPHolder getInstance() {
        if (sInstance == null) {
            synchronized (DPHolder.class) {
                if (sInstance == null) {
                    sInstance = new DPHolder();
                }
            }
        }
        return sInstance;
    }

    private DPHolder() {
    }

    public static boolean isVideoInit() {
        return videoInit;
    }

    public void initVideo(Context context, CustomCallBack customCallBack) {
        if (videoInit) {
            if (customCallBack != null) {
                customCallBack.onClickCustomCallBack("");
            }
            return;
        }
        DPSdk.init(context, "SDK_Setting_5010078.json",
                new DPSdkConfig.Builder()
                        .debug(false)
                        .needInitAppLog(true)
                        .initListener((initSuccess, subCode) -> {
                            initTimes++;
                            // Retries at most twice after the first failure: the counter goes from
                            // 1 to 2 and from 2 to 3 with a retry each time, then from 3 to 4 with
                            // none, so three init calls in all. Once retries run out, no callback
                            // is made.
                            if (!initSuccess && initTimes <= 3) {
                                initVideo(context, customCallBack);
                            }

                            // Written after any retry call is made, with this attempt's result.
                            videoInit = initSuccess;
                            if (videoInit && customCallBack != null) {
                                customCallBack.onClickCustomCallBack("");
                            }
                        })
                        .toastController(new IDPToastController() {
                            @Override
                            public boolean onToast(Context context, String msg, DPToastType type) {
                                // Every SDK toast is passed on with its own text.
                                return super.onToast(context, msg, type);
                            }
                        })
                        .build());
    }

    public IDPWidget buildDrawWidget(DPWidgetDrawParams paramsp) {
        // Returns null before a successful start-up, so callers must handle null.
        if (!isVideoInit()) {
            return null;
        }

        IDPWidget idpWidget = null;
        IDPWidgetFactory widgetFactory = getFactory();
        // A factory exception is printed and also yields null.
        try {
            idpWidget = widgetFactory.createDraw(paramsp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return idpWidget;
    }

    public IDPWidget buildDoubleFeedWidget(DPWidgetGridParams paramsp) {
        if (!isVideoInit()) {
            return null;
        }

        IDPWidgetFactory widgetFactory = getFactory();
        // Unlike the draw widget, an exception from the factory here reaches the caller.
        return widgetFactory.createDoubleFeed(paramsp);
    }

    private IDPWidgetFactory getFactory() {
        return DPSdk.factory();
    }
}
