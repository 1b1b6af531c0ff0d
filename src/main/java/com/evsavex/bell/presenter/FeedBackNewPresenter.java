/*
 * Handles feedback submission in three calls: fetch an upload token for one attachment, upload
 * that attachment with the token, then submit the feedback text with an attachment array. Each
 * call reports success to callBackData tagged 1, 2 or 3, and nothing here starts the next call.
 * View methods are called straight from the model callbacks with no Handler, so they run on
 * whatever thread the model reports on. The wait window is hidden on any failure and after the
 * final submit succeeds, but it stays up after the first two calls succeed.
 */
package com.evsavex.bell.presenter;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.TokenBean;
import com.evsavex.bell.callback.BaseDataCallBack;
import com.evsavex.bell.model.FeedBackModel;
import com.evsavex.bell.model.impl.FeedBackModelImpl;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.view.FeedBackNewView;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;

public class FeedBackNewPresenter {
    private FeedBackNewView view;
    private FeedBackModel mModel;
    public FeedBackNewPresenter(FeedBackNewView view) {
        this.view = view;
        mModel = new FeedBackModelImpl();
    }

    //意见反馈附件签名，获取上传token
    public void feedBackAttachToken(int position, LocalMedia lm){
        // Type codes are video 3, GIF 2, other images 1, and anything else 0. The GIF test must
        // come before the general image test because "image/gif" also contains "image/". For
        // example, "image/gif" gives 2, "image/png" gives 1, and "audio/mpeg" stays 0.
        int type = 0;
        if (lm.getMimeType().contains("video/")){
            type = 3;
        }else if (lm.getMimeType().contains("image/gif")){
            type = 2;
        }else if (lm.getMimeType().contains("image/")){
            type = 1;
        }
        mModel.feedBackAttachToken(type, new BaseDataCallBack() {
            @Override
            public void networkError(String result) {
                view.hideWaitWindow();
                view.showToast(result);
            }

            @Override
            public void onError(String result) {
                view.hideWaitWindow();
                view.showToast(result);
            }

            @Override
            public void onSuccess(int what, Object obj) {
                // The position and media item are passed back unchanged with the token result,
                // which ties the token to its attachment. The wait window is left showing.
                view.callBackData(1, position, lm, obj);
            }

            @Override
            public void noData() {
                view.hideWaitWindow();
                // An empty response shows a toast with empty text.
                view.showToast("");
            }
        });
    }

    //上传七牛
    public void uploadQny(int position, LocalMedia lm, TokenBean tokenBean){
        mModel.uploadQny(lm, tokenBean, new BaseDataCallBack() {
            @Override
            public void networkError(String result) {
                view.hideWaitWindow();
                view.showToast(result);
            }

            @Override
            public void onError(String result) {
                view.hideWaitWindow();
                view.showToast(result);
            }

            @Override
            public void onSuccess(int what, Object obj) {
                // Tagged 2, again with the same position and media item, and the wait window still
                // showing.
                view.callBackData(2, position, lm, obj);
            }

            @Override
            public void noData() {
                view.hideWaitWindow();
                view.showToast("");
            }
        });
    }

    //意见反馈上传
    public void feedBackAdd(int type, String content, JSONArray jsonArray){
        // The app version name and device model come from BellUtil and are sent along with the
        // caller's type, content and attachment array.
        mModel.feedBackAdd(type, content, BellUtil.getVersionName(MyApplication.context), BellUtil.getSystemModel(), jsonArray, new BaseDataCallBack() {
            @Override
            public void onError(String result) {
                view.hideWaitWindow();
                view.showToast(result);
            }

            @Override
            public void networkError(String result) {
                view.hideWaitWindow();
                view.showToast(result);
            }

            @Override
            public void onSuccess(int what, Object obj) {
                // This is the only success path that hides the wait window.
                view.hideWaitWindow();
                view.callBackData(3, obj);
            }

            @Override
            public void noData() {
                view.hideWaitWindow();
                view.showToast("");
            }
        });
    }
}
