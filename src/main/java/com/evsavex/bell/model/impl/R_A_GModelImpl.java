/*
 * Updates two profile text fields and reads a real-name status. updateNickname and updateDetail
 * each post action r_a_g with both nickname and detail, taking the unchanged one from
 * MyApplication.userBean. That means MyApplication.userBean must be set before either call, or
 * reading it throws. Their replies pass through MyOkHttpUtils.analysisJson and isCanGetResult, and
 * the analysed string itself becomes the error text when the check fails. requestRealNameState
 * GETs the given url and leaves parsing and callbacks to DataParse.analysisRealNameStateJson.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.callback.MediaLimitCallBack;
import com.evsavex.bell.callback.R_A_GCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_GModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class R_A_GModelImpl implements R_A_GModel {

    @Override
    public void updateNickname(String nickname, final R_A_GCallBack callBack) {
        Map<String, String> paramet = new HashMap<>();
        paramet.put("action", "r_a_g");
        paramet.put("nickname", nickname);
        // The stored detail is resent unchanged. For example, renaming to "Ann" sends nickname
        // "Ann" along with the current detail.
        paramet.put("detail", MyApplication.userBean.getDetail());
        // true is passed in the position where the login request passes false.
        MyOkHttpUtils.okPostRequest(paramet,true, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            // Network failure goes to networkError, separate from onError, so the caller can tell
            // transport problems from server rejections.
            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // analysisJson turns the raw body into the string that isCanGetResult judges, and
                // on rejection that same string is handed to onError.
                String json = MyOkHttpUtils.analysisJson(response.body().string());

                if (MyOkHttpUtils.isCanGetResult(json)) {
                    callBack.onSuccess();
                } else {

                    callBack.onError(json);
                }
            }
        });
    }

    @Override
    public void updateDetail(String detail, final R_A_GCallBack callBack) {
        Map<String, String> paramet = new HashMap<>();
        paramet.put("action", "r_a_g");
        paramet.put("detail", detail);
        // This mirrors updateNickname: the stored name is resent together with the new detail.
        paramet.put("nickname", MyApplication.userBean.getName());
        MyOkHttpUtils.okPostRequest(paramet,true, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String json = MyOkHttpUtils.analysisJson(response.body().string());

                if (MyOkHttpUtils.isCanGetResult(json)) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(json);
                }
            }
        });
    }

    @Override
    public void requestRealNameState(String url, final MediaLimitCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(null, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
            }

            // In this method, network failure is reported through onError.
            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisRealNameStateJson(response.body().string(), callBack);
            }
        });
    }
}
