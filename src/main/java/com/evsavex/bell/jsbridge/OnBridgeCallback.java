/*
 * One-method listener that receives a single String argument named url.
 */
package com.evsavex.bell.jsbridge;

public interface OnBridgeCallback {

    void onCallBack(String url);
}
