package com.evsavex.bell.view;

import com.evsavex.bell.bean.MusicBean;

import java.util.List;

/**
 * 描述：用户铃声列表
 */
public interface R_A_NView {

    void callBackData(List<MusicBean> beanList);

    void callBackMoreData(List<MusicBean> beanList);

    void callBackNoData();

    void callBackMoreDataError(String error);

    //刷新样式消失
    void refreshViewDismiss();
}
