/*
 * Declares two calls: one puts a music detail on top, and one deletes it along with ring detail
 * ids passed as one string.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_ICallBack;

public interface R_A_IModel {
    public void setTopOperation(int musicDetailId,R_A_ICallBack callBack);
    public void delete(int musicDetailId,String ringDetailIds,R_A_ICallBack callBack);
}
