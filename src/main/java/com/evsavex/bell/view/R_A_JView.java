package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：音乐审核
 */
public interface R_A_JView extends BaseView {

    void onSuccess();

    void onError();

    void dismissWindow();
}
