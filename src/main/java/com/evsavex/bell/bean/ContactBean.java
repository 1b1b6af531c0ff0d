package com.evsavex.bell.bean;

import android.graphics.Bitmap;

/**
 * <p>
 * 描述：联系人
 */
public class ContactBean {
    private long id;//联系人id
    private String name;//姓名
    private String phoneNumber;//电话号码
    private Bitmap img;//头像
    private String sortLetters;//排序首字母

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
