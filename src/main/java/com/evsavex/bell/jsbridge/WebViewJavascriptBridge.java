package com.evsavex.bell.jsbridge;

 /**
  * Package-private. The single-argument send takes no callback, so no reply reaches Java.
  */
 interface WebViewJavascriptBridge {

        /**
         * 调用 JS 方法
         * @param data 传递参数
         * @param responseCallback 回调
         */
         void send(String data, CallBackFunction responseCallback);

        /**
         * 调用 JS 方法
         * @param data 传递的参数
         */
         void send(String data);
}
