/*
 * Declares loading from a given URL, first the opening page and then numbered later pages.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_WCallBack;

public interface R_A_WModel {
    public void loadData(String mUrl,R_A_WCallBack callBack);
    public void loadMoreData(String mUrl, int page, R_A_WCallBack callBack);
}
