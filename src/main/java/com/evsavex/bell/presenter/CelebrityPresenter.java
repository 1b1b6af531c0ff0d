/*
 * Loads week, month and total ranking lists with a single CelebrityModel request and hands them to
 * a CelebrityView. Every callback is posted through a Handler created on the constructing thread,
 * so view updates run on that thread.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.callback.CelebrityCallBack;
import com.evsavex.bell.model.CelebrityModel;
import com.evsavex.bell.model.impl.CelebrityModelImpl;
import com.evsavex.bell.view.CelebrityView;

import java.util.List;

public class CelebrityPresenter {
    private CelebrityView view;
    private CelebrityModel model;
    private Handler handler;

    public CelebrityPresenter(CelebrityView view) {
        this.view = view;
        this.model = new CelebrityModelImpl();
        // The Handler binds to the current thread's Looper, so the presenter must be built on a
        // looper thread.
        handler = new Handler();
    }

    public void loadRankData() {
        model.loadRankData(new CelebrityCallBack() {
            @Override
            public void onSuccess(final List<CelebrityBean> weekBeanList,
                                  final List<CelebrityBean> monthBeanList,
                                  final List<CelebrityBean> totalBeanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are delivered in week, month, total order. The layout is made
                        // visible only after all three have been passed to the view.
                        view.weekDataCallBack(weekBeanList);
                        view.monthDataCallBack(monthBeanList);
                        view.totalDataCallBack(totalBeanList);
                        view.showLinearLayoutVisible();
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view's error state is set before the message text is shown.
                        view.onError();
                        view.showTip(msg);
                    }
                });
            }

            @Override
            public void onNetworkError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onNetworkError();
                    }
                });
            }
        });
    }
}
