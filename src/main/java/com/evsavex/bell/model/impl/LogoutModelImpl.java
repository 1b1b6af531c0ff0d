/*
 * Wraps two account-removal server calls that both report through one LogoutCallBack. publishData
 * sends a parameterless GET to User/PublishData and leaves all parsing to
 * DataParse.analysisPublishData, which receives the callback. logout posts the caller's map to
 * User/DeleteAccount and reads the reply itself. A lowercase retcode of 1 means logoutSuccess, and
 * any other value sends the server's retmsg to onError.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.LogoutCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.LogoutModel;
import com.evsavex.bell.util.JsonUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LogoutModelImpl implements LogoutModel {

    @Override
    public void publishData(final LogoutCallBack callBack) {

        MyOkHttpUtils.okGetRequestEncapsulation(null, "User/PublishData", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // A null body is reported through onError instead of being passed to the parser.
                if (response.body() != null) {
                    DataParse.analysisPublishData(response.body().string(), callBack);
                } else {
                    callBack.onError("无数据返回");
                }
            }
        });
    }

    @Override
    public void logout(Map<String, String> paramet, final LogoutCallBack callBack) {
        MyOkHttpUtils.okPostRequestNew(paramet, "User/DeleteAccount", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                try {
                    // The body is read once into jsonStr, because an OkHttp response body can be
                    // consumed only a single time.
                    if (response.body() == null) {
                        callBack.onError("无数据");
                        return;
                    }
                    String jsonStr = response.body().string();
                    // JSONTokener.nextValue returns whatever value the text starts with. A
                    // top-level array or bare string therefore fails the cast and is reported by
                    // the ClassCastException branch, not as a parse error.
                    JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
                    // Keys here are lowercase retcode and retmsg, unlike retCode and retMsg in the
                    // login reply. For example, {"retcode":0,"retmsg":"busy"} calls
                    // onError("busy").
                    int retCode = JsonUtil.getInt(json, "retcode");
                    String retMsg = JsonUtil.getString(json, "retmsg");
                    if (retCode == 1) {
                        callBack.logoutSuccess();
                    } else {
                        callBack.onError(retMsg);
                    }
                } catch (JSONException e) {
                    callBack.onError("解析错误");
                } catch (ClassCastException c) {
                    callBack.onError("返回数据错误");
                }
            }
        });
    }
}
