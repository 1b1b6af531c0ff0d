package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.R_A_UCallBack;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_UModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class R_A_UModelImpl implements R_A_UModel {
    @Override
    public void feed(String ct, String contact, String apk, String phone, final R_A_UCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "r_a_u");
        map.put("ct", ct);
        map.put("contact", contact);
        map.put("apk", apk);
        map.put("phone", phone);
        MyOkHttpUtils.okPostRequest(map, true, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {

            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String result = MyOkHttpUtils.analysisJson(response.body().string());
                if (MyOkHttpUtils.isCanGetResult(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The success text is the server's "msg" value. If the key is missing,
                        // JSONException is thrown and reported through onError.
                        callBack.onSuccess(jsonObject.get("msg").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析失败");
                    }
                } else {
                    callBack.onError(result);
                }
            }
        });
    }
}
