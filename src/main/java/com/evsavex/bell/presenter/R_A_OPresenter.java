/*
 * Runs a paged keyword search through the model and posts the resulting R_A_OBean list to the view
 * on the Handler's thread. It also forwards a keyword to the model's loadDataDisposeAttention
 * without any callback. Both failure kinds show the same fixed tip text.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.R_A_OBean;
import com.evsavex.bell.callback.R_A_OCallBack;
import com.evsavex.bell.model.R_A_OModel;
import com.evsavex.bell.model.impl.R_A_OModelImpl;
import com.evsavex.bell.view.R_A_OView;

import java.util.List;

public class R_A_OPresenter {
    private R_A_OModel model;
    private R_A_OView view;
    private Handler handler;

    public R_A_OPresenter(R_A_OView view) {
        this.view = view;
        model = new R_A_OModelImpl();
        handler = new Handler();
    }
    /**
     * Sets only the model and leaves view and handler null, so an instance built this way can
     * serve loadDataDisposeAttention but not loadData.
     */
    public R_A_OPresenter() {
        //处理关注的时候使用
        model = new R_A_OModelImpl();
    }

    public void loadData(int currentPage, String keyword) {
        model.loadData(currentPage, keyword, new R_A_OCallBack() {
            @Override
            public void callBackData(final List<R_A_OBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackData(beanList);
                    }
                });
            }

            @Override
            public void networkError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips("网络出错");                    }
                });
            }

            @Override
            public void onError(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips("网络出错");
                    }
                });
            }
        });
    }

    /**
     * Nothing is returned or posted, so the caller gets no sign of success or failure.
     */
    public void loadDataDisposeAttention(String keyword) {
        model.loadDataDisposeAttention(keyword);
    }
}
