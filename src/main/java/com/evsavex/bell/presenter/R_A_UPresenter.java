/*
 * Submits feedback (an image string, text, contact and uid) through R_A_UModelImpl and reports to
 * an R_A_UView on the Handler's thread. Both failure kinds only show the model's message as a tip.
 * Success calls onSuccess and then shows the message the model returned.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.callback.R_A_UCallBack;
import com.evsavex.bell.model.R_A_UModel;
import com.evsavex.bell.model.impl.R_A_UModelImpl;
import com.evsavex.bell.view.R_A_UView;

public class R_A_UPresenter {

    private R_A_UView view;
    private R_A_UModel model;
    private Handler handler;

    public R_A_UPresenter(R_A_UView view){
        this.view = view;
        this.model = new R_A_UModelImpl();
        this.handler = new Handler();
    }

    public void feed(String image,String text,String contact,String uid){
        // All four strings are passed to the model without checks in this method.
        model.feed(image, text, contact, uid, new R_A_UCallBack() {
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

            @Override
            public void onSuccess(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onSuccess runs before the tip, so the view reacts first and then shows
                        // the message.
                        view.onSuccess();
                        view.showTips(msg);
                    }
                });
            }
        });
    }

}
