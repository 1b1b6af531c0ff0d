package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;
import com.evsavex.bell.bean.UserBean;

/**
 * 描述：登录
 */
public interface LoginView extends BaseView {

    void loginSuccess(UserBean userBean);

    void onError();

    void domainError();

    void dismissWindow();
}
