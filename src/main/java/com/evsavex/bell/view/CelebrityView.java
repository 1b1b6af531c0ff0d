package com.evsavex.bell.view;

import com.evsavex.bell.bean.CelebrityBean;

import java.util.List;

/**
 * 描述：排行榜页
 */
public interface CelebrityView {

    void weekDataCallBack(List<CelebrityBean> celebrityBeanList);

    void monthDataCallBack(List<CelebrityBean> celebrityBeanList);

    void totalDataCallBack(List<CelebrityBean> celebrityBeanList);

    void showLinearLayoutVisible();

    void onError();

    void onNetworkError();

    void showTip(String tip);
}
