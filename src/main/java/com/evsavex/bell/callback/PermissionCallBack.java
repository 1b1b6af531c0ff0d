package com.evsavex.bell.callback;

/**
 * 描述：权限申请结果回调
 */
public interface PermissionCallBack {

    void onGranted();

    void onDenied();
}
