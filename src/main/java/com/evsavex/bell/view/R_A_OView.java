package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;
import com.evsavex.bell.bean.R_A_OBean;

import java.util.List;

/**
 * 描述：关注、粉丝列表
 */
public interface R_A_OView extends BaseView {

    void callBackData(List<R_A_OBean> beanList);
}
