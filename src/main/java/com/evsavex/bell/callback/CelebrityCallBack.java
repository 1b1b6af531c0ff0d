package com.evsavex.bell.callback;

import com.evsavex.bell.bean.CelebrityBean;

import java.util.List;

/**
 * 描述：排行榜（周榜、月榜、总榜）回调
 */
public interface CelebrityCallBack {

    void onSuccess(List<CelebrityBean> weekBeanList, List<CelebrityBean> monthBeanList, List<CelebrityBean> totalBeanList);

    void onError(String msg);

    void onNetworkError();
}
