/*
 * Declares a logout that takes a parameter map, and a publishData request.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.LogoutCallBack;

import java.util.Map;

public interface LogoutModel {
    void logout(Map<String,String> map,LogoutCallBack callBack);
    void publishData(LogoutCallBack callBack);
}
