package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：修改昵称、简介回调
 */
public interface R_A_GCallBack extends BaseCallBack {

    void onSuccess();
}
