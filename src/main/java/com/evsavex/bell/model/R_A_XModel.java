/*
 * Declares a load and a refresh, each reporting through R_A_XCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_XCallBack;

public interface R_A_XModel {
    public void loadData(R_A_XCallBack callBack);
    public void refresh(R_A_XCallBack callBack);
}
