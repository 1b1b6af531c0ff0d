/*
 * Declares ways of resolving a video into ring data: from a link with a page type, action and
 * label, from a local file path, or from map parameters.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.bean.VideoLinkRingBean;
import com.evsavex.bell.callback.SubmitVideoRingLinkCallBck;
import com.evsavex.bell.callback.VideoMusicDataCallBack;

import java.util.Map;

public interface VideoExtractionRingModel {
    void resolverVideoLink(String url, long pageType, String action, String lab, VideoMusicDataCallBack callBack);
    void resolverLocallKuaishouVideo(String path,VideoMusicDataCallBack callBack);
    void  resolverKuaishouVideoLink(Map<String,String> map,String action,VideoMusicDataCallBack callBack);
    /**
     * Submits a VideoLinkRingBean along with a parameter map, and reports through its own
     * SubmitVideoRingLinkCallBck.
     */
    void ResolveVideo(VideoLinkRingBean videoLinkRingBean, Map<String,String> map, SubmitVideoRingLinkCallBck callBck);

}
