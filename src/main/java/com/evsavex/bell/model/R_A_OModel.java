/*
 * Declares loading by key, with or without an id, and a callback-free loadDataDisposeAttention by
 * key.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_OCallBack;

public interface R_A_OModel {
    public void loadData(int id, String key, R_A_OCallBack callBack);

    public void loadData(String key, R_A_OCallBack callBack);

    void loadDataDisposeAttention(String key);

}
