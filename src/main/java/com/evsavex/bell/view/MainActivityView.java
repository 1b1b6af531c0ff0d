package com.evsavex.bell.view;

/**
 * 描述：版本检查
 */
public interface MainActivityView {

    void requestVersionCodeCallBack(int versionCode);
}
