/*
 * Loads music lists in nine variants that differ only in transport, parser and callback type.
 * request, requestMore and requestRefresh POST the caller's map and parse with
 * MyOkHttpUtils.analysisMusicJson. The NewHot trio and requestPushMusic GET a url given by the
 * caller and parse with DataParse methods, and the two NewUserHot methods do the same but report
 * to a MusicUserDataCallBack. Every variant turns network failure into onError, and nullMapRequest
 * into onError followed by MyOkHttpUtils.requestUToken.
 */
package com.evsavex.bell.model.impl;

import android.content.Context;

import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.callback.MusicUserDataCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.MusicDataModel;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MusicDataModelImpl implements MusicDataModel {

    @Override
    public void request(Map<String, String> paramet, Context context, final MusicDataCallBack callBack) {
        // This is the two-argument okPostRequest, not the three-argument form used by login.
        // Because request, requestMore and requestRefresh send identical requests, any difference
        // between them must already be in paramet.
        MyOkHttpUtils.okPostRequest(paramet,new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                // onError is reported before requestUToken starts, so the caller learns of the
                // problem without waiting for the token request.
                callBack.onError("连接不上服务器");
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // analysisMusicJson handles the parsing and every result callback, success or
                // error.
                MyOkHttpUtils.analysisMusicJson(response.body().string(), callBack);
            }
        });
    }

    /**
     * The request path is the same as request, so only the paramet the caller builds can make the
     * server answer differently.
     */
    @Override
    public void requestMore(Map<String, String> paramet, Context context, final MusicDataCallBack callBack) {
        MyOkHttpUtils.okPostRequest(paramet,new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("连接不上服务器");
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                MyOkHttpUtils.analysisMusicJson(response.body().string(), callBack);
            }
        });
    }

    /**
     * The code matches request and requestMore, and the caller's paramet is the only thing that
     * distinguishes a refresh.
     */
    @Override
    public void requestRefresh(Map<String, String> paramet, Context context, final MusicDataCallBack callBack) {
        MyOkHttpUtils.okPostRequest(paramet, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("连接不上服务器");
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                MyOkHttpUtils.analysisMusicJson(response.body().string(), callBack);
            }
        });
    }

    /**
     * In this GET variant, paramet goes to okGetRequestEncapsulation together with url, and
     * DataParse.analysisIndexMusicJson parses the reply.
     */
    @Override
    public void requestNewHot(Map<String, String> paramet, String url, final MusicDataCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(paramet, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("连接不上服务器");
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisIndexMusicJson(response.body().string(), callBack);
            }
        });

    }

    /**
     * The code is identical to requestNewHot, so loading more versus loading the first set depends
     * only on paramet and url.
     */
    @Override
    public void requestMoreNewHot(Map<String, String> paramet, String url, final MusicDataCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(paramet, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("连接不上服务器");
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisIndexMusicJson(response.body().string(), callBack);
            }
        });

    }

    /**
     * This is again the same code as requestNewHot, and the refresh is expressed only through the
     * caller's paramet and url.
     */
    @Override
    public void requestRefreshNewHot(Map<String, String> paramet, String url, final MusicDataCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(paramet, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("连接不上服务器");
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisIndexMusicJson(response.body().string(), callBack);
            }
        });

    }

    /**
     * The reply goes to analysisPushMusicJson instead of the index parser, so it is read with a
     * different layout from the NewHot replies.
     */
    @Override
    public void requestPushMusic(Map<String, String> paramet, String url, final MusicDataCallBack mCallBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(paramet, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                mCallBack.onError("连接不上服务器");
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                mCallBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisPushMusicJson(response.body().string(), mCallBack);
            }
        });
    }

    /**
     * Results go to a MusicUserDataCallBack, and analysisIndexUnionMusicJson parses the reply.
     */
    @Override
    public void requestNewUserHot(Map<String, String> paramet, String url, final MusicUserDataCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(paramet, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("连接不上服务器");
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // When the body is null, no callback fires, so the caller sees neither data nor an
                // error.
                if (response.body() != null) {
                    DataParse.analysisIndexUnionMusicJson(response.body().string(), callBack);
                }
            }
        });
    }

    /**
     * The code matches requestNewUserHot, and the caller's paramet and url are the only
     * difference.
     */
    @Override
    public void requestRefreshNewUserHot(Map<String, String> paramet, String url, final MusicUserDataCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(paramet, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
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
                    DataParse.analysisIndexUnionMusicJson(response.body().string(), callBack);
                }
            }
        });
    }
}
