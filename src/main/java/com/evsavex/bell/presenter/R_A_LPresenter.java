/*
 * Loads pages of CelebrityBean lists from the model and posts the results to the view on the
 * Handler's thread. loadData serves a first load and delivers its result through callBackData.
 * loadMoreData appends through callBackMoreData and also calls cancelRequestFlag on every outcome,
 * so the view's request flag is cleared whether the page arrives or fails.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.callback.R_A_LCallBack;
import com.evsavex.bell.model.R_A_LModel;
import com.evsavex.bell.model.impl.R_A_LModelImpl;
import com.evsavex.bell.view.R_A_LView;

import java.util.List;

public class R_A_LPresenter {
    private R_A_LModel model;
    private R_A_LView view;
    private Handler handler;

    public R_A_LPresenter(R_A_LView view) {
        this.view = view;
        model = new R_A_LModelImpl();
        handler = new Handler();
    }

    /**
     * Only currentPage is passed, so the page size for this load is whatever the model uses.
     */
    public void loadData(int currentPage) {
        model.loadData(currentPage, new R_A_LCallBack() {
            @Override
            public void onSuccess(final List<CelebrityBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackData(beanList);
                    }
                });
            }

            @Override
            public void networkError(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onError(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }
    /**
     * Both currentPage and pageSize are forwarded, unlike loadData. On success the flag is reset
     * before the new list reaches callBackMoreData, and on either failure the reset is the only
     * view call.
     */
    public void loadMoreData(int currentPage,int pageSize) {
        model.loadMoreData(currentPage,pageSize, new R_A_LCallBack() {
            @Override
            public void onSuccess(final List<CelebrityBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelRequestFlag();
                        view.callBackMoreData(beanList);
                    }
                });
            }

            @Override
            public void networkError(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelRequestFlag();
                    }
                });
            }

            @Override
            public void onError(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelRequestFlag();
                    }
                });
            }
        });
    }

}
