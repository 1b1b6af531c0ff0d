/*
 * Sends comment requests to the server: a GET to Comment/List, and POSTs to Comment/Add and
 * Comment/Delete. All three handle callbacks the same way. A missing request map or a transport
 * failure gives one connection-error message, a reply with no body gives noData, and any body is
 * passed whole to DataParse, which parses it and makes the callback. Posting and deleting share
 * analysisCmtJson.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.CmtCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.CmtModel;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CmtModelImpl implements CmtModel {
    @Override
    public void requestCmtList(Map<String, String> map, CmtCallBack callBack) {
        MyOkHttpUtils.okGetRequestEncapsulation(map, "Comment/List", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                // The message says the server cannot be reached. The same text is used for a
                // missing map and for a failed call.
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // The body is checked before it is read. string() consumes it, so it is read only
                // once.
                if (response.body() != null) {
                    String json = response.body().string();
                    // DataParse decides success or error from here, so this handler never reports
                    // either itself.
                    DataParse.analysisCmtListJson(json, callBack);

                } else {
                    callBack.noData();
                }
            }
        });
    }

    @Override
    public void requestCmt(Map<String, String> map, CmtCallBack callBack) {
        // The caller's map is posted as it is, with nothing added here.
        MyOkHttpUtils.okPostRequestNew(map, "Comment/Add", new MyOkHttpCallBack() {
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
                if (response.body() != null) {
                    String json = response.body().string();


                    // analysisCmtJson reads the reply and makes the callback itself.
                    DataParse.analysisCmtJson(json, callBack);


                } else {
                    callBack.noData();
                }
            }
        });
    }

    @Override
    public void requestDeleteCmt(Map<String, String> map, CmtCallBack callBack) {
        MyOkHttpUtils.okPostRequestNew(map, "Comment/Delete", new MyOkHttpCallBack() {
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
                if (response.body() != null) {
                    String json = response.body().string();
                    // Delete replies use the same parser as posting a comment, so both reach the
                    // caller through the same callback methods.
                    DataParse.analysisCmtJson(json, callBack);

                } else {
                    callBack.noData();
                }
            }
        });
    }

}
