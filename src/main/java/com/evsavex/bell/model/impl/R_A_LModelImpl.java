/*
 * Fetches one page of a ranked user list under action r_a_l, passing the ranking type as tp and a
 * fixed page size of 30. loadData always asks for page 1, while loadMoreData asks for a page the
 * caller supplies; otherwise both build identical requests and handle replies the same way. When
 * isCanGetResult accepts a reply, rankBeanParse turns its data field into CelebrityBean items for
 * onSuccess. Otherwise the result string goes to onError, and the nullMapRequest hook starts a
 * UToken request.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.callback.R_A_LCallBack;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_LModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class R_A_LModelImpl implements R_A_LModel {

    @Override
    public void loadData( int type, final R_A_LCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "r_a_l");
        map.put("tp", String.valueOf(type));
        // Page index 1 is hard-coded, so this call always starts the listing from the top; later
        // pages come from loadMoreData.
        map.put("pi", "1");
        // The page size of 30 matches loadMoreData, so pages from the two methods line up.
        map.put("pz", "30");
        MyOkHttpUtils.okPostRequest(map, false, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                String result = MyOkHttpUtils.analysisJson(responseString);
                // What gets parsed is the result string, not the raw body, so the analysisJson
                // output must itself be a JSON object that holds data.
                if (MyOkHttpUtils.isCanGetResult(result)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        ArrayList<CelebrityBean> list = new ArrayList<>();
                        MyOkHttpUtils.rankBeanParse(list, jsonObject.get("data").toString());
                        callBack.onSuccess(list);
                    } catch (JSONException e) {
                        // A JSONException is reported through onError.
                        e.printStackTrace();
                        // The argument here is the whole result text, not a fixed parse-error
                        // message.
                        callBack.onError(result);
                    }
                } else {
                    callBack.onError(result);
                }
            }
        });
    }

    @Override
    public void loadMoreData( int type,  int page,  final R_A_LCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "r_a_l");
        map.put("tp", String.valueOf(type));
        map.put("pi", String.valueOf(page));
        map.put("pz", "30");
        MyOkHttpUtils.okPostRequest(map, false, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                String result = MyOkHttpUtils.analysisJson(responseString);
                if (MyOkHttpUtils.isCanGetResult(result)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        ArrayList<CelebrityBean> list = new ArrayList<>();
                        MyOkHttpUtils.rankBeanParse(list, jsonObject.get("data").toString());
                        callBack.onSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // As in loadData, a JSONException hands the full result text to onError.
                        callBack.onError(result);
                    }
                } else {
                    callBack.onError( result);
                }
            }
        });
    }
}
