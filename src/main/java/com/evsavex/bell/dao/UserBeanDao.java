/*
 * Contract for stored account data: insert, update, test existence by user id, read the latest
 * record, and clear all.
 */
package com.evsavex.bell.dao;

import com.evsavex.bell.bean.UserBean;

public interface UserBeanDao {
    //查询最新的用户信息
    UserBean findLatestUserBean();

    //添加用户信息
    void insertThisUserInfo(UserBean userBean);

    //是否存在改用户信息
    boolean ThisUserBeanExists(int userId);

    //更新帐号信息
    void updateThisUserBean(UserBean userBean);

    //清空所有信息
    void clearUserBeanInfo();
}
