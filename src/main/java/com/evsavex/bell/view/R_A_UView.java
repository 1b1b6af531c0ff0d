package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：意见反馈
 */
public interface R_A_UView extends BaseView {

    void onSuccess();
}
