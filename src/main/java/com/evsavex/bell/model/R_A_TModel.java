/*
 * Declares one update that sends a result number and a coordinate string.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_TCallBack;

public interface R_A_TModel {
    public void update(int resultNum, String coordinate, R_A_TCallBack callBack);
}
