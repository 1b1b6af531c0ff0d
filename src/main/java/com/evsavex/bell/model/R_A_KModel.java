/*
 * Declares one call that loads ranking data through R_A_KCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_KCallBack;

public interface R_A_KModel {
    public void loadRankData(R_A_KCallBack callBack);
}
