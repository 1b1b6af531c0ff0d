package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：取消喜欢
 */
public interface R_A_QView extends BaseView {

    void onSuccess(int songId);
}
