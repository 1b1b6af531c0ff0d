/*
 * Turns an OkHttp reply into either a success string or a failure message for the subclass.
 * callback2() builds a Callback that parses the body as JSON and checks retcode. On success it
 * passes result, or retmsg when result is absent or empty, to requestSuccess; in every other case
 * it passes a message to requestFailure.
 */
package com.evsavex.bell.http;

import com.evsavex.bell.util.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class MyOkHttpNewCallBack {

    public Callback callback2;

    public Callback callback2() {
        callback2 = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                requestFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null || response.body() == null) {
                    requestFailure("无数据");
                } else {
                    String successString = null;
                    try {
                        // string() consumes the body, so it can be read only once per response.
                        String reusltString = response.body().string();

                        JSONObject jsonObject = new JSONObject(reusltString);
                        int retCode = jsonObject.getInt("retcode");
                        // retcode 为 1 表示请求成功
                        if (1 == retCode) {
                            // For example, {"retcode":1,"result":""} delivers the retmsg text as
                            // the success string. If that retmsg is also absent, getString throws,
                            // and the catch reports a parse error instead.
                            if (jsonObject.has("result") && !StringUtil.isEmpty(jsonObject.getString("result"))) {
                                successString = jsonObject.getString("result");
                            } else {
                                successString = jsonObject.getString("retmsg");
                            }
                        } else {
                            requestFailure(jsonObject.getString("retmsg"));
                        }
                    } catch (Exception e) {
                        // Any exception ends up here, including a missing retcode or bad JSON.
                        requestFailure("解析数据出错");
                    }
                    // successString stays null on every failure path, so requestSuccess runs only
                    // after a good parse. Exceptions thrown inside requestSuccess are printed and
                    // never turned into a requestFailure call.
                    if (successString != null) {
                        try {
                            requestSuccess(successString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        return callback2;

    }

    protected abstract void requestSuccess(String responseString);

    protected abstract void requestFailure(String msg);
}
