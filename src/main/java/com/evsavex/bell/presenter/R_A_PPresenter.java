/*
 * Sends a like for a song to the model and reports the result to one of two view types, posting
 * every update on the Handler's thread. Each constructor fills only its own view field, and that
 * fixes which method a caller may use. The R_A_PView constructor pairs with addLike, and the
 * R_A_PHView constructor pairs with addLikeHome. On success both show a fixed tip and then pass
 * the songId back; failures show the model's text.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.callback.R_A_PCallBack;
import com.evsavex.bell.model.R_A_PModel;
import com.evsavex.bell.model.impl.R_A_PModelImpl;
import com.evsavex.bell.view.R_A_PHView;
import com.evsavex.bell.view.R_A_PView;

public class R_A_PPresenter {
    private R_A_PModel model;
    private R_A_PView view;
    private Handler handler;
    /**
     * Set only by the second constructor; the first leaves it null.
     */
    private R_A_PHView r_a_phView;

    public R_A_PPresenter(R_A_PView view) {
        this.view = view;
        model = new R_A_PModelImpl();
        handler = new Handler();
    }

    public R_A_PPresenter(R_A_PHView r_a_phView) {
        this.r_a_phView = r_a_phView;
        model = new R_A_PModelImpl();
        handler = new Handler();
    }

    /**
     * songId is final so that the posted Runnable can hand the same id back to likeSuccess after
     * the model replies.
     */
    public void addLike(final int songId) {
        model.addLike(songId, new R_A_PCallBack() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips("喜欢成功");
                        view.likeSuccess(songId);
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
     * Makes the same model call as addLike, but uses only r_a_phView, so the instance must come
     * from the R_A_PHView constructor. Success ends in likeSuccessHome with the liked songId.
     */
    public void addLikeHome(final int songId) {
        model.addLike(songId, new R_A_PCallBack() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_phView.showTips("喜欢成功");
                        r_a_phView.likeSuccessHome(songId);
                    }
                });
            }

            @Override
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_phView.showTips(networkError);
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r_a_phView.showTips(result);
                    }
                });
            }
        });
    }
}
