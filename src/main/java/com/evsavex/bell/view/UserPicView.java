package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;

/**
 * 描述：上传头像、背景图
 */
public interface UserPicView extends BaseView {

    void callBackTokenSuccess(String token, String key);

    void callBackTokenSuccess(String token, String key, String bannerKey);

    void callBackUploadSuccess(String type);

    void showWait();

    void dismissWait();
}
