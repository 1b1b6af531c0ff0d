package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

import java.util.List;

/**
 * <p>
 * 描述：视频链接提取出的铃声信息
 */
public class VideoLinkRingBean extends BaseBean {
    private int sourcefrom;//来源
    private String url;//视频地址
    private String cover;//封面
    private String title;//标题
    private String link;//原分享链接
    private String videoid;//视频id
    private int width;//视频宽
    private int height;//视频高
    private String audiourl;//音频地址
    private List<String> videoTags;//标签

    public void setSourcefrom(int sourcefrom) {
        this.sourcefrom = sourcefrom;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public List<String> getVideoTags() {
        return videoTags;
    }

    public void setVideoTags(List<String> videoTags) {
        this.videoTags = videoTags;
    }
}
