package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseOperationView;
import com.evsavex.bell.bean.R_A_XBean;

import org.json.JSONObject;

import java.util.List;

/**
 * 描述：分类标签
 */
public interface R_A_XView extends BaseOperationView {

    void callBackData(List<R_A_XBean> beanList, JSONObject jsonObject);
}
