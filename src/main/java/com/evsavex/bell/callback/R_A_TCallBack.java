package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：修改铃声名回调
 */
public interface R_A_TCallBack extends BaseCallBack {

    void updateSuccess();
}
