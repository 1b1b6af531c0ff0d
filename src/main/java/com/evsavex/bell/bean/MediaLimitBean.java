/*
 * Carries the result of an upload-limit query as a plain bean. It holds an enable flag, a limit
 * type, today's upload count and a limit count, a second flag and count pair for unreal uploads,
 * and a state value. It also holds identity details with two image URLs, an addtime value and a
 * realname flag. Each getter returns its field as stored and each setter overwrites it, with no
 * validation or cross-field rules.
 */
package com.evsavex.bell.bean;

/**
 * <p>
 * 描述：查询上传是否受限
 */
public class MediaLimitBean {
    /**
     * Primitive fields default to 0 or false and strings to null when the source leaves them out.
     */
    private boolean enable;
    private int limited_type;
    private int today_upload_count;
    private int state;
    private String idname;
    private String idcode;
    private String front_url;
    private String reverse_url;
    private String idaddress;
    /**
     * addtime is an int, so whatever numeric time the source sends must fit in 32 bits.
     */
    private int addtime;
    /**
     * Nothing here compares today_upload_count with limited_counts or unreal_limited_counts; the
     * class does no limit checking itself.
     */
    private int limited_counts;
    private boolean enable_unreal_upload;
    private int unreal_limited_counts;
    private boolean realname;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getIdname() {
        return idname;
    }

    public void setIdname(String idname) {
        this.idname = idname;
    }

    public String getIdcode() {
        return idcode;
    }

    public void setIdcode(String idcode) {
        this.idcode = idcode;
    }

    public String getFront_url() {
        return front_url;
    }

    public void setFront_url(String front_url) {
        this.front_url = front_url;
    }

    public String getReverse_url() {
        return reverse_url;
    }

    public void setReverse_url(String reverse_url) {
        this.reverse_url = reverse_url;
    }

    public String getIdaddress() {
        return idaddress;
    }

    public void setIdaddress(String idaddress) {
        this.idaddress = idaddress;
    }

    public int getAddtime() {
        return addtime;
    }

    public void setAddtime(int addtime) {
        this.addtime = addtime;
    }

    public int getLimited_counts() {
        return limited_counts;
    }

    public void setLimited_counts(int limited_counts) {
        this.limited_counts = limited_counts;
    }

    public boolean isEnable_unreal_upload() {
        return enable_unreal_upload;
    }

    public void setEnable_unreal_upload(boolean enable_unreal_upload) {
        this.enable_unreal_upload = enable_unreal_upload;
    }

    public int getUnreal_limited_counts() {
        return unreal_limited_counts;
    }

    public void setUnreal_limited_counts(int unreal_limited_counts) {
        this.unreal_limited_counts = unreal_limited_counts;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getLimited_type() {
        return limited_type;
    }

    public void setLimited_type(int limited_type) {
        this.limited_type = limited_type;
    }

    public int getToday_upload_count() {
        return today_upload_count;
    }

    public void setToday_upload_count(int today_upload_count) {
        this.today_upload_count = today_upload_count;
    }

    public boolean isRealname() {
        return realname;
    }

    public void setRealname(boolean realname) {
        this.realname = realname;
    }
}
