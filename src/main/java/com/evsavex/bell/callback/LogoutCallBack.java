package com.evsavex.bell.callback;

/**
 * 描述：个人发布数据、注销账号回调
 */
public interface LogoutCallBack {

    void publishDataSuccess(int ringCounts, int loveCounts, int focusCounts);

    void logoutSuccess();

    void onError(String error);

    void domainError();
}
