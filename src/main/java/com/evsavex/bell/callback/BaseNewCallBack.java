package com.evsavex.bell.callback;

/**
 * 描述：新接口数据回调
 */
public interface BaseNewCallBack {

    void callBackData(Object obj);

    void onError(String error);
}
