/*
 * Asks the model for the latest app version code and passes the integer to MainActivityView. No
 * Handler is used, so the view callback runs on whichever thread the model calls it from.
 */
package com.evsavex.bell.presenter;

import com.evsavex.bell.callback.VersionCallback;
import com.evsavex.bell.model.MainActivityMode;
import com.evsavex.bell.model.impl.MainActivityModelImpl;
import com.evsavex.bell.view.MainActivityView;

public class MainActivityPresenter {
    private MainActivityView mView;
    private MainActivityMode mMode;
    public MainActivityPresenter(MainActivityView view) {
        this.mView = view;
        this.mMode = new MainActivityModelImpl();
    }

    public void requestNewAppVersionCode(){
        mMode.requestAppVersion(new VersionCallback() {
            @Override
            public void requestVersionCodeSuccess(int code) {
                mView.requestVersionCodeCallBack(code);
            }
        });
    }
}
