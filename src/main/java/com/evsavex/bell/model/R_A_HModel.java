/*
 * Declares one attention call that takes an integer status and an R_A_HCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_HCallBack;

public interface R_A_HModel {
    public void attention(int status,R_A_HCallBack callBack);
}
