package com.evsavex.bell.callback;

import com.evsavex.bell.bean.CmtBean;

import java.util.List;

/**
 * 描述：评论回调
 */
public interface CmtCallBack {

    //发表、删除评论成功
    void onSuccess();

    //评论列表
    void onSuccess(List<CmtBean> lists);

    void onError(String error);

    void noData();
}
