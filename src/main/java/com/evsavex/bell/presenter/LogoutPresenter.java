/*
 * Fetches the user's published counts and deletes the account through LogoutModel, posting results
 * to a LogoutView through a Handler bound to the constructing thread. Both requests use the
 * LogoutCallBack shape, and each implements only its own success method and leaves the other
 * empty. Errors show the model's message, and domain errors show an empty tip.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.callback.LogoutCallBack;
import com.evsavex.bell.model.LogoutModel;
import com.evsavex.bell.model.impl.LogoutModelImpl;
import com.evsavex.bell.view.LogoutView;

import java.util.Map;

public class LogoutPresenter {
    private LogoutView view;
    private LogoutModel model;
    private Handler handler;

    public LogoutPresenter(LogoutView view) {
        this.view = view;
        this.model = new LogoutModelImpl();
        handler = new Handler();
    }

    public void publishData() {
        model.publishData(new LogoutCallBack() {
            @Override public void publishDataSuccess(final int ringcounts, final int lovecounts,
                    final int focuscounts) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        // The three counts are passed on in the order the model supplied them.
                        view.publishDataSuccess(ringcounts, lovecounts, focuscounts);
                    }
                });
            }

            // Unused for this request.
            @Override public void logoutSuccess() {

            }

            @Override public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        view.showTips(result);
                    }
                });
            }

            @Override public void domainError() {
                handler.post(new Runnable() {
                    @Override public void run() {
                        // Domain errors produce a tip with empty text, here and in deleteAccount.
                        view.showTips("");
                    }
                });
            }
        });
    }

    /**
     * Account deletion goes through the model's logout call with parameters supplied by the
     * caller, and success reaches the view's logoutSuccess.
     */
    public void deleteAccount(Map<String, String> mParams) {
        model.logout(mParams, new LogoutCallBack() {
            @Override public void logoutSuccess() {
                handler.post(new Runnable() {
                    @Override public void run() {
                        view.logoutSuccess();
                    }
                });
            }

            // Counts are not reported for account deletion.
            @Override
            public void publishDataSuccess(int ringCounts, int loveCounts, int focusCounts) {

            }

            @Override public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        view.showTips(result);
                    }
                });
            }

            @Override public void domainError() {
                handler.post(new Runnable() {
                    @Override public void run() {
                        view.showTips("");
                    }
                });
            }
        });
    }
}
