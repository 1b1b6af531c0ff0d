/*
 * Contract for saved search keywords: add one, delete one by its keyword text, and list all.
 */
package com.evsavex.bell.dao;

import com.evsavex.bell.bean.SearchBean;

import java.util.List;

public interface SearchBeanDao {

    //添加搜索记录
    void insertThisSearchInfo(String keyword);

    //删除相关的列数据
    void deleteThisSearchInfo(String keyword);

    //查询全部搜索数据
    List<SearchBean> findAllSearchInfo();

}
