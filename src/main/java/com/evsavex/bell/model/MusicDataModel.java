/*
 * Declares music list requests in two groups. One group has a first load, a refresh and a
 * load-more, each taking a Context. The other group holds action-keyed hot list requests.
 */
package com.evsavex.bell.model;

import android.content.Context;

import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.callback.MusicUserDataCallBack;

import java.util.Map;

public interface MusicDataModel {
    void request(Map<String,String> map, Context context, MusicDataCallBack callBack);
    void requestRefresh(Map<String,String> map,Context context,MusicDataCallBack callBack);
    void requestMore(Map<String,String> map,Context context,MusicDataCallBack callBack);


    /**
     * The user hot lists report through MusicUserDataCallBack, and the other hot lists through
     * MusicDataCallBack.
     */
    void requestNewUserHot(Map<String,String> map,String action,MusicUserDataCallBack callBack);
    void requestNewHot(Map<String,String> map,String action,MusicDataCallBack callBack);
    void requestMoreNewHot(Map<String,String> map,String action,MusicDataCallBack callBack);
    void requestRefreshNewUserHot(Map<String,String> map,String action,MusicUserDataCallBack callBack);
    void requestRefreshNewHot(Map<String,String> map,String action,MusicDataCallBack callBack);

    /**
     * Push music has the same map-and-action shape and callback as the hot lists.
     */
    void requestPushMusic(Map<String,String> map,String action,MusicDataCallBack callBack);

}
