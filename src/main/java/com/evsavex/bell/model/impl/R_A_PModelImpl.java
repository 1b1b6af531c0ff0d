/*
 * Records a like for a ring with a POST under action r_a_p that carries the ring id. The reply
 * goes through analysisJson and isCanGetResult. An accepted result calls onSuccess on the
 * R_A_PCallBack, any other result passes its text to onError, and transport failures give
 * networkError.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.R_A_PCallBack;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_PModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class R_A_PModelImpl implements R_A_PModel {

    @Override
    public void addLike(int ringId, final R_A_PCallBack callBack) {

        Map<String,String> map = new HashMap<>();
        map.put("action","r_a_p");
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
                // The body is read once, and the text given to onError is the helper's result, not
                // the raw body.
                String responseString = response.body().string();
                String result = MyOkHttpUtils.analysisJson(responseString);
                // No data is parsed from an accepted reply; the callback only learns that the like
                // succeeded.
                if (MyOkHttpUtils.isCanGetResult(result)){
                    callBack.onSuccess();
                }else {
                    callBack.onError(result);
                }
            }
        });

    }
}
