package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：铃声删除、置顶回调
 */
public interface R_A_ICallBack extends BaseCallBack {

    void deleteSuccess();

    void topOperationSuccess(String msg);
}
