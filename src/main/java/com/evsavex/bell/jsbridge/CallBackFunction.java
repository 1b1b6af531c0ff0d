/*
 * Has one abstract method, so a lambda taking a String can implement it.
 */
package com.evsavex.bell.jsbridge;

/**
 * 本地处理完成后，通过该回调把结果数据回传给JS
 */
public interface CallBackFunction {

    void onCallBack(String data);

}
