package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.callback.SearchKeysCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.SearchMusicModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//搜索铃声Model
public class SearchMusicModelImpl implements SearchMusicModel {
    /**
     * 进行搜索
     *
     * @param keyWords     "搜索的关键词"
     * @param recordSearch "是否纪录此次搜索关键字"
     * @param sortWay      "排序方式"
     * @param pi           "页码"
     * @param callBack     拿数据
     */
    @Override
    public void searchMusic(String keyWords, String recordSearch, String sortWay, String pi, final MusicDataCallBack callBack) {
        // All values are sent as strings. pi comes from the caller unchanged, and pz is fixed at
        // 50.
        Map<String, String> params = new HashMap<>();
        params.put("keyWords", keyWords);
        params.put("recordSearch", recordSearch);
        params.put("sortWay", sortWay);
        params.put("pi", pi);
        params.put("pz", String.valueOf(50));
        // GET to "Ring/Search". analysisSearchMusicJson gets the raw body and decides which
        // callback method runs.
        MyOkHttpUtils.okGetRequestEncapsulation(params, "Ring/Search", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisSearchMusicJson(response.body().string(), callBack);
            }
        });
    }

    /**
     * 进行搜索
     *
     * @param keyWords     "搜索的关键词"
     * @param recordSearch "是否纪录此次搜索关键字"
     * @param sortWay      "排序方式"
     * @param pi           "页码"
     * @param callBack     拿数据
     */
    @Override
    public void searchMoreMusic(String keyWords, String recordSearch, String sortWay, String pi, final MusicDataCallBack callBack) {
        // Builds the same request as searchMusic; only the pi the caller passes in differs.
        Map<String, String> params = new HashMap<>();
        params.put("keyWords", keyWords);
        params.put("recordSearch", recordSearch);
        params.put("sortWay", sortWay);
        params.put("pi", pi);
        params.put("pz", String.valueOf(50));
        MyOkHttpUtils.okGetRequestEncapsulation(params, "Ring/Search", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisSearchMusicJson(response.body().string(), callBack);
            }
        });
    }

    @Override
    public void searchKeys(final SearchKeysCallBack callBack) {
        // Sends no parameters (a null map). The raw body goes to analysisSearchKeysJson, which
        // delivers the result to callBack.
        MyOkHttpUtils.okGetRequest(null, "Ring/SearchKeys", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisSearchKeysJson(response.body().string(), callBack);
            }
        });
    }

}
