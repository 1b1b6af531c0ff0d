/*
 * Sends a file to the model for checking and reports the outcome to the view 500 ms later, through
 * a Handler tied to the constructing thread. Each outcome first dismisses the view's window, so
 * the window closes whether the check passes, hits a network error or fails.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.callback.R_A_JCallBack;
import com.evsavex.bell.model.R_A_JModel;
import com.evsavex.bell.model.impl.R_A_JModelImpl;
import com.evsavex.bell.view.R_A_JView;

import java.io.File;

public class R_A_JPresenter {
    private R_A_JView view;
    private R_A_JModel model;
    private Handler handler;

    public R_A_JPresenter(R_A_JView view) {
        this.view = view;
        model = new R_A_JModelImpl();
        handler = new Handler();
    }

    public void verifyMusic(File file) {
        model.verifyMusic(file, new R_A_JCallBack() {
            @Override
            public void onSuccess() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWindow();
                        view.onSuccess();
                    }
                }, 500);
            }

            @Override
            public void networkError(String networkError) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWindow();
                        view.showTips(networkError);
                    }
                }, 500);
            }

            @Override
            public void onError(String result) {
                // The error path differs from the network path only by calling view.onError before
                // the tip; network failures leave onError uncalled.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWindow();
                        view.onError();
                        view.showTips(result);
                    }
                }, 500);
            }
        });
    }
}
