/*
 * Stand-in for the UMeng share SDK (not served): no platform app or server is reached. Getting the
 * user info completes on the main looper with one account, read from the Java system properties
 * umeng.account.openid, umeng.account.name, umeng.account.gender and umeng.account.iconurl, with
 * plain defaults. The map carries the SDK's unified keys (name, iconurl) and the platform keys the
 * SDK copies them to (screen_name, profile_image_url).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /**
     * The action the SDK reports for a user-info request.
     */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * No platform app is started, so no result comes back to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        data.put("openid", System.getProperty("umeng.account.openid", "umeng_openid"));
        data.put("name", System.getProperty("umeng.account.name", "umeng_user"));
        data.put("screen_name", data.get("name"));
        data.put("gender", System.getProperty("umeng.account.gender", "男"));
        data.put("iconurl", System.getProperty("umeng.account.iconurl", ""));
        data.put("profile_image_url", data.get("iconurl"));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onStart(platform));
        handler.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, data));
    }
}
