/*
 * Runs keyword searches over MusicBean lists through R_A_WModelImpl for one of two view types,
 * chosen by the constructor. loadData and loadMoreData drive an R_A_WView, with empty checks and
 * refresh dismissal. The methods ending in N drive an R_A_NView and pass lists through without
 * checking. Every model callback is posted to the Handler so view calls run on the creating
 * thread.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.R_A_WCallBack;
import com.evsavex.bell.model.R_A_WModel;
import com.evsavex.bell.model.impl.R_A_WModelImpl;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.view.R_A_NView;
import com.evsavex.bell.view.R_A_WView;

import java.util.List;

public class R_A_WPresenter {

    /**
     * Set only by the R_A_WView constructor; it stays null when the R_A_NView constructor is used,
     * so loadData and loadMoreData must not be called on such an instance.
     */
    private R_A_WView view;
    /**
     * Set only by the R_A_NView constructor; the N methods depend on it and fail with a
     * NullPointerException on a presenter built with an R_A_WView.
     */
    private R_A_NView r_a_nView;
    private R_A_WModel model;
    private Handler handler;

    /**
     * Each constructor fills exactly one of the two view fields, and both create their own model
     * and Handler.
     */
    public R_A_WPresenter(R_A_WView view){
        this.view = view;
        this.model = new R_A_WModelImpl();
        this.handler = new Handler();
    }

    public R_A_WPresenter(R_A_NView view){
        this.r_a_nView = view;
        this.model = new R_A_WModelImpl();
        this.handler = new Handler();
    }

    /**
     * First search page: the refresh indicator is dismissed in every outcome. An empty result
     * shows the localized no-results tip instead of calling callBackData.
     */
    public void loadData(String keyword){
        model.loadData(keyword, new R_A_WCallBack() {
            @Override
            public void callBackData(final List<MusicBean> beanList) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        // For example, a search returning 0 beans shows the tip and leaves the
                        // view's existing data untouched, since no data callback is made.
                        if(beanList.size() == 0){
                            view.showTips(Util.msg(R.string.tip_search_no_data));
                        }else{
                            view.callBackData(beanList,"");
                        }
                    }
                });
            }

            @Override
            public void networkError(final String networkError) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.callBackDataError(networkError);
                    }
                });
            }

            @Override
            public void onError(final String result) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.callBackDataError(result);
                    }
                });
            }
        });
    }

    /**
     * Pages through results for the same keyword; the page number is forwarded unchanged. An empty
     * page becomes callBackMoreNoData.
     */
    public void loadMoreData(String keyword,int page){
        model.loadMoreData(keyword, page, new R_A_WCallBack() {
            @Override
            public void callBackData(final List<MusicBean> beanList) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        if(beanList.size() == 0){
                            view.callBackMoreNoData();
                        }else{
                            view.callBackMoreData(beanList,"");
                        }
                    }
                });
            }

            @Override
            public void networkError(final String networkError) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing first means that both network errors and other errors clear
                        // the indicator before the error callback runs.
                        view.refreshViewDismiss();
                        view.callBackMoreDataError(networkError);
                    }
                });
            }

            @Override
            public void onError(final String result) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.callBackMoreDataError(result);
                    }
                });
            }
        });
    }

    /**
     * Uses the same model search as loadData but reports to the R_A_NView. The list is delivered
     * as is, even when empty.
     */
    public void loadDataN(String keyword){
        model.loadData(keyword, new R_A_WCallBack() {
            @Override
            public void callBackData(final List<MusicBean> beanList) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_nView.callBackData(beanList);
                    }
                });
            }

            @Override
            public void networkError(String networkError) {

            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * More-page variant for the R_A_NView; both failure kinds reach callBackMoreDataError with the
     * model's message.
     */
    public void loadMoreDataN(String keyword,int page){
        model.loadMoreData(keyword, page, new R_A_WCallBack() {
            @Override
            public void callBackData(final List<MusicBean> beanList) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_nView.callBackMoreData(beanList);
                    }
                });
            }

            @Override
            public void networkError(String networkError) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_nView.callBackMoreDataError(networkError);
                    }
                });
            }

            @Override
            public void onError(String result) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_nView.callBackMoreDataError(result);
                    }
                });
            }
        });
    }

    /**
     * Refresh for the R_A_NView reuses model.loadData, so it fetches the first page again. Every
     * outcome dismisses the refresh indicator, and only success delivers data, after the
     * dismissal.
     */
    public void loadRefreshDataN(String keyword){

        model.loadData(keyword, new R_A_WCallBack() {

            @Override
            public void networkError(final String networkError) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_nView.refreshViewDismiss();
                    }
                });
            }

            @Override
            public void onError(final String result) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_nView.refreshViewDismiss();
                    }
                });
            }

            @Override
            public void callBackData(final List<MusicBean> beanList) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_nView.refreshViewDismiss();
                        r_a_nView.callBackData(beanList);
                    }
                });
            }
        });
    }

}
