/*
 * Toggles following for one target id by posting action r_a_h with focusid. The result is reported
 * as a boolean through R_A_HCallBack.callBackData. The reply passes through
 * MyOkHttpUtils.analysisJson and isCanGetResult. When it is accepted, its data field is parsed
 * again as an object, and its flag decides the boolean.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.R_A_HCallBack;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_HModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class R_A_HModelImpl implements R_A_HModel {

    @Override
    public void attention(int focusid, final R_A_HCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "r_a_h");
        // The int id is sent as decimal text, so 42 becomes "42".
        map.put("focusid", String.valueOf(focusid));
        MyOkHttpUtils.okPostRequest(map,true, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                // A transport failure goes to networkError with no message, separate from the
                // server rejections reported through onError.
                callBack.networkError();
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String json = MyOkHttpUtils.analysisJson(response.body().string());

                if (MyOkHttpUtils.isCanGetResult(json)) {
                    try {
                        JSONObject root = new JSONObject(json);
                        // getString throws JSONException when data is missing, which sends the
                        // reply to onError through the catch.
                        JSONObject jsonObject = new JSONObject(root.getString("data"));
                        // flag "2": no longer following, flag "1": following
                        if (jsonObject.getString("flag").equals("2")) {
                            callBack.callBackData(false);
                        }
                        // Any flag other than "1" or "2" produces no callback; a JSON error goes to
                        // onError.
                        if (jsonObject.getString("flag").equals("1")) {
                            callBack.callBackData(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析失败");
                    }
                } else {
                    // When the reply is rejected, the analysed string is passed to onError as the
                    // message.
                    callBack.onError(json);
                }

            }
        });


    }
}
