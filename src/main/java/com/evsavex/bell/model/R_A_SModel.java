/*
 * Declares a first load, a refresh, and a load-more keyed by an integer type, all through
 * R_A_SCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_SCallBack;

public interface R_A_SModel {
    public void loadData(R_A_SCallBack callBack);
    public void loadRefreshData(R_A_SCallBack callBack);
    public void loadMoreData(int type,R_A_SCallBack callBack);
}
