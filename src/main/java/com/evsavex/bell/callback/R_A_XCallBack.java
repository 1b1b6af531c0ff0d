package com.evsavex.bell.callback;

import com.evsavex.bell.base.BaseCallBack;
import com.evsavex.bell.bean.R_A_XBean;

import org.json.JSONObject;

import java.util.List;

/**
 * 描述：分类标签回调，同时返回原始 json
 */
public interface R_A_XCallBack extends BaseCallBack {

    void callBackData(List<R_A_XBean> beanList, JSONObject jsonObject);
}
