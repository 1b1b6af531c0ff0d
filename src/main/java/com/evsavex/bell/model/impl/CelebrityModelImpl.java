/*
 * Loads the celebrity ranking's week, month and total lists. It serves them from the application
 * cache when a cached object exists, and otherwise posts the r_a_k action. A successful reply is
 * unwrapped, its data object is cached under the same key, and the three lists are parsed with
 * DataParse and handed to onSuccess together. Transport problems surface as onNetworkError, while
 * rejected or unparsable replies go to onError with the processed reply text.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.callback.CelebrityCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.CelebrityModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebrityModelImpl implements CelebrityModel {
    @Override
    public void loadRankData(CelebrityCallBack callBack) {
        // Serve the cached ranking if present, otherwise fall through to the network request
        try {
            JSONObject jsonObject = MyApplication.aCache.getAsJSONObject("CelebrityFragment");
            if(jsonObject!=null){
                ArrayList<CelebrityBean> weekList = new ArrayList<CelebrityBean>();
                ArrayList<CelebrityBean> monthList = new ArrayList<CelebrityBean>();
                ArrayList<CelebrityBean> totalList = new ArrayList<CelebrityBean>();
                DataParse.r_a_kParse(weekList,jsonObject.get("week").toString());
                DataParse.r_a_kParse(monthList,jsonObject.get("month").toString());
                DataParse.r_a_kParse(totalList,jsonObject.get("total").toString());
                callBack.onSuccess(weekList,monthList,totalList);
                // Returning here skips the request, so a cache hit never refreshes the lists until
                // the entry expires.
                return;
            }
        }catch (Exception e){
            // A failed cache read or parse, such as a missing week key, is only logged. Any partly
            // filled lists are dropped and the network path runs instead.
            e.printStackTrace();
        }


        Map<String, String> map = new HashMap<>();
        map.put("action", "r_a_k");

        MyOkHttpUtils.okPostRequest(map, false, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                // With no request map the caller gets a network error, and a fresh user token is
                // requested.
                callBack.onNetworkError();
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onNetworkError();
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // analysisJson runs on the raw body first, and its output is both what gets parsed
                // and what onError receives.
                String json =MyOkHttpUtils.analysisJson(response.body().string());
                try {
                    // isCanGetResult decides whether the reply counts as success. Otherwise the
                    // text goes to onError as it is.
                    if(MyOkHttpUtils.isCanGetResult(json)){
                        JSONObject jsonObject =new JSONObject(json);
                        // The data field is turned into text and parsed back, giving a separate
                        // JSONObject to cache and to read.
                        JSONObject data = new JSONObject(new JSONObject(jsonObject.get("data").toString()).toString());
                        // cache for one day
                        MyApplication.aCache.put("CelebrityFragment",data, 86400);
                        // The lists are parsed only after the cache write, so a reply missing one
                        // of the keys is still cached.
                        ArrayList<CelebrityBean> weekList = new ArrayList<CelebrityBean>();
                        DataParse.r_a_kParse(weekList,data.get("week").toString());
                        ArrayList<CelebrityBean> monthList = new ArrayList<CelebrityBean>();
                        DataParse.r_a_kParse(monthList,data.get("month").toString());
                        ArrayList<CelebrityBean> totalList = new ArrayList<CelebrityBean>();
                        DataParse.r_a_kParse(totalList,data.get("total").toString());

                        callBack.onSuccess(weekList,monthList,totalList);
                    }else{
                        callBack.onError(json);
                    }
                } catch (JSONException e) {
                    // A missing week, month or total key lands here. Because that object is
                    // already cached, the next cache read fails the same way and falls back to the
                    // network.
                    e.printStackTrace();
                    callBack.onError(json);
                }
            }
        });


    }
}
