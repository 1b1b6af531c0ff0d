package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;

/**
 * 描述：提交视频链接铃声回调
 */
public interface SubmitVideoRingLinkCallBck extends BaseCallBack {

    void submitSuccess(String msg);

    void submitFait(String msg);
}
