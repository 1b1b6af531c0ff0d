package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;
import com.evsavex.bell.bean.CelebrityBean;

import java.util.List;

/**
 * 描述：排行详情列表回调
 */
public interface R_A_LCallBack extends BaseCallBack {

    void onSuccess(List<CelebrityBean> beanList);
}
