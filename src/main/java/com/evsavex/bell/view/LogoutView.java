package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：注销账号
 */
public interface LogoutView extends BaseView {

    void publishDataSuccess(int ringCounts, int loveCounts, int focusCounts);

    void logoutSuccess();
}
