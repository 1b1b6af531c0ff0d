/*
 * Logs a user in or registers them with one POST, built from the UserBean fields and a flag
 * supplied by the caller. The reply is unwrapped in two layers before the LoginCallBack hears
 * about it. The outer JSON must carry retCode 1 and a non-null result object. Inside it, status 1
 * leads to a new UserBean, which DataParse.logisterParse fills and which goes to loginSuccess with
 * the server's msg. Other replies end in onError, and the failure and nullMapRequest paths call
 * domainError.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.callback.LoginCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.LoginModel;
import com.evsavex.bell.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModelImpl implements LoginModel {

    /*
    登录，注册
     */
    @Override
    public void loginAndRegister(UserBean userBean, String flag, final LoginCallBack callBack) {
        final String sex ;
        // Only the exact string "男" maps to "0". Any other gender, including an empty one, sends
        // "1", and a null gender throws before any request is made.
        if (userBean.getGender().equals("男")) {
            sex = "0";
        } else {
            sex = "1";
        }
        Map<String, String> paramet = new HashMap<>();
        paramet.put("action", "Logister");
        paramet.put("openid", userBean.getOpenId());
        paramet.put("nickname", userBean.getName());
        paramet.put("flag", flag);
        paramet.put("gender", sex);
        paramet.put("headpic", userBean.getImgPath());
        paramet.put("clientType", "1");
        // The false argument goes to okPostRequest unchanged, while the R_A_G and R_A_H models
        // pass true in the same position.
        MyOkHttpUtils.okPostRequest(paramet, false, new MyOkHttpCallBack() {
            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.domainError();
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {

                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // retCode is checked before result is read. For example,
                    // {"retCode":1,"result":{"status":0,"msg":"x"}} reaches the inner else and
                    // reports "x" through onError.
                    if (1 == JsonUtil.getInt(json, "retCode")) {
                        JSONObject result = JsonUtil.getJSONObject(json, "result");
                        if (result == null) {
                            callBack.onError("无数据返回");

                        }else {
                            if (1 == JsonUtil.getInt(result, "status")) {
                                // data is turned to text and parsed again as its own object, so it
                                // is accepted whether the server sends it as a nested object or as
                                // a JSON string.
                                JSONObject dataJson = new JSONObject(result.get("data").toString());
                                UserBean bean = new UserBean();
                                DataParse.logisterParse(bean, dataJson);
                                callBack.loginSuccess(bean, result.get("msg").toString());
                            } else {
                                callBack.onError(result.get("msg").toString());
                            }
                        }
                    } else {
                        callBack.onError("登录失败 " + JsonUtil.getString(json, "retMsg"));
                    }

                } catch (JSONException e) {
                    // A malformed body ends up here. So does a missing data or msg key, because
                    // JSONObject.get throws JSONException for absent keys.
                    e.printStackTrace();
                    callBack.onError("解析错误");
                }


            }

            @Override
            protected void nullMapRequest() {
                // The caller hears domainError first, and only then is requestUToken started. The
                // login itself is not retried here.
                callBack.domainError();
                MyOkHttpUtils.requestUToken();
            }
        });
    }
}
