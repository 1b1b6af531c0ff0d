/*
 * Declares one call that adds a like to a ring detail id.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_PCallBack;

public interface R_A_PModel {
    public void addLike(int ringDetailId,R_A_PCallBack callBack);
}
