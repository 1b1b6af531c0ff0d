/*
 * Stand-in for the UMeng share SDK (not served): a web link to share. No platform is reached, so
 * nothing of it is kept.
 */
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
