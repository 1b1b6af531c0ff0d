package com.evsavex.bell.view;

/**
 * 描述：通用数据回调，type 区分请求类型
 */
public interface BaseDataView {

    void callBackSuccess(int type, Object obj);

    void callBackError(int type, String error);

    void showTip(String tip);
}
