package com.evsavex.bell.callback;

import com.evsavex.bell.bean.TabBean;

import java.util.List;

/**
 * 描述：铃声页标签回调
 */
public interface RingTabCallBack {

    void onSuccess(List<TabBean> tabBeans);

    void onError(String error);
}
