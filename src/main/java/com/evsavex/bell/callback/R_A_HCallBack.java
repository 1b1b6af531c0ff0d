package com.evsavex.bell.callback;

/**
 * 描述：关注回调，true 为关注，false 为取消关注
 */
public interface R_A_HCallBack {

    void callBackData(boolean success);

    void networkError();

    void onError(String error);
}
