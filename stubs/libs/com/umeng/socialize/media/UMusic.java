/*
 * Stand-in for the UMeng share SDK (not served): a piece of music to share. No platform is
 * reached, so nothing of it is kept.
 */
package com.umeng.socialize.media;

public class UMusic {

    public UMusic(String musicUrl) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setmTargetUrl(String targetUrl) {
    }
}
