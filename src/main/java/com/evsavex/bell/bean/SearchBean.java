package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：搜索关键字（搜索历史也存于本地表 tb_searchHistory）
 */
public class SearchBean extends BaseBean {
    private int searchId;//主键
    private String key;//搜索关键字
    private long time;//搜索时间
    private String title;//显示标题
    private int type;//种类（0：关键字 1：显示全部 2：收起）

    public SearchBean() {
    }

    public SearchBean(int type) {
        this.type = type;
    }

    public void setSearchId(int searchId) {
        this.searchId = searchId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }
}
