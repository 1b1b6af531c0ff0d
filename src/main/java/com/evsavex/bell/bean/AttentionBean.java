package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：关注（本地表 tb_attention）
 */
public class AttentionBean extends BaseBean {
    private int userId;//用户id
    private int attentionId;//关注的用户id

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAttentionId(int attentionId) {
        this.attentionId = attentionId;
    }
}
