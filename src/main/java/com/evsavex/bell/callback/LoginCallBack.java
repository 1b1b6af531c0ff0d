package com.evsavex.bell.callback;

import com.evsavex.bell.bean.UserBean;

/**
 * 描述：登录、注册回调
 */
public interface LoginCallBack {

    void loginSuccess(UserBean userBean, String msg);

    void onError(String error);

    void domainError();
}
