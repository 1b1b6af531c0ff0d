/*
 * Declares paged loading for a channel: a first load, then later pages by page number.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_LCallBack;

public interface R_A_LModel {
    public void loadData(int channelId,R_A_LCallBack callBack);
    public void loadMoreData(int channelId,int page,R_A_LCallBack callBack);
}
