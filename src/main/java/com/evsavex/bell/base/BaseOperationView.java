package com.evsavex.bell.base;

/**
 * 描述：数据获取实现类的接口回调接口
 */

public interface BaseOperationView extends BaseView{

    //恢复指定position元素到原来状态
    void cancelOperationFlag(int position);


}
