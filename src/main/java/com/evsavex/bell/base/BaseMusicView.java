/*
 * Callbacks through which music data loading reports first-page, load-more and refresh results,
 * each with its cursor, plus their empty and error outcomes and the end of the refresh indicator.
 */
package com.evsavex.bell.base;

import com.evsavex.bell.bean.MusicBean;

import java.util.List;

/**
 * 描述：音乐数据实现类的接口回调接口
 */

public interface BaseMusicView extends BaseView {


    void callBackData(List<MusicBean> musicBeanList, String cursor);

    void callBackMoreData(List<MusicBean> musicBeanList, String cursor);

    void callBackRefreshData(List<MusicBean> musicBeanList, String cursor);

    //数据为空回调
    void callBackNoData();

    void callBackMoreNoData();

    void callBackRefreshNoData();

    //数据异常
    void callBackDataError(String err);

    void callBackMoreDataError(String err);

    void callBackRefreshDataError(String err);

    //刷新样式消失
    void refreshViewDismiss();

}
