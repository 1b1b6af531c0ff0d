/*
 * Mirrors the first, refresh and more-page flow of the MusicBean list for an R_A_SView backed by
 * R_A_SModelImpl. Model callbacks never touch the view directly: each is posted through the
 * Handler to the thread that built the presenter. Empty results are turned into separate no-data
 * calls for the first page, the next page and a refresh. In the refresh flow the indicator is
 * always dismissed before anything else.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.R_A_SCallBack;
import com.evsavex.bell.model.R_A_SModel;
import com.evsavex.bell.model.impl.R_A_SModelImpl;
import com.evsavex.bell.view.R_A_SView;

import java.util.List;

public class R_A_SPresenter {

    private R_A_SView view;
    private R_A_SModel model;
    /**
     * Bound to the creating thread's Looper by the no-argument constructor; creating the presenter
     * on a thread without a Looper fails.
     */
    private Handler handler;

    public R_A_SPresenter(R_A_SView view){
        this.view = view;
        this.model = new R_A_SModelImpl();
        this.handler = new Handler();
    }

    /**
     * Both networkError and onError end in callBackDataError with the model's message unchanged.
     */
    public void loadData(){

        model.loadData(new R_A_SCallBack() {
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
                        // A null list is not expected here; size 0 leads to callBackNoData instead
                        // of passing an empty list to callBackData.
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
     * The index goes straight to the model; the more-page results use the callBackMore* family so
     * the view can append rather than replace.
     */
    public void loadMoreData(int index){

        model.loadMoreData(index, new R_A_SCallBack() {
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
                        // With an empty page, callBackMoreNoData is called and no list is
                        // delivered.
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
     * Refresh outcomes all start with refreshViewDismiss, so a failed refresh does not leave the
     * indicator spinning.
     */
    public void loadRefreshData(){
        model.loadRefreshData(new R_A_SCallBack() {
            @Override
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the tip is shown before callBackRefreshDataError runs, the
                        // reverse of the order R_A_RPresenter uses.
                        view.refreshViewDismiss();
                        view.showTips(networkError);
                        view.callBackRefreshDataError(networkError);
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.showTips(result);
                        view.callBackRefreshDataError(result);
                    }
                });
            }

            @Override
            public void callBackData(final List<MusicBean> beanList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dismissal runs for both the empty and the non-empty result.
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
