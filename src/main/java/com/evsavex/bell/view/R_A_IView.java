package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseOperationView;

/**
 * 描述：铃声删除、置顶
 */
public interface R_A_IView extends BaseOperationView {

    void deleteSuccess();

    void setTopOperationSuccess();
}
