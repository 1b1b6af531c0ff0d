package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseView;
import com.evsavex.bell.bean.CmtBean;

import java.util.List;

/**
 * 描述：评论
 */
public interface CmtView extends BaseView {

    void callBackData(List<CmtBean> cmtBeans);

    void callBackMoreData(List<CmtBean> cmtBeans);

    void callBackNoData();

    void callBackMoreNoData();

    //刷新样式消失
    void refreshViewDismiss();

    //发表评论成功
    void callBackCmtSuccess();

    //删除评论成功
    void callBackCmtDelete();
}
