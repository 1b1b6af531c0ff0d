package com.evsavex.bell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * True when some network is connected, or about to be.
     */
    public static boolean checkNetWork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * The current connection as text: "-1" none, "1" mobile, "2" Wi-Fi, "0" any other type
     * (ethernet, VPN ...). The numbers match WifiUtil.getNetWorkState.
     */
    public static String getNetwork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "-1";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return "1";
            case ConnectivityManager.TYPE_WIFI:
                return "2";
            default:
                return "0";
        }
    }

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        return cm.getActiveNetworkInfo();
    }
}
