package com.evsavex.bell.model.impl;

import android.content.Context;

import com.evsavex.bell.callback.ReportCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.ReportModel;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ReportModelImpl implements ReportModel {
    @Override
    public void requestReport(Map<String, String> params, String action, Context context, final ReportCallBack callBack) {
        // Here the caller supplies both the parameters and the action, and context is not used.
        MyOkHttpUtils.okPostRequestNew(params, action, new MyOkHttpCallBack() {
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
                // The raw body goes straight to analysisCodeParse, without the analysisJson step
                // the other models take.
                DataParse.analysisCodeParse(response.body().string(), callBack);
            }
        });
    }
}
