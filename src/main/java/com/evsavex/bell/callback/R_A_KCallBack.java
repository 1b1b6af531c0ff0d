package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;
import com.evsavex.bell.bean.CelebrityBean;

import java.util.List;

/**
 * 描述：铃声排行榜回调
 */
public interface R_A_KCallBack extends BaseCallBack {

    void onSuccess(List<CelebrityBean> weekBeanList, List<CelebrityBean> monthBeanList, List<CelebrityBean> totalBeanList);
}
