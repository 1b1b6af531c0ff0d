package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：用户信息（也存于本地表 tb_userInfo）
 */
public class UserBean extends BaseBean {
    private String openId;//openid
    private String name;//昵称
    private String gender;//性别（男/女）
    private String imgPath;//头像地址
    private int id;//用户id
    private String token;//token
    private String ticket;//ticket
    private String detail;//个人介绍
    private boolean newuser;//是否新用户
    private long time;//登录时间

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isNewuser() {
        return newuser;
    }

    public void setNewuser(boolean newuser) {
        this.newuser = newuser;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "  用户id：" + id + "  昵称：" + name + "  性别：" + gender + "  头像地址：" + imgPath + "  个人介绍：" + detail
                + "  是否新用户：" + newuser;
    }
}
