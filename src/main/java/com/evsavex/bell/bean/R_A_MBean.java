package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：用户信息
 */
public class R_A_MBean extends BaseBean {
    private int id;//用户id
    private String nickname;//昵称
    private int gender;//性别（0：男 1：女）
    private int fansCounts;//粉丝数
    private int focusCounts;//关注数
    private String detail;//个人介绍
    private String headPic;//头像地址
    private int ringCounts;//铃声数
    private int rq;//人气
    private String banner;//背景图
    private int duration;//时长
    private int sortorder;//排名

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFansCounts() {
        return fansCounts;
    }

    public void setFansCounts(int fansCounts) {
        this.fansCounts = fansCounts;
    }

    public int getFocusCounts() {
        return focusCounts;
    }

    public void setFocusCounts(int focusCounts) {
        this.focusCounts = focusCounts;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getRingCounts() {
        return ringCounts;
    }

    public void setRingCounts(int ringCounts) {
        this.ringCounts = ringCounts;
    }

    public int getRq() {
        return rq;
    }

    public void setRq(int rq) {
        this.rq = rq;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSortorder() {
        return sortorder;
    }

    public void setSortorder(int sortorder) {
        this.sortorder = sortorder;
    }
}
