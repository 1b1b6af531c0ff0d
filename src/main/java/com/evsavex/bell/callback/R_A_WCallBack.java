package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;
import com.evsavex.bell.bean.MusicBean;

import java.util.List;

/**
 * 描述：铃声列表回调
 */
public interface R_A_WCallBack extends BaseCallBack {

    void callBackData(List<MusicBean> beanList);
}
