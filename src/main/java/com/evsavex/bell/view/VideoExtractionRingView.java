package com.evsavex.bell.view;

import com.evsavex.bell.bean.VideoLinkRingBean;

/**
 * 描述：视频链接提取铃声
 */
public interface VideoExtractionRingView {

    void verifySuccessCallBack(VideoLinkRingBean bean);

    void tipsMsg(String msg);

    void submitSuccess();

    void showWaitWindow();

    void hideWaitWindow();
}
