/*
 * Starts the ad SDK and, after a successful start, chains on to start-up of the short-video SDK
 * through DPHolder. get() makes sure init has been requested with MyApplication.context before
 * returning the ad manager. The overload with a callback reports an empty string when start-up was
 * already requested. It hands the callback to DPHolder on success and reports the SDK's message on
 * failure. shutDownAd pushes a personal-ads setting to the SDK as JSON.
 */
package com.evsavex.bell.adconfig;

import android.content.Context;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.callback.CustomCallBack;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTAdManagerHolder {
    /**
     * Set as soon as start is requested, before the result. A failed start clears it, so a later
     * call retries init.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        // Runs on every call; once a start has been requested, the flag makes it a no-op.
        init(MyApplication.context);
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context){
        if (!sInit){
            TTAdSdk.init(context,buildConfig(context));
            sInit = true;
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    // No callback is handed on here, so the video SDK's start-up result reaches no
                    // caller.
                    DPHolder.getInstance().initVideo(context, null);
                }

                // On failure the video SDK is never initialised; a later call retries init.
                @Override
                public void fail(int code, String message) {
                    sInit = false;
                }
            });
        }
    }

    public static void init(Context context,CustomCallBack customCallBack){
        if (!sInit){
            TTAdSdk.init(context,buildConfig(context));
            sInit = true;
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    DPHolder.getInstance().initVideo(context, customCallBack);
                }

                @Override
                public void fail(int code, String message) {
                    sInit = false;
                    if (customCallBack != null) {
                        customCallBack.onClickCustomCallBack(message);
                    }
                }
            });
        }else {
            // An already requested start counts as ready: the callback fires with an empty string
            // even while start-up is still pending.
            if (customCallBack != null) {
                customCallBack.onClickCustomCallBack("");
            }
        }
    }

    private static TTAdConfig buildConfig(Context context){
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .build();
    }

    public static void shutDownAd(String ban) {
        // The config built here holds only the data field, and it is sent through updateAdConfig.
        TTAdConfig config = new TTAdConfig.Builder()
                .data(getData(ban))
                .build();
        TTAdSdk.updateAdConfig(config);
    }

    private static String getData(String ban) {
        try {
            JSONArray eventArray = new JSONArray();
            JSONObject values = new JSONObject();
            // Example: ban "1" gives [{"personal_ads_type":"1"}].
            values.put("personal_ads_type", ban);

            eventArray.put(values);
            return eventArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
