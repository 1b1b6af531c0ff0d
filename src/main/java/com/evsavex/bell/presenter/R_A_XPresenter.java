/*
 * Loads a list of R_A_XBean together with the raw JSONObject from R_A_XModelImpl and passes both
 * unchanged to an R_A_XView on the Handler's thread. loadData only shows tips on failure. refresh
 * also calls cancelOperationFlag(3) before every outcome, so flag 3 is cleared on success and
 * failure alike. Neither flow checks for an empty list.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.R_A_XBean;
import com.evsavex.bell.callback.R_A_XCallBack;
import com.evsavex.bell.model.R_A_XModel;
import com.evsavex.bell.model.impl.R_A_XModelImpl;
import com.evsavex.bell.view.R_A_XView;

import java.util.List;

import org.json.JSONObject;

public class R_A_XPresenter {

    private R_A_XView view;
    private R_A_XModel model;
    /**
     * The no-argument constructor binds the Handler to the creating thread's Looper; all view
     * calls run there.
     */
    private Handler handler;

    public R_A_XPresenter(R_A_XView view){
        this.view = view;
        this.model = new R_A_XModelImpl();
        this.handler = new Handler();
    }

    public void loadData(){

        model.loadData(new R_A_XCallBack() {
            @Override
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips(networkError);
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

            // The list and the JSONObject go to the view together. Even an empty list reaches
            // callBackData, because this method makes no size check.
            @Override
            public void callBackData(final List<R_A_XBean> beanList, final JSONObject result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackData(beanList,result);
                    }
                });
            }
        });

    }

    public void refresh(){

        // Uses model.refresh instead of loadData, and success goes to the same callBackData used
        // by loadData.
        model.refresh(new R_A_XCallBack() {
            @Override
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Flag 3 is cancelled before the tip, so the cancellation happens even if
                        // showTips throws.
                        view.cancelOperationFlag(3);
                        view.showTips(networkError);
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelOperationFlag(3);
                        view.showTips(result);
                    }
                });
            }

            @Override
            public void callBackData(final List<R_A_XBean> beanList, final JSONObject result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelOperationFlag(3);
                        view.callBackData(beanList,result);
                    }
                });
            }
        });

    }
}
