/*
 * Represents one audio entry with uploader details, download state, an optional video cover and
 * URL, and popularity, favourite and comment counts, all as mutable fields with plain getters and
 * setters. Two methods derive text. toString builds a labelled summary of the core audio, uploader
 * and download fields. getCmtcountsStr turns the comment count into either a fixed label or its
 * digits for display.
 */
package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：音乐基础类
 */
public class MusicBean extends BaseBean {
    private int songId;//歌曲编号
    private int duration;//歌曲时长
    private int audioSize;//音频大小

    private int audioType;//音频种类
    private String audioName;//音频名字
    private String audioUrl;//音频路径
    private int popularity;//歌曲人气
    private int userId;//上传者编号
    private String nickname;//上传者名称
    private String upLoadTime;//上传时间

    /**
     * Download state is stored as an int, not a boolean, and this class attaches no meaning to
     * particular values.
     */
    private int isDownload;//是否下载
    private long time;//下载完成时间

    private String avatar;

    private String videothumb;//视频封面
    private int thumbWidth;//视频大图宽
    private int thumbHeight;//视频大图高
    /**
     * popularityStr is set on its own and is never derived from popularity here, so the two can
     * disagree.
     */
    private String popularityStr;

    private int loveTimes;//当前音乐被收藏的次数
    private String videourl;//视频地址

    /**
     * cmtcounts defaults to 0, which getCmtcountsStr shows as the fixed label instead of a number.
     */
    private int cmtcounts; // 评论数

    public int getCmtcounts() {
        return cmtcounts;
    }

    public void setCmtcounts(int cmtcounts) {
        this.cmtcounts = cmtcounts;
    }

    public String getPopularityStr() {
        return popularityStr;
    }

    public void setPopularityStr(String popularityStr) {
        this.popularityStr = popularityStr;
    }

    /**
     * Reads the pined field declared further down, which stays false until setPined is called.
     */
    public boolean isPined() {
        return pined;
    }

    public void setPined(boolean pined) {
        this.pined = pined;
    }

    private boolean pined;

    public int getLoveTimes() {
        return loveTimes;
    }

    public void setLoveTimes(int loveTimes) {
        this.loveTimes = loveTimes;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public String getVideothumb() {
        return videothumb;
    }

    public void setVideothumb(String videothumb) {
        this.videothumb = videothumb;
    }



    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(int audioSize) {
        this.audioSize = audioSize;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUpLoadTime() {
        return upLoadTime;
    }

    public void setUpLoadTime(String upLoadTime) {
        this.upLoadTime = upLoadTime;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Only the core audio, uploader and download fields appear; video, avatar, counts,
        // popularityStr and pined are left out, and null strings print as the word null.
        return "  歌曲编号：" + songId + "  歌曲总时长：" + duration + "  音频大小：" + audioSize + "  音频种类：" + audioType + "  音频名字：" + audioName
                + "  音频路径：" + audioUrl + "  歌曲人气：" + popularity + "  上传者编号：" + userId + "  上传者名称：" + nickname + "  上传时间："
                + upLoadTime + "  是否下载：" + isDownload + "  下载完成时间：" + time;
    }

    /**
     * Returns the fixed label when cmtcounts is 0 or -1, otherwise the number as text; for example
     * 12 gives 12, and another negative such as -2 gives -2.
     */
    public String getCmtcountsStr() {
        int counts = this.cmtcounts;
        if (-1 == counts || counts == 0) {
            return "评论";
        } else {
            return String.valueOf(counts);
        }
    }
}
