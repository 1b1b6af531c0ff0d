package com.evsavex.bell.model.impl;

import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.R_A_RCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_RModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads r_a_r lists in pages of 50. loadData and loadRefreshData send the same page-1 request;
 * they differ only in the map type they use.
 */
public class R_A_RModelImpl implements R_A_RModel {
    @Override
    public void loadData(final R_A_RCallBack callBack) {
        // ConcurrentHashMap throws NullPointerException on a null key or value. Every value put
        // here is a non-null literal.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("action","r_a_r");
        // Pages start at "1" here, and "pz" is the page size: 50 rows per request.
        map.put("pi","1");
        map.put("pz",String.valueOf(50));
        MyOkHttpUtils.okPostRequest(map, true, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // OkHttp lets a response body be consumed only once, so string() is its single
                // read.
                String result = MyOkHttpUtils.analysisJson(response.body().string());
                if(MyOkHttpUtils.isCanGetResult(result)){
                    try {
                        ArrayList<MusicBean> list = new ArrayList<>();
                        JSONObject jsonResult = new JSONObject(result);
                        // get throws JSONException when "data" is absent, which lands in the catch
                        // as a parse error. The value is turned back into JSON text for DataParse.
                        DataParse.r_a_rParse(jsonResult.get("data").toString(), list);
                        // The list is new for each response, so the caller gets only this page's
                        // rows, never earlier ones.
                        callBack.callBackData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析出错");
                    }
                }else{
                    // When the check fails, the analysed string itself is passed on as the error
                    // message.
                    callBack.onError(result);
                }
            }
        });
    }

    @Override
    public void loadMoreData(int pageIndex, final R_A_RCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action","r_a_r");
        // pageIndex is sent exactly as given, with no range check.
        map.put("pi",String.valueOf(pageIndex));
        map.put("pz",String.valueOf(50));
        MyOkHttpUtils.okPostRequest(map, true, new MyOkHttpCallBack() {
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
                if(MyOkHttpUtils.isCanGetResult(result)){
                    try {
                        ArrayList<MusicBean> list = new ArrayList<>();
                        JSONObject jsonResult = new JSONObject(result);
                        DataParse.r_a_rParse(jsonResult.get("data").toString(), list);
                        callBack.callBackData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析出错");
                    }
                }else{
                    callBack.onError(result);
                }
            }
        });
    }

    @Override
    public void loadRefreshData(final R_A_RCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action","r_a_r");
        map.put("pi","1");
        map.put("pz",String.valueOf(50));
        MyOkHttpUtils.okPostRequest(map, true, new MyOkHttpCallBack() {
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
                if(MyOkHttpUtils.isCanGetResult(result)){
                    try {
                        ArrayList<MusicBean> list = new ArrayList<>();
                        JSONObject jsonResult = new JSONObject(result);
                        DataParse.r_a_rParse(jsonResult.get("data").toString(), list);
                        callBack.callBackData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析出错");
                    }
                }else{
                    callBack.onError(result);
                }
            }
        });
    }

}
