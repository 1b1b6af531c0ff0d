package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.R_A_TCallBack;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_TModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//修改铃声名称
public class R_A_TModelImpl implements R_A_TModel {

    /**
     * Sends a new name for a ring id, with ringId written as its decimal string. Success depends
     * only on isCanGetResult; no field of the result is read.
     */
    @Override
    public void update(int ringId, String name, final R_A_TCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action","r_a_t");
        map.put("ringid",String.valueOf(ringId));
        map.put("name",name);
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
                    callBack.updateSuccess();
                }else{
                    callBack.onError(result);
                }
            }
        });
    }
}
