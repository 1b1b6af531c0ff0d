package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：个人主页取消喜欢
 */
public interface R_A_QHView extends BaseView {

    void onCancelSuccessHome(int songId);
}
