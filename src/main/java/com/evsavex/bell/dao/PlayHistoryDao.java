/*
 * Contract for play history: add a played MusicBean, test a user and song pair, delete by user,
 * and list the history.
 */
package com.evsavex.bell.dao;

import com.evsavex.bell.bean.MusicBean;

import java.util.List;

public interface PlayHistoryDao {
    //添加一首播放过的音乐
    void insertMusicInfo(MusicBean musicBean);

    //是否是播放过的音乐
    boolean isMusicInfo(int userId, int songId);

    //删除播放过的音乐
    void deleteMusicInfo(int userId);

    //查询历史列表
    List<MusicBean> findThisMusicInfo();
}
