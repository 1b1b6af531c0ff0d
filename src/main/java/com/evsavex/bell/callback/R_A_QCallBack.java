package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：取消喜欢回调
 */
public interface R_A_QCallBack extends BaseCallBack {

    void onSuccess();
}
