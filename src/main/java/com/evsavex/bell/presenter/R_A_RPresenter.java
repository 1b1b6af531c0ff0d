/*
 * Lets a screen ask R_A_RModelImpl for a first page, a further page or a refreshed list of
 * MusicBean items, and sends each outcome back to an R_A_RView. Every model callback is wrapped in
 * a Runnable and posted to a Handler, so view methods run on the thread whose Looper that Handler
 * uses, not on the thread the model reports from. In all three flows an empty list becomes a
 * dedicated no-data call instead of a data call. Network errors and other errors reach the same
 * view method.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.R_A_RCallBack;
import com.evsavex.bell.model.R_A_RModel;
import com.evsavex.bell.model.impl.R_A_RModelImpl;
import com.evsavex.bell.view.R_A_RView;

import java.util.List;

public class R_A_RPresenter {

    private R_A_RView view;
    private R_A_RModel model;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the presenter; that thread must already have a Looper, in practice the main thread.
     */
    private Handler handler;

    public R_A_RPresenter(R_A_RView view){
        this.view = view;
        // The model is created here rather than passed in, so each presenter gets its own
        // R_A_RModelImpl.
        this.model = new R_A_RModelImpl();
        this.handler = new Handler();
    }

    /**
     * First-page load. The view receives both failure kinds through callBackDataError and cannot
     * tell them apart.
     */
    public void loadData(){

        model.loadData(new R_A_RCallBack() {
            @Override
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackDataError(networkError);
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackDataError(result);
                    }
                });
            }

            @Override
            public void callBackData(final List<MusicBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Expects a non-null list: an empty list goes to callBackNoData, while a
                        // list of, say, 20 beans goes to callBackData.
                        if(beanList.size() == 0){
                            view.callBackNoData();
                        }else{
                            view.callBackData(beanList,"");
                        }
                    }
                });
            }
        });

    }

    /**
     * The index is handed to the model as is, with no range check in this method.
     */
    public void loadMoreData(int index){

        model.loadMoreData(index, new R_A_RCallBack() {
            @Override
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreDataError(networkError);
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreDataError(result);
                    }
                });
            }

            @Override
            public void callBackData(final List<MusicBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(beanList.size() == 0){
                            view.callBackMoreNoData();
                        }else{
                            view.callBackMoreData(beanList,"");
                        }
                    }
                });
            }
        });

    }

    /**
     * Refresh flow: every outcome calls refreshViewDismiss first, so the refresh indicator is
     * cleared whether loading succeeds or fails.
     */
    public void loadRefreshData(){
        model.loadRefreshData(new R_A_RCallBack() {
            @Override
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed refresh reports the message twice: first through
                        // callBackRefreshDataError, then as a tip.
                        view.refreshViewDismiss();
                        view.callBackRefreshDataError(networkError);
                        view.showTips(networkError);
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.callBackRefreshDataError(result);
                        view.showTips(result);
                    }
                });
            }

            @Override
            public void callBackData(final List<MusicBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing before the empty check means both the no-data branch and the
                        // data branch leave the indicator hidden.
                        view.refreshViewDismiss();
                        if(beanList.size() == 0){
                            view.callBackRefreshNoData();
                        }else{
                            view.callBackRefreshData(beanList,"");
                        }
                    }
                });
            }
        });
    }
}
