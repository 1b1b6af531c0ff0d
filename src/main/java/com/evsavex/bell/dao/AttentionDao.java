/*
 * Contract to add, check and remove a follow link between two user ids.
 */
package com.evsavex.bell.dao;

public interface AttentionDao {
    //添加关注
    void insertAttention(int userId, int attentionId);

    //是否关注了改用户
    boolean isAttention(int userId, int attentionId);

    //取消关注
    void cancelAttention(int userId, int attentionId);
}
