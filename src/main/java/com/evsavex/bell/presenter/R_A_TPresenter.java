/*
 * Sends one update, given as an int type and a String value, through R_A_TModelImpl and reports
 * the outcome to an R_A_TView. Each outcome is posted to the creating thread's Handler with a 200
 * ms delay. Every outcome first calls cancelOperationFlag(1), so flag 1 is cancelled on success
 * and on failure alike.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.callback.R_A_TCallBack;
import com.evsavex.bell.model.R_A_TModel;
import com.evsavex.bell.model.impl.R_A_TModelImpl;
import com.evsavex.bell.view.R_A_TView;

public class R_A_TPresenter {

    private R_A_TView view;
    private R_A_TModel model;
    private Handler handler;

    public R_A_TPresenter(R_A_TView view){
        this.view = view;
        this.model = new R_A_TModelImpl();
        this.handler = new Handler();
    }

    public void update(int type,String value){
        // Type and value are forwarded unchanged; the model decides what they mean.
        model.update(type, value, new R_A_TCallBack() {
            @Override
            public void networkError(final String networkError) {
                // postDelayed runs the view calls no sooner than 200 ms after the model reports.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.cancelOperationFlag(1);
                        view.showTips(networkError);

                    }
                },200);
            }

            @Override
            public void onError(final String result) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.cancelOperationFlag(1);
                        view.showTips(result);

                    }
                },200);
            }

            @Override
            public void updateSuccess() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.cancelOperationFlag(1);
                        // On success a fixed tip is shown before updateSuccess runs.
                        view.showTips("修改成功");
                        view.updateSuccess();
                    }
                },200);
            }
        });
    }

}
