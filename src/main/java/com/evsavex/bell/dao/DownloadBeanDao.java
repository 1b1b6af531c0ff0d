/*
 * Contract for the download records table: rows are created from a MusicBean, then found by
 * songId, audioName or audioUrl, and have their state, size, time, path and ringtone, notify and
 * alarm settings updated in place.
 */
package com.evsavex.bell.dao;

import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;

import java.util.List;

/**
 * In DownloadBeanDaoImpl, lookups give null or an empty list when nothing matches, and the two
 * insert overloads differ in starting state and in whether the settings come from a DownloadBean.
 */
public interface DownloadBeanDao {

    //添加一条下载数据
    void insertThisDownloadBean(MusicBean musicBean);

    //添加一条下载数据 包括设置信息
    void insertThisDownloadBean(MusicBean musicBean, DownloadBean downloadBean);

    //删除一条下载数据
    void deleteThisDownloadInfo(int songId);

    //删除一条下载数据
    void deleteThisDownloadInfo(String audioName);

    //更新相关的列数据
    void updateThisDownloadBeanSetting(int songId, DownloadBean downloadBean);

    //更新相关的列数据 大小
    void updateThisDownloadBeanSize(int songId, String column, int size);

    //更新相关的列数据 状态
    void updateThisDownloadBeanState(int songId, String state);

    //更新相关的列数据 路径
    void updateThisDownloadBeanAudioUrl(int songId, String audioUrl);

    //更新下载时间
    void updateThisDownloadBeanTime(int songId, long time);

    //数据库有这条数据了吗
    boolean ThisDownloadBeanExists(String audioName);

    //数据库有这条数据了吗
    boolean ThisDownloadBeanExists(int songId);

    //单个下载信息
    DownloadBean findThisDownloadBean(String audioUrl);

    //查询单个数据
    DownloadBean findThisDownloadBean(int songId);

    //查询未下载完成 的数据
    List<DownloadBean> findAllNeedDownloadBean();

    //查询所有下载管理 数据
    List<DownloadBean> findAllDownloadBean();

    //更新下载信息暂停
    void updateAllDownloadInfoPause();
}
