/*
 * Stand-in for the UMeng share SDK (not served): a piece of music to share.
 */
package com.umeng.socialize.media;

public class UMusic {
    private final String mMusicUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;
    private String mTargetUrl;

    public UMusic(String musicUrl) {
        mMusicUrl = musicUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void setmTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }
}
