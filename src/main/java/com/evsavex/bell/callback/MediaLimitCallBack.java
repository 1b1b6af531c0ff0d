package com.evsavex.bell.callback;

import com.evsavex.bell.bean.MediaLimitBean;

/**
 * 描述：上传限制、实名状态回调
 */
public interface MediaLimitCallBack {

    void onSuccess(MediaLimitBean mediaLimitBean);

    void onError(String error);
}
