package com.evsavex.bell.callback;

import com.evsavex.bell.bean.VideoLinkRingBean;

/**
 * 描述：视频链接提取铃声回调
 */
public interface VideoMusicDataCallBack {

    //返回原始数据
    void onSuccess(String result);

    void onSuccess(VideoLinkRingBean videoLinkRingBean);

    void onError(String error);

    void noData();
}
