/*
 * Loads one page as an R_A_MBean from the model and posts it to the view on the Handler's thread.
 * Failures never reach the view: network problems and other errors each show their own fixed short
 * toast through TipsUtils.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.R_A_MBean;
import com.evsavex.bell.callback.R_A_MCallBack;
import com.evsavex.bell.model.R_A_MModel;
import com.evsavex.bell.model.impl.R_A_MModelImpl;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.R_A_MView;

public class R_A_MPresenter {
    private R_A_MModel model;
    private R_A_MView view;
    private Handler handler;

    public R_A_MPresenter(R_A_MView view) {
        this.view = view;
        model = new R_A_MModelImpl();
        handler = new Handler();
    }

    public void loadData(int currentPage) {
        model.loadData(currentPage, new R_A_MCallBack() {
            @Override
            public void callBackData(final R_A_MBean beanData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackData(beanData);
                    }
                });
            }

            // networkError carries no text, so the toast wording is fixed here.
            @Override
            public void networkError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtils.TipsToastShort("网络异常，请检查网络后稍后重试");
                    }
                });
            }

            // The model's message is ignored, and the same fixed request-failure toast appears for
            // every error.
            @Override
            public void onError(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtils.TipsToastShort("请求失败，请稍后重试");
                    }
                });
            }
        });
    }

}
