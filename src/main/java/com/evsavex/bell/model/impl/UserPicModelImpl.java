/*
 * Handles profile picture and banner uploads in two steps: first a token request to the server,
 * then a file upload through the upload manager from MyUploadUtils, using the key and token that
 * the first step returned. requestToken posts the user id, ticket and device id and parses the key
 * and token itself, while requestBannerToken leaves parsing to DataParse.analysisBannerToken. Each
 * upload attaches identity values as custom "x:" parameters and judges success from the JSON
 * reply, but the two uploads read differently shaped replies. Every outcome goes to a
 * UserPicCallBack, and the class holds no state of its own.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.callback.UserPicCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.http.MyUploadUtils;
import com.evsavex.bell.model.UserPicModel;
import com.evsavex.bell.util.JsonUtil;
import com.evsavex.bell.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPicModelImpl implements UserPicModel {
    @Override
    public void requestToken(final UserPicCallBack callBack) {
        // The form fields name the action and identify the user by id, ticket and device id, so
        // MyApplication.userBean must be set before calling.
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetHeadCoverToken");
        map.put("uid", String.valueOf(MyApplication.userBean.getId()));
        map.put("ticket", MyApplication.userBean.getTicket());
        map.put("dstr", MyApplication.getDevice_id());
        MyOkHttpUtils.okPostRequest("http://ring-api.example/requesthandler.html", map, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                // Transport failures go to networkError rather than onError, so callers can tell
                // them apart from server or parsing errors.
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // The raw body first passes through MyOkHttpUtils.analysisJson. isCanGetResult
                // then decides whether that text is a usable result or an error message, which the
                // else branch hands to onError unchanged.
                String result = MyOkHttpUtils.analysisJson(response.body().string());
                if (MyOkHttpUtils.isCanGetResult(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The data field is re-parsed from its string form, so it works whether
                        // the server sent an object or a JSON string holding one. Its key and
                        // token go to onSuccess with an empty third argument.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.get("data").toString());
                        callBack.onSuccess(jsonObject1.get("key").toString(), jsonObject1.get("token").toString(), "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析出错");
                    }

                } else {
                    callBack.onError(result);
                }
            }
        });
    }

    @Override
    public void uploadPic(File imgFile, String key, String token, final UserPicCallBack callBack) {
        LogUtils.LogE("===", key + token);
        Map<String, String> params = new HashMap<>();
        // Keys start with "x:", the prefix the upload library uses for custom variables sent along
        // with the file; the values repeat the identity sent in requestToken.
        params.put("x:uid", String.valueOf(MyApplication.userBean.getId()));
        params.put("x:ticket", MyApplication.userBean.getTicket());
        params.put("x:dstr", MyApplication.getDevice_id());
        MyUploadUtils.getUploadManager().put(imgFile, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject json) {
                        // A null json and a missing result object both produce the empty-data
                        // message, and return stops any further callback.
                        if (json == null) {
                            callBack.onError("返回数据空");
                            return;
                        }
                        JSONObject data = JsonUtil.getJSONObject(json, "result");
                        if (null == data) {
                            callBack.onError("返回数据空");
                            return;
                        }
                        // Success needs a nested status of 1, as in {"result":{"status":1}}; any
                        // other status sends result.msg to onError.
                        if (1 == JsonUtil.getInt(data, "status")) {
                            callBack.onSuccess();
                        } else {
                            String msg = JsonUtil.getString(data, "msg");
                            callBack.onError(msg);
                        }
                    }
                },
                new UploadOptions(params, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {

                    }
                }, null)
        );
    }

    @Override
    public void requestBannerToken(final UserPicCallBack callBack) {
        // No parameters are sent; DataParse.analysisBannerToken parses the reply and calls back
        // itself.
        MyOkHttpUtils.okGetRequestEncapsulation(null, "User/BannerToken", new MyOkHttpCallBack() {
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
                if (response.body() != null) {
                    DataParse.analysisBannerToken(response.body().string(), callBack);
                } else {
                    callBack.onError("无数据返回");
                }
            }
        });
    }

    @Override
    public void uploadBannerPic(File imgFile, String key, String token, String ip, final UserPicCallBack callBack) {
        LogUtils.LogE("===", key + token);
        Map<String, String> params = new HashMap<>();
        params.put("x:uid", String.valueOf(MyApplication.userBean.getId()));
        params.put("x:ticket", MyApplication.userBean.getTicket());
        // The banner upload sends the caller's ip and a fixed device value in place of the device
        // id that uploadPic sends.
        params.put("x:ip", ip);
        params.put("x:device", "2");
        MyUploadUtils.getUploadManager().put(imgFile, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject json) {
                        if (json == null) {
                            callBack.onError("返回数据空");
                            return;
                        }
                        // The banner reply is read flat, with no nested result object as in
                        // uploadPic: a retcode of 1, as in {"retcode":1}, means success, and any
                        // other code passes retmsg to onError.
                        int code = JsonUtil.getInt(json, "retcode");
                        if (1 == code) {
                            callBack.onSuccess();
                        } else {
                            String msg = JsonUtil.getString(json, "retmsg");
                            callBack.onError(msg);
                        }
                    }
                },
                new UploadOptions(params, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {

                    }
                }, null)
        );
    }

}
