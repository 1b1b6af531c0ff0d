/*
 * Groups several configuration reads, each a GET through okGetRequestEncapsulation whose body goes
 * straight to a DataParse method. getInstant creates one shared instance lazily and keeps it in a
 * static field. Three methods report to a callback, turning network failure and nullMapRequest
 * into onError with the same message and leaving parse results and errors to DataParse.
 * requestSignSignInfo and the one-argument requestAdConfig take no callback, so their outcome is
 * visible only through what DataParse does with the data.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.BaseDataCallBack;
import com.evsavex.bell.callback.MediaLimitCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.MediaLimitModel;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MediaLimitImpl implements MediaLimitModel {

    /**
     * Once getInstant first runs, this object is kept for the life of the process. The class has
     * no instance fields, so sharing it carries no per-call state.
     */
    private static MediaLimitImpl mMediaLimitImpl;

    public static MediaLimitModel getInstant() {
        // The instance is created on the first call only, and later calls return the same object.
        if (mMediaLimitImpl == null){
            mMediaLimitImpl=new MediaLimitImpl();
        }
        return mMediaLimitImpl;
    }


    @Override
    public void requestMediaLimit(Map<String, String> paramet, String url, final MediaLimitCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(paramet,url, new MyOkHttpCallBack() {
        @Override
        protected void nullMapRequest() {
            callBack.onError("连接不上服务器");
        }

        @Override
        protected void requestFailure(Call call, IOException e) {
            callBack.onError("连接不上服务器");
        }

        @Override
        protected void requestSuccess(Call call, Response response) throws IOException {
            // analysisMediaLimitJson receives the callback directly and decides whether the
            // payload counts as success or error.
            DataParse.analysisMediaLimitJson(response.body().string(), callBack);

        }

        });
    }


    @Override
    public void requestSystemConfig(Map<String, String> paramet, String url, final BaseDataCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(paramet, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisSystemConfig(response.body().string(), callBack);
            }

        });
    }

    /**
     * Network errors are dropped here, and the parsed sign info goes only to
     * DataParse.analysisSignSignInfo.
     */
    @Override
    public void requestSignSignInfo(Map<String, String> paramet, String url) {
        MyOkHttpUtils.okGetRequestEncapsulation(paramet, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {

            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisSignSignInfo(response.body().string());
            }
        });
    }

    /**
     * No query parameters are sent, so the url alone selects the resource.
     */
    @Override
    public void requestAdConfig(String url,final BaseDataCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(null, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisAdConfig(response.body().string(), callBack);
            }
        });
    }

    @Override
    public void requestAdConfig(String url) {
        MyOkHttpUtils.okGetRequestEncapsulation(null, url, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                
            }

            @Override
            protected void requestFailure(Call call, IOException e) {

            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // null takes the callback's place. Whatever analysisAdConfig does with the parsed
                // config happens without any caller being notified from here.
                DataParse.analysisAdConfig(response.body().string(), null);
            }
        });
    }
}
