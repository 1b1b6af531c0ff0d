/*
 * Requests a user's profile with a GET to User/Info, passing the numeric id as userId. Parsing and
 * result delivery are left to DataParse.analysisUserInfoJson, which receives the R_A_MCallBack
 * directly. This class handles only the transport failure, an absent body, and the nullMapRequest
 * hook, which starts a UToken request.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.R_A_MCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_MModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
获取用户信息
 */

public class R_A_MModelImpl implements R_A_MModel {

    @Override
    public void loadData( int userId,  final R_A_MCallBack callBack) {

        Map<String,String> map = new HashMap<>();
        map.put("userId",String.valueOf(userId));

        MyOkHttpUtils.okGetRequestEncapsulation(map, "User/Info", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                //请求数据失败
                callBack.networkError();
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                 // string() is called only after the null check, so an absent body becomes the
                 // fixed no-data error rather than an exception.
                 if (response.body() != null){
                     DataParse.analysisUserInfoJson(response.body().string(),callBack);
                 }else {
                     callBack.onError("无数据");
                 }
            }
        });

    }
}
