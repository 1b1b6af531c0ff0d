package com.evsavex.bell.callback;

/**
 * 描述：举报回调
 */
public interface ReportCallBack {

    void onSuccess();

    void onError(String error);
}
