package com.evsavex.bell.callback;

import com.evsavex.bell.bean.MusicBean;

import java.util.List;

/**
 * 描述：用户铃声列表回调
 */
public interface R_A_NCallBack {

    void callBackData(List<MusicBean> beanList);

    void callBackNoData();

    void networkError();

    void onError(String error);
}
