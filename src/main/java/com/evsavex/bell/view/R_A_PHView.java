package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：个人主页喜欢
 */
public interface R_A_PHView extends BaseView {

    void likeSuccessHome(int songId);
}
