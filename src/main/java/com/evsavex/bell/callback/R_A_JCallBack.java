package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：音乐审核回调
 */
public interface R_A_JCallBack extends BaseCallBack {

    void onSuccess();
}
