/*
 * Forwards two profile text updates and one uid-based state query to R_A_GModelImpl, and re-posts
 * each callback onto the Handler of the constructing thread before touching a view. updateNickname
 * and updateDetail share the same handling: a success shows a fixed success tip and then calls
 * view.onSuccess, while both kinds of failure only show the text they carry. requestRealNameState
 * reports only to the second view, the MediaLimitView, with the bean or the error text.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.MediaLimitBean;
import com.evsavex.bell.callback.MediaLimitCallBack;
import com.evsavex.bell.callback.R_A_GCallBack;
import com.evsavex.bell.model.R_A_GModel;
import com.evsavex.bell.model.impl.R_A_GModelImpl;
import com.evsavex.bell.view.MediaLimitView;
import com.evsavex.bell.view.R_A_GView;

public class R_A_GPresenter {
    private R_A_GModel model;
    private R_A_GView view;
    private Handler handler;
    /**
     * Receives only the results of requestRealNameState; every other method reports to view.
     */
    private MediaLimitView view1;

    public R_A_GPresenter(R_A_GView view, MediaLimitView view1) {
        this.view = view;
        this.view1 = view1;
        model = new R_A_GModelImpl();
        // Bound to the Looper of the constructing thread, so the presenter must be created on a
        // thread that has one.
        handler = new Handler();
    }

    public void updateNickname(String nickname) {
        model.updateNickname(nickname, new R_A_GCallBack() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tip is shown before onSuccess, so the view can react to the change
                        // after the message is up.
                        view.showTips("修改成功");
                        view.onSuccess();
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

            // A network error is shown exactly like an ordinary error, as a plain tip with the
            // given text.
            @Override
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips(networkError);
                    }
                });

            }
        });
    }

    public void updateDetail(String detail) {
        model.updateDetail(detail, new R_A_GCallBack() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips("修改成功");
                        view.onSuccess();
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
            public void networkError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showTips(networkError);
                    }
                });

            }
        });
    }

    /**
     * The uid is passed unchanged to the model; success and error both go to view1, never to view.
     */
    public void requestRealNameState(String uid) {
        model.requestRealNameState(uid, new MediaLimitCallBack() {
            @Override
            public void onSuccess(final MediaLimitBean mediaLimitBean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view1.callBackMediaLimitSuccess(mediaLimitBean);
                    }
                });

            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view1.callBackMediaLimitError(result);
                    }
                });

            }
        });
    }

}
