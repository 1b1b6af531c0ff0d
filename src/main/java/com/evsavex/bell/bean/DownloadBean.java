package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：下载信息（本地表 tb_download）
 */
public class DownloadBean extends BaseBean {
    private int songId;//音频id
    private int duration;//音频时长
    private int audioSize;//音频大小
    private int audioType;//音频格式
    private String audioName;//音频名称
    private String audioUrl;//音频地址
    private int popularity;//热度
    private int userId;//用户id
    private String nickName;//user昵称
    private String uploadTime;//上传时间
    private String state;//状态
    private int size;//已经下载音频大小
    private int finished;//进度
    private long time;//下载时间/添加到列表时间
    private int ringtone;//是否设为来电铃声(0：否 1：是)
    private int notify;//是否设为通知铃声(0：否 1：是)
    private int alarm;//是否设为闹钟铃声(0：否 1：是)
    private int local;//是否设为本地铃声(0：否 1：是)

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRingtone() {
        return ringtone;
    }

    public void setRingtone(int ringtone) {
        this.ringtone = ringtone;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    @Override
    public String toString() {
        return "  音频id：" + songId + "  音频名称：" + audioName + "  音频地址：" + audioUrl + "  状态：" + state + "  已经下载音频大小：" + size
                + "  来电铃声：" + ringtone + "  通知铃声：" + notify + "  闹钟铃声：" + alarm + "  本地铃声：" + local;
    }
}
