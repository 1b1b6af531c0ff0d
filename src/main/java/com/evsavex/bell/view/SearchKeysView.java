package com.evsavex.bell.view;

import com.evsavex.bell.bean.SearchBean;

import java.util.List;

/**
 * 描述：搜索热词、推荐词
 */
public interface SearchKeysView {

    void callBackData(List<SearchBean> hotList, List<SearchBean> recList);

    void callBackDataError(String error);

    void callBackNoData();
}
