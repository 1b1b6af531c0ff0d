package com.evsavex.bell.view;

import com.evsavex.bell.bean.MediaLimitBean;

/**
 * 描述：上传限制、实名状态
 */
public interface MediaLimitView {

    void callBackMediaLimitSuccess(MediaLimitBean bean);

    void callBackMediaLimitError(String error);
}
