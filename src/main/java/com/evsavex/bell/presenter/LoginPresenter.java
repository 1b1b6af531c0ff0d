/*
 * Submits a login or registration through LoginModel, using the given UserBean and type string. It
 * relays the result to a LoginView on the thread that built the presenter, through a Handler.
 * Every outcome first dismisses the window. Success and error then show a tip before their final
 * view callback.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.callback.LoginCallBack;
import com.evsavex.bell.model.LoginModel;
import com.evsavex.bell.model.impl.LoginModelImpl;
import com.evsavex.bell.view.LoginView;

public class LoginPresenter {
    private LoginView view;
    private LoginModel model;
    private Handler handler;

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.model = new LoginModelImpl();
        // The Handler binds to the constructing thread's Looper, which must exist.
        handler = new Handler();
    }

    public void loginAndRegister(UserBean userBean, String type) {
        model.loginAndRegister(userBean, type, new LoginCallBack() {
            @Override
            public void loginSuccess(final UserBean userBean, final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWindow();
                        view.showTips(msg);
                        // The message tip appears before loginSuccess receives the user bean
                        // returned by the model.
                        view.loginSuccess(userBean);
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWindow();
                        view.showTips(result);
                        view.onError();
                    }
                });
            }

            @Override
            public void domainError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWindow();
                        // A domain error shows no tip; the view's domainError handles it on its
                        // own.
                        view.domainError();
                    }
                });
            }
        });
    }
}
