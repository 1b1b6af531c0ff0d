package com.evsavex.bell.model.impl;

import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.R_A_SCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_SModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same request flow as R_A_RModelImpl, but with action "r_a_s" and DataParse.r_a_sParse, at 50
 * rows per page.
 */
public class R_A_SModelImpl implements R_A_SModel {
    @Override
    public void loadData(final R_A_SCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action","r_a_s");
        // Page "1" here is the same request loadRefreshData sends, so a refresh replaces the list
        // instead of extending it.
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
                // The body is read once through string(), since OkHttp does not allow consuming it
                // again.
                String result = MyOkHttpUtils.analysisJson(response.body().string());
                if(MyOkHttpUtils.isCanGetResult(result)){
                    try {
                        ArrayList<MusicBean> list = new ArrayList<>();
                        JSONObject jsonResult = new JSONObject(result);
                        // A missing "data" key throws JSONException and is reported as a parse
                        // error, not as a network error.
                        DataParse.r_a_sParse(jsonResult.get("data").toString(), list);
                        callBack.callBackData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析出错");
                    }
                }else{
                    // The string returned by analysisJson is reused unchanged as the error text.
                    callBack.onError(result);
                }
            }
        });

    }

    @Override
    public void loadMoreData(int pageIndex, final R_A_SCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action","r_a_s");
        // pageIndex is not checked; the caller decides which page comes next.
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
                        DataParse.r_a_sParse(jsonResult.get("data").toString(), list);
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
    public void loadRefreshData(final R_A_SCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action","r_a_s");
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
                        DataParse.r_a_sParse(jsonResult.get("data").toString(), list);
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
