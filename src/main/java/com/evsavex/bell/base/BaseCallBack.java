/*
 * Callback contract separating ordinary request errors from network failures.
 */
package com.evsavex.bell.base;

/**
 * 错误回调接口
 */
public interface BaseCallBack {
    void onError(String error);

    void networkError(String error);
}
