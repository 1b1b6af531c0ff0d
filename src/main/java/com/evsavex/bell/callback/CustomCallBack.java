package com.evsavex.bell.callback;

/**
 * 描述：自定义点击回调
 */
public interface CustomCallBack {

    void onClickCustomCallBack(String str);
}
