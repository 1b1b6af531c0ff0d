package com.evsavex.bell.view;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * 描述：意见反馈（新）
 */
public interface FeedBackNewView {

    void showToast(String msg);

    void showWaitWindow();

    void hideWaitWindow();

    void callBackData(int what, Object obj);

    void callBackData(int what, int index, LocalMedia localMedia, Object obj);
}
