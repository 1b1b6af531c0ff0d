package com.evsavex.bell.callback;

import com.evsavex.bell.bean.R_A_OBean;

import java.util.List;

/**
 * 描述：关注、粉丝列表回调
 */
public interface R_A_OCallBack {

    void callBackData(List<R_A_OBean> beanList);

    void networkError();

    void onError(String error);
}
