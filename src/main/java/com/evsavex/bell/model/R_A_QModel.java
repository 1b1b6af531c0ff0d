/*
 * Declares one call that marks a ring detail id as disliked.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_QCallBack;

public interface R_A_QModel {
    public void dislike(int ringDetailId,R_A_QCallBack callBack);
}
