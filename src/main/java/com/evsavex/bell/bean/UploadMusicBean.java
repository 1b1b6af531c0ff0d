package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：待上传的音频
 */
public class UploadMusicBean extends BaseBean {
    private String name;//音频名
    private String path;//音频所在路径
    private long size;//音频大小
    private long nowSize;//已上传大小
    private int type;//分类
    private String state;//上传状态
    private String msg;//提示信息
    private String token;//上传token
    private String key;//保存路径
    private String ip;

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getNowSize() {
        return nowSize;
    }

    public void setNowSize(long nowSize) {
        this.nowSize = nowSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
