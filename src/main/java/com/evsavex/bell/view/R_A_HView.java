package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：关注
 */
public interface R_A_HView extends BaseView {

    void attentionSuccess(int userId);

    void cancelAttention(int userId);
}
