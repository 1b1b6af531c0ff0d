/*
 * Fetches the server's app version code with okGetRequest3 and passes it to
 * VersionCallback.requestVersionCodeSuccess. Only a reply with retcode 1 and a result object
 * reaches the callback. Network failure, nullMapRequest, an empty body, another retcode or
 * unparseable JSON produce no callback at all, so in those cases the caller gets no signal.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.VersionCallback;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.MainActivityMode;
import com.evsavex.bell.util.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityModelImpl implements MainActivityMode {

    @Override
    public void requestAppVersion(final VersionCallback callBack) {
        MyOkHttpUtils.okGetRequest3(new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {

            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                try {
                    if (response.body() != null) {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);

                        if (JsonUtil.getInt(json, "retcode") == 1) {
                            // A missing or non-object result throws JSONException here, and the
                            // catch below swallows it.
                            JSONObject resultJson = json.getJSONObject("result");
                            if (resultJson != null) {
                                // optInt yields 0 when versioncode is absent or not numeric, so in
                                // that case the caller receives 0 rather than no call.
                                int versionCode = resultJson.optInt("versioncode");
                                callBack.requestVersionCodeSuccess(versionCode);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
