/*
 * Declares one load of data by an integer id through R_A_MCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_MCallBack;

public interface R_A_MModel {
    public void loadData(int id,R_A_MCallBack callBack);
}
