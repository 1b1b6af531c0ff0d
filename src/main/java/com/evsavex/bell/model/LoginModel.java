/*
 * Declares one call that logs a user in or registers them, given a code.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.callback.LoginCallBack;

public interface LoginModel {
    void loginAndRegister(UserBean userBean, String code, LoginCallBack callBack);
}
