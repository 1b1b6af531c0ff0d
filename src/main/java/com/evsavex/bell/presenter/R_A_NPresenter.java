/*
 * Loads tagged MusicBean lists in three modes, and all of them post their view updates on the
 * Handler's thread. loadData is the plain first load, and loadMoreData fetches a further page
 * through the model's loadMore. loadRefreshData repeats the first-load request and also calls
 * refreshViewDismiss on every outcome. In first and refresh loads, an empty result reaches the
 * view as callBackNoData rather than as a list.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.R_A_NCallBack;
import com.evsavex.bell.model.R_A_NModel;
import com.evsavex.bell.model.impl.R_A_NModelImpl;
import com.evsavex.bell.view.R_A_NView;

import java.util.List;

public class R_A_NPresenter {
    private R_A_NModel model;
    private R_A_NView view;
    private Handler handler;

    public R_A_NPresenter(R_A_NView view) {
        this.view = view;
        model = new R_A_NModelImpl();
        handler = new Handler();
    }

    /**
     * Uses the same model call as loadRefreshData; the two differ only in which view methods their
     * callbacks touch.
     */
    public void loadData(int tagId, int currentPage) {
        model.loadData(tagId, currentPage, new R_A_NCallBack() {
            @Override
            public void callBackData(final List<MusicBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackData(beanList);
                    }
                });
            }

            // callBackNoData is the model's signal that the page had no items, and the view
            // receives it without any list.
            @Override
            public void callBackNoData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackNoData();
                    }
                });
            }

            @Override
            public void networkError() {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Failures here are reported through callBackMoreDataError: a network error sends a fixed
     * text, and any other error sends the model's message.
     */
    public void loadMoreData(int tagId, int currentPage, int pageSize) {
        model.loadMore(tagId, currentPage, pageSize, new R_A_NCallBack() {
            @Override
            public void callBackData(final List<MusicBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreData(beanList);
                    }
                });
            }

            @Override
            public void callBackNoData() {

            }

            @Override
            public void networkError() {
                handler.post(() -> view.callBackMoreDataError("连接不上服务器"));
            }

            @Override
            public void onError(String message) {
                handler.post(() -> view.callBackMoreDataError(message));
            }
        });
    }

    /**
     * refreshViewDismiss is called first in each of the four outcomes, so the view's refresh state
     * ends every time before any data or empty state follows; failures show nothing else.
     */
    public void loadRefreshData(int tagId, int currentPage) {
        model.loadData(tagId, currentPage, new R_A_NCallBack() {
            @Override
            public void callBackData(final List<MusicBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.callBackData(beanList);
                    }
                });
            }

            @Override
            public void callBackNoData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.callBackNoData();
                    }
                });
            }

            @Override
            public void networkError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                    }
                });
            }

            @Override
            public void onError(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                    }
                });

            }
        });
    }
}
