/*
 * Sends two ring-related POST requests through MyOkHttpUtils.okPostRequestNew: one deletes a ring
 * by id and one sets its pin state. Both build a map holding just the ring id and read the reply
 * as a JSON object whose retcode decides the outcome. A retcode of 1 calls the matching success
 * method on the R_A_ICallBack, and any other value passes retmsg to onError. Transport failures go
 * to networkError, and malformed or wrongly shaped replies map to two fixed error messages.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.R_A_ICallBack;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_IModel;
import com.evsavex.bell.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
音乐删除    删除成功 -> deleteSuccess
 */

public class R_A_IModelImpl implements R_A_IModel {

    @Override
    public void delete(final int ringId, final String reason, final R_A_ICallBack callBack) {
        Map<String,String> paramMap = new HashMap<>();
        // The id is sent as a decimal string under the key ringid, so ring 42 is sent as "42".
        paramMap.put("ringid",String.valueOf(ringId));
        MyOkHttpUtils.okPostRequestNew( paramMap,"Ring/Delete", new MyOkHttpCallBack() {
            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                try {
                    String responseString = response.body().string();
                    // nextValue returns whatever top-level JSON value the body holds, which may be
                    // an object, array, string or number. The cast below turns anything but an
                    // object into a ClassCastException, which is reported apart from the
                    // JSONException raised by malformed text.
                    Object jsonObj = new JSONTokener(responseString).nextValue();
                    JSONObject jsonObject = (JSONObject) jsonObj;
                    int resultId = JsonUtil.getInt(jsonObject,"retcode");
                    // Only a retcode equal to 1 counts as success. Every other value, including 0,
                    // is treated as a refusal and its retmsg is forwarded.
                    if (resultId == 1){
                        callBack.deleteSuccess();
                    }else {
                        callBack.onError( JsonUtil.getString(jsonObject,"retmsg"));
                    }
                } catch (JSONException e) {
                    callBack.onError("解析错误");
                }catch (ClassCastException e){
                    callBack.onError("返回数据错误");
                }
            }

            // This request takes no action on this hook, unlike the models that call requestUToken
            // here.
            @Override
            protected void nullMapRequest() {

            }
        });

    }

     //置顶的操作
    @Override
    public void setTopOperation(int ringId, final R_A_ICallBack callBack) {
        Map<String,String> map = new HashMap<>();
         map.put("ringid",String.valueOf(ringId));
        MyOkHttpUtils.okPostRequestNew(map, "User/SetPinState", new MyOkHttpCallBack() {
            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {

                try{
                    // The body is checked before string() is called, so an absent body ends with a
                    // fixed no-data error instead of a NullPointerException.
                    if (response.body() == null){
                        callBack.onError("无数据");
                        return;
                    }
                    String responseString = response.body().string();
                    Object jsonObj = new JSONTokener(responseString).nextValue();
                    JSONObject jsonObject = (JSONObject) jsonObj;
                    int resultReason = JsonUtil.getInt(jsonObject,"retcode");
                    // retmsg is read before the branch because both sides use it:
                    // topOperationSuccess gets it when retcode is 1, and onError gets it
                    // otherwise.
                    String retMsg = JsonUtil.getString(jsonObject,"retmsg");
                    if (resultReason == 1){
                        callBack.topOperationSuccess(retMsg);
                    }else {
                        callBack.onError(retMsg);
                    }
                } catch (JSONException e) {
                    callBack.onError("解析错误");
                }catch (ClassCastException e){
                    callBack.onError("返回数据错误");
                }
            }

            @Override
            protected void nullMapRequest() {

            }
        });
    }
}
