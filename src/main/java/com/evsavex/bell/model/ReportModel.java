/*
 * Declares one report request that takes a parameter map, an action string, a Context and a
 * ReportCallBack.
 */
package com.evsavex.bell.model;

import android.content.Context;

import com.evsavex.bell.callback.ReportCallBack;

import java.util.Map;

public interface ReportModel {
    void requestReport(Map<String,String> map, String action, Context context, ReportCallBack callBack);
}
