/*
 * Ignores the incoming data and replies with a fixed string; when the callback is null, nothing is
 * sent.
 */
package com.evsavex.bell.jsbridge;

public class DefaultHandler  implements BridgeHandler{

    String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        if(function != null){
            function.onCallBack("DefaultHandler response data");
        }
    }

}
