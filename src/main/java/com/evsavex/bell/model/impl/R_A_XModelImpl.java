package com.evsavex.bell.model.impl;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.R_A_XBean;
import com.evsavex.bell.callback.R_A_XCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_XModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class R_A_XModelImpl implements R_A_XModel {
    /**
     * Cache first: a response cached under "R_A_XModelImpl" is delivered without a network call.
     * Otherwise the data is fetched and then cached.
     */
    @Override
    public void loadData(final R_A_XCallBack callBack) {
        // Any exception here, including one thrown by callBackData, is only printed. The code then
        // falls through to the network request, so the callback can be reached a second time.
        try {
            JSONObject jsonObject = MyApplication.aCache.getAsJSONObject("R_A_XModelImpl");
            if (jsonObject != null) {
                ArrayList<R_A_XBean> list = new ArrayList<>();
                DataParse.r_a_xParse(jsonObject.get("data").toString(), list);
                callBack.callBackData(list, jsonObject);
                // Returning here skips the request entirely while the cache holds an entry.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("action", "r_a_x");
        MyOkHttpUtils.okPostRequest(map, false, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String result = MyOkHttpUtils.analysisJson(response.body().string());
                if (MyOkHttpUtils.isCanGetResult(result)) {
                    try {
                        ArrayList<R_A_XBean> list = new ArrayList<>();
                        JSONObject jsonResult = new JSONObject(result);
                        // The response is cached before parsing, so one whose "data" fails to
                        // parse is still stored. Later loadData calls then fail in the cache
                        // branch and fall back to the network.
                        MyApplication.aCache.put("R_A_XModelImpl", jsonResult, 3600);
                        DataParse.r_a_xParse(jsonResult.get("data").toString(), list);
                        callBack.callBackData(list, jsonResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析出错");
                    }
                } else {
                    callBack.onError(result);
                }
            }
        });
    }

    @Override
    public void refresh(final R_A_XCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "r_a_x");
        MyOkHttpUtils.okPostRequest(map, false, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String result = MyOkHttpUtils.analysisJson(response.body().string());
                if (MyOkHttpUtils.isCanGetResult(result)) {
                    try {
                        ArrayList<R_A_XBean> list = new ArrayList<>();
                        JSONObject jsonResult = new JSONObject(result);
                        MyApplication.aCache.put("R_A_XModelImpl", jsonResult, 3600);
                        DataParse.r_a_xParse(jsonResult.get("data").toString(), list);
                        callBack.callBackData(list, jsonResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析出错");
                    }
                } else {
                    callBack.onError(result);
                }
            }
        });
    }

}
