package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：评论
 */
public class CmtBean extends BaseBean {
    private int id;//评论id
    private int parentid;//父评论id
    private int userid;//评论者id
    private String nickname;//评论者昵称
    private String avatar;//评论者头像
    private String cmtcontent;//评论内容
    private String rcmtcontent;//被回复的评论内容
    private String rnickname;//被回复者昵称
    private long addtime;//评论时间（毫秒）

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCmtcontent() {
        return cmtcontent;
    }

    public void setCmtcontent(String cmtcontent) {
        this.cmtcontent = cmtcontent;
    }

    public void setRcmtcontent(String rcmtcontent) {
        this.rcmtcontent = rcmtcontent;
    }

    public void setRnickname(String rnickname) {
        this.rnickname = rnickname;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }
}
