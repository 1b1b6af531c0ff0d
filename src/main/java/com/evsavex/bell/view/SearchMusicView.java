package com.evsavex.bell.view;

import com.evsavex.bell.bean.MusicBean;

import java.util.List;

/**
 * 描述：搜索铃声
 */
public interface SearchMusicView {

    void callBackData(List<MusicBean> musicBeans);

    void callBackMoreData(List<MusicBean> musicBeans);

    void callBackMoreNoData();

    void callBackMoreDataError(String error);

    void showMessage(String msg);

    void removeLine();

    void showLine();
}
