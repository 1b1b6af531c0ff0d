/*
 * Drives a two-step image upload for a user view: first a token request to the model, then an
 * upload of a file with the path and value that the token step handed to the view. Two parallel
 * flows exist: the avatar flow (requestToken, then uploadPic) and the banner flow
 * (requestBannerToken, then uploadBannerPic, which also takes a park value). Every model callback
 * is re-posted through a Handler, so all view calls run on the thread that built the presenter.
 * Each failure, whether network or server, dismisses the wait indicator and shows the error text.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.callback.UserPicCallBack;
import com.evsavex.bell.model.UserPicModel;
import com.evsavex.bell.model.impl.UserPicModelImpl;
import com.evsavex.bell.view.UserPicView;

import java.io.File;

public class UserPicPresenter {

    private UserPicView view;
    private UserPicModel model;
    /**
     * Created in the constructor with no Looper argument, so it binds to the Looper of the
     * constructing thread. The constructor must therefore run on a thread that has one, normally
     * the main thread, and that is where every view update lands.
     */
    private Handler handler;
    public UserPicPresenter(UserPicView view) {
        this.view=view;
        model = new UserPicModelImpl();
        handler=new Handler();
    }

    /**
     * 请求token
     */
    public void requestToken(){

        // Only path and value reach the view; pic is dropped here, unlike the banner flow. Success
        // does not dismiss the wait indicator. Only the error paths below, and the result of the
        // later upload, dismiss it.
        model.requestToken(new UserPicCallBack() {
            @Override
            public void onSuccess(String path, String value, String pic) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                       view.callBackTokenSuccess(path,value);
                    }
                });
            }

            @Override
            public void onSuccess() {

            }

            // Network failures and other errors are handled identically: hide the wait indicator,
            // then show the message.
            @Override
            public void networkError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        view.showTips(error); }
                });
            }

            @Override
            public void onError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        view.showTips(error); }
                });
            }
        });
    }
    /**
     * 上传头像
     */
    public void uploadPic(File file,String path,String value){

        // path and value go straight to the model. The presenter keeps no token state, so the
        // caller must supply the pair that callBackTokenSuccess delivered after requestToken.
        model.uploadPic(file, path, value, new UserPicCallBack() {
            @Override
            public void onSuccess(String path, String value, String pic) {

            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        // The label tells the view which image finished uploading. uploadBannerPic
                        // sends a different label through this same callback.
                        view.callBackUploadSuccess("头像");
                    }
                });
            }

            @Override
            public void networkError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        view.showTips(error); }
                });
            }

            @Override
            public void onError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        view.showTips(error); }
                });
            }
        });
    }
    /**
     * 请求token
     */
    public void requestBannerToken(){

        // Same as requestToken, except the three-argument view callback also receives pic. It also
        // leaves the wait indicator up on success.
        model.requestBannerToken(new UserPicCallBack() {
            @Override
            public void onSuccess(final String path, final String value, final String pic) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackTokenSuccess(path,value,pic);
                    }
                });
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void networkError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        view.showTips(error); }
                });
            }

            @Override
            public void onError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        view.showTips(error); }
                });
            }
        });
    }
    /**
     * 上传Banner
     */
    public void uploadBannerPic(File file,String path,String value,String park){

        // park is forwarded to the model with the token pair. Only the no-argument onSuccess
        // carries the upload's success to the view; the three-string variant does nothing here.
        model.uploadBannerPic(file,path,value,park, new UserPicCallBack() {
            @Override
            public void onSuccess(String path, String value, String pic) {

            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        view.callBackUploadSuccess("背景图");
                    }
                });
            }

            @Override
            public void networkError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        view.showTips(error); }
                });
            }

            @Override
            public void onError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissWait();
                        view.showTips(error); }
                });
            }
        });
    }
}
