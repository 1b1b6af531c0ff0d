/*
 * Reports the connection type as an int: 0 when there is no context, no connectivity service or no
 * connected network, 1 for mobile data and 2 for Wi-Fi.
 */
package com.evsavex.bell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtil {

    public  static int getNetWorkState(Context context) {
        if (null==context){
            return 0;
        }
        if (context.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 无移动网络的设备上 getNetworkInfo 可能返回 null
            if (mobileInfo != null && mobileInfo.isConnected()) {
                return 1;
            } else if (wifiInfo != null && wifiInfo.isConnected()) {
                return 2;
            }
        }
        return 0;
    }
}
