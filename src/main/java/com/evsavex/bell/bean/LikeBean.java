package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：喜欢（本地表 tb_like）
 */
public class LikeBean extends BaseBean {
    private int userId;//用户id
    private int songId;//音频id

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }
}
