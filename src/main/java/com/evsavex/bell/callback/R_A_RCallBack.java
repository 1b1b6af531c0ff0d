package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;
import com.evsavex.bell.bean.MusicBean;

import java.util.List;

/**
 * 描述：喜欢的铃声列表回调
 */
public interface R_A_RCallBack extends BaseCallBack {

    void callBackData(List<MusicBean> beanList);
}
