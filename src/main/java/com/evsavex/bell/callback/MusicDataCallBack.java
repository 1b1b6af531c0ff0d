package com.evsavex.bell.callback;

import com.evsavex.bell.bean.MusicBean;

import java.util.List;

/**
 * 描述：铃声列表回调，cursor 为下一页游标
 */
public interface MusicDataCallBack {

    void onSuccess(List<MusicBean> musicBeanList, String cursor);

    void onError(String error);

    void noData();
}
