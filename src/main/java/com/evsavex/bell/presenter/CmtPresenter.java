/*
 * Loads comment pages and posts and deletes comments through CmtModel, then reports to a CmtView.
 * Every view call is posted through a Handler bound to the constructing thread. CmtCallBack has
 * four outcomes, and each request handles only the ones it uses and leaves the rest empty: list
 * loads use error, no-data and list success, while posting and deleting use error and the
 * no-argument success. The first-page and next-page loads make the same model call and differ only
 * in which view methods receive the result.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.CmtBean;
import com.evsavex.bell.callback.CmtCallBack;
import com.evsavex.bell.model.CmtModel;
import com.evsavex.bell.model.impl.CmtModelImpl;
import com.evsavex.bell.view.CmtView;

import java.util.List;
import java.util.Map;

public class CmtPresenter {

    private CmtView mView;
    private CmtModel model;
    /**
     * Created on the constructing thread's Looper, so the presenter must be built on a looper
     * thread.
     */
    private Handler handler;

    public CmtPresenter(CmtView view) {
        this.mView = view;
        this.model = new CmtModelImpl();
        handler = new Handler();
    }

    /**
     * Each outcome first dismisses the refresh indicator and then reports. An empty result goes to
     * callBackNoData and a list goes to callBackData.
     */
    public void requestCmtList(Map<String, String> mParams) {
        model.requestCmtList(mParams, new CmtCallBack() {

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.refreshViewDismiss();
                        mView.showTips(result);
                    }
                });
            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.refreshViewDismiss();
                        mView.callBackNoData();
                    }
                });
            }

            @Override
            public void onSuccess(final List<CmtBean> lists) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.refreshViewDismiss();
                        mView.callBackData(lists);
                    }
                });
            }

            // The no-argument success is not reported for list loads.
            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * This makes the same model call as requestCmtList and adds nothing to mParams, so any paging
     * value must come from the caller. Results go to callBackMoreData and callBackMoreNoData
     * instead of the first-page methods.
     */
    public void requestMoreCmtList(Map<String, String> mParams) {
        model.requestCmtList(mParams, new CmtCallBack() {

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.refreshViewDismiss();
                        mView.showTips(result);
                    }
                });
            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.refreshViewDismiss();
                        mView.callBackMoreNoData();
                    }
                });
            }

            @Override
            public void onSuccess(final List<CmtBean> lists) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.refreshViewDismiss();
                        mView.callBackMoreData(lists);
                    }
                });
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * The refresh indicator is not touched here. Only an error tip or callBackCmtSuccess reaches
     * the view.
     */
    public void requestCmt(Map<String, String> mParams) {
        model.requestCmt(mParams, new CmtCallBack() {

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showTips(result);
                    }
                });
            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.callBackCmtSuccess();
                    }
                });
            }

            // No-data and list outcomes are not reported when posting a comment.
            @Override
            public void noData() {

            }

            @Override
            public void onSuccess(List<CmtBean> lists) {

            }
        });
    }

    /**
     * Same shape as requestCmt, except that success goes to callBackCmtDelete.
     */
    public void requestDeleteCmt(Map<String, String> mParams) {
        model.requestDeleteCmt(mParams, new CmtCallBack() {

            @Override
            public void onError(final String result) {
                handler.post(() -> mView.showTips(result));
            }

            @Override
            public void onSuccess() {
                handler.post(() -> mView.callBackCmtDelete());
            }

            @Override
            public void noData() {

            }

            @Override
            public void onSuccess(List<CmtBean> lists) {

            }
        });
    }
}
