package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：喜欢回调
 */
public interface R_A_PCallBack extends BaseCallBack {

    void onSuccess();
}
