package com.evsavex.bell.callback;

import com.evsavex.bell.bean.SearchBean;

import java.util.List;

/**
 * 描述：搜索热词、推荐词回调
 */
public interface SearchKeysCallBack {

    void onSuccess(List<SearchBean> hotList, List<SearchBean> recList);

    void onError(String error);

    void noData();
}
