package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：上传头像、背景图回调
 */
public interface UserPicCallBack extends BaseCallBack {

    //上传成功
    void onSuccess();

    //获取上传 token 成功
    void onSuccess(String key, String token, String ip);
}
