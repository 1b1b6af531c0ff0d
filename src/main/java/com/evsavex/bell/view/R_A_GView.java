package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：修改昵称、简介
 */
public interface R_A_GView extends BaseView {

    void onSuccess();
}
