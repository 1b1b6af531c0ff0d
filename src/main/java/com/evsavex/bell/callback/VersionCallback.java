package com.evsavex.bell.callback;

/**
 * 描述：云端版本号回调
 */
public interface VersionCallback {

    void requestVersionCodeSuccess(int code);
}
