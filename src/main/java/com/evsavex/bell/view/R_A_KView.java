package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;
import com.evsavex.bell.bean.CelebrityBean;

import java.util.List;

/**
 * 描述：铃声排行榜
 */
public interface R_A_KView extends BaseView {

    void weekDataCallBack(List<CelebrityBean> celebrityBeanList);

    void monthDataCallBack(List<CelebrityBean> celebrityBeanList);

    void totalDataCallBack(List<CelebrityBean> celebrityBeanList);

    void showLinearLayoutVisible();

    void onNetworkError();
}
