/*
 * Contract to add, test and remove a liked song for a user id.
 */
package com.evsavex.bell.dao;

public interface LikeDao {
    //添加你喜欢的音乐
    void insertLike(int userId, int songId);

    //是否喜欢改音乐
    boolean isLike(int userId, int songId);

    //取消喜欢
    void cancelLike(int userId, int songId);
}
