/*
 * Asks the model for three ranking lists in one request and hands them to the view on the
 * Handler's thread without delay. The success path fills the week, month and total lists in that
 * order and only then calls showLinearLayoutVisible, so the layout is shown once all three are
 * set.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.callback.R_A_KCallBack;
import com.evsavex.bell.model.R_A_KModel;
import com.evsavex.bell.model.impl.R_A_KModelImpl;
import com.evsavex.bell.view.R_A_KView;

import java.util.List;

public class R_A_KPresenter {
    private R_A_KModel model;
    private R_A_KView view;
    private Handler handler;

    public R_A_KPresenter(R_A_KView view) {
        this.view = view;
        model = new R_A_KModelImpl();
        handler = new Handler();
    }

    public void loadRankData() {
        model.loadRankData(new R_A_KCallBack() {
            @Override
            public void onSuccess(final List<CelebrityBean> weekBeanList, final List<CelebrityBean> monthBeanList,
                                  final List<CelebrityBean> totalBeanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.weekDataCallBack(weekBeanList);
                        view.monthDataCallBack(monthBeanList);
                        view.totalDataCallBack(totalBeanList);
                        view.showLinearLayoutVisible();
                    }
                });

            }

            // The network message is dropped here, and the view reacts through onNetworkError
            // alone; other errors pass their text to showTips.
            @Override
            public void networkError(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onNetworkError();
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips(result);
                    }
                });
            }
        });
    }

}
