package com.evsavex.bell.callback;

import com.evsavex.bell.bean.R_A_MBean;

/**
 * 描述：用户信息回调
 */
public interface R_A_MCallBack {

    void callBackData(R_A_MBean bean);

    void networkError();

    void onError(String error);
}
