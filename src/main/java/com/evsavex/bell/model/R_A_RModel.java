/*
 * Declares a first load, a refresh, and a load-more keyed by an integer type, all through
 * R_A_RCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_RCallBack;

public interface R_A_RModel {
    public void loadData(R_A_RCallBack callBack);
    public void loadRefreshData(R_A_RCallBack callBack);
    public void loadMoreData(int type,R_A_RCallBack callBack);
}
