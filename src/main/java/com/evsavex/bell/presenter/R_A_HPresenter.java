/*
 * Sends a follow toggle for one id to R_A_HModelImpl and posts the outcome onto the Handler of the
 * constructing thread before calling the view. The callback's boolean decides the result: true
 * shows a follow tip and calls attentionSuccess, false shows an unfollow tip and calls
 * cancelAttention, both with the same id.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.callback.R_A_HCallBack;
import com.evsavex.bell.model.R_A_HModel;
import com.evsavex.bell.model.impl.R_A_HModelImpl;
import com.evsavex.bell.view.R_A_HView;

public class R_A_HPresenter {
    private R_A_HModel model;
    private R_A_HView view;
    private Handler handler;

    public R_A_HPresenter(R_A_HView view) {
        this.view = view;
        model = new R_A_HModelImpl();
        handler = new Handler();
    }

    /**
     * id is final so the posted Runnables can capture it; the same id is passed back to the view
     * whichever way the toggle went.
     */
    public void attention(final int id) {

        model.attention(id, new R_A_HCallBack() {
            @Override
            public void callBackData(final boolean success) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            view.showTips("关注成功");
                            view.attentionSuccess(id);
                        } else {
                            view.showTips("取消关注成功");
                            view.cancelAttention(id);
                        }

                    }
                });
            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips(msg);
                    }
                });
            }

            // This callback carries no message, so a fixed connection-failure text is shown
            // instead.
            @Override
            public void networkError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips("连接不上服务器");
                    }
                });
            }
        });
    }

}
