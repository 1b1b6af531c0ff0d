/*
 * Relays delete and set-top requests from a view to a model created here, and turns each model
 * callback into view updates. Those updates are posted 200 ms later through a Handler bound to the
 * constructing thread's Looper. Both request methods pass an anonymous callback that implements
 * every outcome, and the outcome that belongs to the other request is left empty. Every posted
 * step first calls cancelOperationFlag(0) and then shows a tip, so the view's operation flag is
 * cleared on success, network error and error alike.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.callback.R_A_ICallBack;
import com.evsavex.bell.model.R_A_IModel;
import com.evsavex.bell.model.impl.R_A_IModelImpl;
import com.evsavex.bell.view.R_A_IView;

public class R_A_IPresenter {
    private R_A_IModel model;
    private R_A_IView view;
    private Handler handler;

    /**
     * Must run on a thread with a Looper, because the no-argument Handler binds to it; all later
     * view calls happen on that thread.
     */
    public R_A_IPresenter(R_A_IView view) {
        this.view = view;
        model = new R_A_IModelImpl();
        handler = new Handler();
    }

    /**
     * Passes songId and relationId straight to the model; the result comes back only through the
     * callback below, never as a return value.
     */
    public void delete(int songId, String relationId) {
        model.delete(songId, relationId, new R_A_ICallBack() {
            @Override
            public void topOperationSuccess(String topOperationSuccess) {
            }

            @Override
            public void deleteSuccess() {
                // On success the view gets the flag reset, a fixed tip and then deleteSuccess, in
                // that order, 200 ms after the model reports.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelOperationFlag(0);
                        view.showTips("删除成功");
                        view.deleteSuccess();
                    }
                }, 200);
            }

            @Override
            public void networkError(String networkError) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelOperationFlag(0);
                        view.showTips(networkError);
                    }
                }, 200);
            }

            @Override
            public void onError(String result) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelOperationFlag(0);
                        view.showTips(result);
                    }
                }, 200);
            }
        });
    }

    /**
     * The success tip is the text the model passes to topOperationSuccess, and it is shown before
     * setTopOperationSuccess is called.
     */
    public void setTopOperation(int songId, int topOrDown) {
        model.setTopOperation(songId, new R_A_ICallBack() {
            @Override
            public void topOperationSuccess(final String topOperationSuccess) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelOperationFlag(0);
                        view.showTips(topOperationSuccess);
                        view.setTopOperationSuccess();
                    }
                }, 200);

            }

            @Override
            public void deleteSuccess() {
            }

            @Override
            public void networkError(String networkError) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelOperationFlag(0);
                        view.showTips(networkError);
                    }
                }, 200);
            }

            @Override
            public void onError(String result) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.cancelOperationFlag(0);
                        view.showTips(result);
                    }
                }, 200);
            }
        });
    }
}
