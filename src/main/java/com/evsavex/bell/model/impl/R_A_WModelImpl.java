package com.evsavex.bell.model.impl;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.R_A_WCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_WModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged r_a_w requests that carry the current user id and a key. Results are parsed with
 * r_a_sParse into MusicBean rows, 50 per page.
 */
public class R_A_WModelImpl implements R_A_WModel {

    @Override
    public void loadData(String key, final R_A_WCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action","r_a_w");
        map.put("pi","1");
        // MyApplication.userBean must be set before this call. If it is null, a
        // NullPointerException is thrown before any request is sent.
        map.put("uid",String.valueOf(MyApplication.userBean.getId()));
        map.put("key", key);
        map.put("pz",String.valueOf(50));
        // Unlike the r_a_r and r_a_s models, false is passed as the second argument to
        // okPostRequest.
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
    public void loadMoreData(String key, int pageIndex, final R_A_WCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action","r_a_w");
        map.put("pi",String.valueOf(pageIndex));
        // Same precondition as loadData: a null userBean throws before the request is built.
        map.put("uid",String.valueOf(MyApplication.userBean.getId()));
        map.put("key", key);
        map.put("pz",String.valueOf(50));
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
