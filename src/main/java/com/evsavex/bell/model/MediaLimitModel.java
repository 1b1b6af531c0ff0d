/*
 * Declares requests for system configuration, media limits and ad configuration, most of them
 * keyed by a position string or the current time.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.BaseDataCallBack;
import com.evsavex.bell.callback.MediaLimitCallBack;

import java.util.Map;

public interface MediaLimitModel {

    void requestSystemConfig(Map<String,String> map, String position, BaseDataCallBack callBack);

    void requestMediaLimit(Map<String,String> map, String position, MediaLimitCallBack callBack);

    void requestAdConfig(String currentTime, BaseDataCallBack callBack);
    /**
     * This method and the one-argument requestAdConfig take no callback, so a caller gets no
     * result from them.
     */
    void requestSignSignInfo(Map<String, String> map, String action);
    void requestAdConfig(String currentTime);
}
