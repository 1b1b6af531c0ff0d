package com.evsavex.bell.view;

import com.evsavex.bell.bean.MusicBean;

/**
 * 描述：更多操作弹窗的事件
 */
public interface PopMoreEventsView {

    void downloadMusic(MusicBean bean);

    void setMusicBell(MusicBean bean);

    void deleteMusic(int type, int position, int songId, String audioName);

    void likeMusic(int type, int position, int songId);

    void setTopMusic(int songId);
}
