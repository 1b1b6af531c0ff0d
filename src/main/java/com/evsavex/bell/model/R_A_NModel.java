/*
 * Declares a first load and numbered page loads for an id and a search type.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_NCallBack;

public interface R_A_NModel {
    void loadData(int id, int searchType, R_A_NCallBack callBack);
    void loadMore(int id, int searchType, int page, R_A_NCallBack callBack);
}
