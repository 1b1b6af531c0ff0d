package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseOperationView;

/**
 * 描述：修改铃声名
 */
public interface R_A_TView extends BaseOperationView {

    void updateSuccess();
}
