package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：通用数据回调，what 区分结果类型
 */
public interface BaseDataCallBack extends BaseCallBack {

    void onSuccess(int what, Object obj);

    void noData();
}
