package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：本地音频（本地表 tb_localMusic）
 */
public class LocalMusicBean extends BaseBean {
    private String name;//音频名
    private String path;//音频所在路径
    private int duration;//时长
    private long size;//音频大小
    private int state;//状态（0：未上传 1：已上传）
    private String createTime;//音频创建时间
    private String operationTime;//操作时间
    private String sortLetters;//排序首字母

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
