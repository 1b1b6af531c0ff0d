/*
 * Contract for local audio records keyed by file path, tracking whether each has been uploaded or
 * is waiting to upload. Rows are added from a LocalMusicBean, updated from an UploadMusicBean, and
 * listed by uploaded or not uploaded status.
 */
package com.evsavex.bell.dao;

import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.bean.UploadMusicBean;

import java.util.List;

public interface LocalMusicDao {

    //添加一条本地情况数据
    void insertThisMusic(LocalMusicBean localMusicBean);

    //删除一条数据
    void deleteThisByPath(String path);

    //判断是否上传
    boolean isUploadedByPath(String path);

    //判断该音频是否等待上传中
    boolean isUploadedByPath1(String path);

    //上传成功后的数据=修改
    void updateState(UploadMusicBean localMusicBean);

    //通过上传等待中的音频名称改为false
    void updateFalseStateByName(String path);

    //查询该名字为上传等待中的数据是否存在
    boolean findThisMusicIsUploadedByName(String path);

    //清空所有数据
    void clearMusicInfo();

    //查询全部数据已上传的
    List<LocalMusicBean> findAllMusicUploaded();

    //查询全部数据未上传的
    List<LocalMusicBean> findAllMusicNotUploaded();

    //根据路径查询
    List<LocalMusicBean> findThisMusic(String path);
}
