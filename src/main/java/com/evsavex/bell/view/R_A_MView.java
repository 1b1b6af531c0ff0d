package com.evsavex.bell.view;

import com.evsavex.bell.bean.R_A_MBean;

/**
 * 描述：用户信息
 */
public interface R_A_MView {

    void callBackData(R_A_MBean bean);
}
