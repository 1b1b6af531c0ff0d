package com.evsavex.bell.view;

import com.evsavex.bell.bean.R_A_MBean;
import com.evsavex.bell.bean.MusicBean;

import java.util.List;

/**
 * 描述：推荐页用户排行与视频列表
 */
public interface UserRankView {

    void callBackData(List<R_A_MBean> userList);

    void callBackVideoData(List<MusicBean> videoList, String cursor);

    void callBackVideoMoreData(List<MusicBean> videoList, String cursor);
}
