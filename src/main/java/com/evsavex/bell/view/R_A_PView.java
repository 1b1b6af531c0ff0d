package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：喜欢
 */
public interface R_A_PView extends BaseView {

    void likeSuccess(int songId);
}
