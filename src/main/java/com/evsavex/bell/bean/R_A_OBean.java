package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：关注、粉丝用户
 */
public class R_A_OBean extends BaseBean {
    private int id;//用户id
    private String nickname;//昵称
    private String headPic;//头像地址
    private String detail;//个人介绍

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

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
