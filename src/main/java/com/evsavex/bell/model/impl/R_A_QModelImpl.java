/*
 * Sends a dislike for a ring as a POST under action r_a_q with the ring id, built and handled the
 * same way as the r_a_p like request. An accepted result calls onSuccess, and any other result
 * passes its text to onError. Transport failures give networkError, and nullMapRequest starts a
 * UToken request.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.R_A_QCallBack;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_QModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class R_A_QModelImpl implements R_A_QModel {

    @Override
    public void dislike(int ringId, final R_A_QCallBack callBack) {
        Map<String,String> map = new HashMap<>();
        map.put("action","r_a_q");
        map.put("ringid",String.valueOf(ringId));

        MyOkHttpUtils.okPostRequest(map, true, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                //请求Utoken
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
                // No data is parsed from an accepted reply; the callback only learns that the
                // dislike succeeded.
                if (MyOkHttpUtils.isCanGetResult(result)){
                    callBack.onSuccess();
                }else {
                    callBack.onError(result);
                }
            }
        });

    }
}
