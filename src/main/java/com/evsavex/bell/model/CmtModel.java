/*
 * Declares listing, posting and deleting comments, each taking string parameters and reporting
 * through one CmtCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.CmtCallBack;

import java.util.Map;

public interface CmtModel {
    void requestCmtList(Map<String,String> map, CmtCallBack callBack);
    void requestCmt(Map<String,String> map, CmtCallBack callBack);
    void requestDeleteCmt(Map<String,String> map,CmtCallBack callBack);
}
