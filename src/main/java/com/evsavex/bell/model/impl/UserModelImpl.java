/*
 * Issues the user-related server requests (ring tab list, sign-in info, sign-in action and user
 * info) and hands each outcome to a callback the caller supplies. Two request styles are used.
 * okGetRequestEncapsulation with MyOkHttpCallBack gives handlers the raw OkHttp Response, whose
 * body is forwarded to DataParse. okGetRequestNew with MyOkHttpNewCallBack gives handlers a data
 * string or an error message directly. The class keeps no state; requestUserInfo reads
 * MyApplication.userBean.
 */
package com.evsavex.bell.model.impl;

import bean.SignInfoBean;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.callback.BaseNewCallBack;
import com.evsavex.bell.callback.RingTabCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpNewCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

public class UserModelImpl implements UserModel {

    @Override
    public void requestRingTab(final RingTabCallBack callBack) {
        // No query parameters are sent; DataParse.analysisRingTabJson parses the reply and reports
        // to callBack itself, so this method only covers transport errors and an absent body.
        MyOkHttpUtils.okGetRequestEncapsulation(null, "Ring/TabList", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                // The caller is told of the failure before MyOkHttpUtils.requestUToken runs, so
                // the error is delivered first.
                callBack.onError("连接不上服务器");
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // OkHttp lets a response body be read only once, so string() is called here
                    // and the text is handed straight to the parser.
                    DataParse.analysisRingTabJson(response.body().string(), callBack);
                } else {
                    callBack.onError("");
                }
            }
        });
    }

    @Override
    public void requestSignInfo(final BaseNewCallBack callBack) {
        MyOkHttpUtils.okGetRequestNew(null, "Sign/SignInfo", new MyOkHttpNewCallBack() {

            @Override
            protected void requestSuccess(String data) {
                // The anonymous TypeToken subclass captures SignInfoBean as a Type for Gson; the
                // parsed bean, not the raw text, goes to callBackData.
                Type type = new TypeToken<SignInfoBean>() {
                }.getType();
                Gson gson = new Gson();
                SignInfoBean signInfoBean = gson.fromJson(data, type);
                callBack.callBackData(signInfoBean);
            }

            @Override
            protected void requestFailure(String msg) {
                callBack.onError(msg);
            }
        });
    }

    @Override
    public void requestSign(final BaseNewCallBack callBack) {
        MyOkHttpUtils.okGetRequestNew(null, "Sign/Sign", new MyOkHttpNewCallBack() {
            @Override
            protected void requestSuccess(String data) {
                // Unlike requestSignInfo, the reply string is passed to the caller unparsed.
                callBack.callBackData(data);
            }

            @Override
            protected void requestFailure(String msg) {
                callBack.onError(msg);
            }
        });
    }

    @Override
    public void requestUserInfo(final BaseNewCallBack callBack) {
        // The userId is read from MyApplication.userBean, which must be set before this call or
        // getId() throws. Appending "" turns the id into a string, so the map never receives a
        // null value, which ConcurrentHashMap would reject.
        Map<String,String> params = new ConcurrentHashMap<String, String>();
        params.put("userId",MyApplication.userBean.getId()+"");
        MyOkHttpUtils.okGetRequestEncapsulation(params,"User/Info", new MyOkHttpCallBack() {
            @Override
            protected void requestFailure(Call call, IOException e) {
                // The IOException message is passed on as is and may be null.
                callBack.onError(e.getMessage());
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // A present body is parsed by DataParse.analysisUserInfoJson2, which reports to
                // callBack; an absent body yields the no-data message.
                if (response.body() != null) {
                    //解析数据
                    DataParse.analysisUserInfoJson2(response.body().string(), callBack);
                } else {
                    callBack.onError("无数据");
                }
            }

            @Override
            protected void nullMapRequest() {

            }
        });
    }
}
