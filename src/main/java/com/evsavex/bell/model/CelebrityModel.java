/*
 * Declares one contract for loading ranking data and delivering it through a CelebrityCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.CelebrityCallBack;

public interface CelebrityModel {
    void loadRankData(CelebrityCallBack callBack);
}
