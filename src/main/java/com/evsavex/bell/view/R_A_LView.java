package com.evsavex.bell.view;

import com.evsavex.bell.bean.CelebrityBean;

import java.util.List;

/**
 * 描述：排行详情
 */
public interface R_A_LView {

    void callBackData(List<CelebrityBean> beanList);

    void callBackMoreData(List<CelebrityBean> beanList);

    //恢复请求标志
    void cancelRequestFlag();
}
