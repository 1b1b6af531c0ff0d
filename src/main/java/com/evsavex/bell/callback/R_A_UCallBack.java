package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：意见反馈回调
 */
public interface R_A_UCallBack extends BaseCallBack {

    void onSuccess(String msg);
}
