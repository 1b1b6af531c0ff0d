/*
 * Sends an unlike for a song to the model and reports the outcome to one of two view types on the
 * Handler's thread. Each constructor sets only its own view field, so dislike must be used with
 * the R_A_QView constructor and dislikeHome with the R_A_QHView one. Success shows a fixed tip and
 * then passes the songId back through onSuccess or onCancelSuccessHome. Network and other errors
 * show the text the model supplies.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.callback.R_A_QCallBack;
import com.evsavex.bell.model.R_A_QModel;
import com.evsavex.bell.model.impl.R_A_QModelImpl;
import com.evsavex.bell.view.R_A_QHView;
import com.evsavex.bell.view.R_A_QView;

public class R_A_QPresenter {
    private R_A_QModel model;
    private R_A_QView view;
    private Handler handler;
    /**
     * Set only by the second constructor; the first leaves it null, just as the second leaves view
     * null.
     */
    private R_A_QHView r_a_qhView;

    public R_A_QPresenter(R_A_QView view) {
        this.view = view;
        model = new R_A_QModelImpl();
        handler = new Handler();
    }

    public R_A_QPresenter(R_A_QHView r_a_qhView) {
        this.r_a_qhView = r_a_qhView;
        model = new R_A_QModelImpl();
        handler = new Handler();
    }

    /**
     * songId is captured as final so that the Runnable posted on success reports the same id that
     * was sent to the model.
     */
    public void dislike(final int songId) {
        model.dislike(songId, new R_A_QCallBack() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips("取消喜欢成功");
                        view.onSuccess(songId);
                    }
                });
            }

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
        });
    }

    /**
     * Shares the model call with dislike; only the view field and the success method change, and
     * failures show the model's text on r_a_qhView.
     */
    public void dislikeHome(final int songId) {
        model.dislike(songId, new R_A_QCallBack() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_qhView.showTips("取消喜欢成功");
                        //取消喜欢成功
                        r_a_qhView.onCancelSuccessHome(songId);
                    }
                });
            }

            @Override
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_qhView.showTips(networkError);
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_qhView.showTips(result);
                    }
                });
            }
        });
    }
}
