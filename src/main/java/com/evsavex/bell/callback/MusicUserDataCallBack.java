package com.evsavex.bell.callback;

import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.R_A_MBean;

import java.util.List;

/**
 * 描述：铃声列表与用户列表回调
 */
public interface MusicUserDataCallBack {

    void onSuccess(List<MusicBean> musicBeanList, List<R_A_MBean> userList, String cursor);

    void onError(String error);

    void noData();
}
