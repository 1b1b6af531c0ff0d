/*
 * Handles feedback in three steps: fetch an attachment upload token, upload a picked media file to
 * Qiniu storage with that token, and post the report with its attachment list. The upload reply
 * becomes an Attaches record holding the size, saved path and a file type code, which the caller
 * receives through onSuccess. The report and token requests share one pattern. A missing map or
 * failed call gives a connection-error message, an empty body gives noData, and any other body
 * goes to DataParse.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.Attaches;
import com.evsavex.bell.bean.TokenBean;
import com.evsavex.bell.callback.BaseDataCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.http.MyUploadUtils;
import com.evsavex.bell.model.FeedBackModel;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackModelImpl implements FeedBackModel {
    @Override
    public void feedBackAdd(int reportType, String detail, String title, String content, JSONArray jsonArray, BaseDataCallBack callBack) {

        // The map holds Objects so the JSONArray of attachments can travel beside the string
        // fields through okPostRequestObject.
        Map<String, Object> map = new HashMap<>();
        // dataid, datatype and reporttype are fixed strings, whatever arguments are passed.
        map.put("dataid", "0");
        map.put("datatype", "3");
        map.put("reporttype", "-1");
        map.put("detail", detail);
        map.put("attaches", jsonArray);

        MyOkHttpUtils.okPostRequestObject(map, "User/Report", new MyOkHttpCallBack() {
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
                    String json = response.body().string();


                    // analysisCodeParse reads the reply and makes the callback. This handler adds
                    // nothing of its own.
                    DataParse.analysisCodeParse(json, callBack);

                } else {
                    callBack.noData();
                }
            }
        });

    }

    @Override
    public void feedBackAttachToken(int attachType, BaseDataCallBack callBack) {

        Map<String, String> map = new HashMap<>();
        // attachType is sent as text, so 1 becomes "1".
        map.put("attachType", attachType + "");
        MyOkHttpUtils.okGetRequestEncapsulation(map, "Token/Attach", new MyOkHttpCallBack() {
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
                    String json = response.body().string();
                    // analysisToken parses the token reply and reports it through the callback.
                    DataParse.analysisToken(json, callBack);
                } else {
                    callBack.noData();
                }
            }
        });

    }

    @Override
    public void uploadQny(LocalMedia localMedia, TokenBean tokenBean, BaseDataCallBack callBack) {


        // This raw map becomes the parameter map of UploadOptions below.
        HashMap map = new HashMap();
        // custom upload parameters x:ip x:uid x:ticket
        map.put("x:ip", tokenBean.getIp());
        // MyApplication.userBean must be set before this call, or this line throws before the
        // upload starts. The empty-string prefix turns the values into text.
        map.put("x:uid", "" + MyApplication.userBean.getId());
        map.put("x:ticket", "" + MyApplication.userBean.getTicket());

        // The file comes from the media's real path, and the key and token both come from
        // tokenBean. The handler below runs when the storage service replies.
        MyUploadUtils.getUploadManager().put(new File(localMedia.getRealPath()), tokenBean.getKey(), tokenBean.getToken(), (key, info, response) -> {


            try {
                // A null reply is reported as "returned data is empty".
                if (response != null) {
                    JSONObject josn = new JSONObject(response.toString());
                    // retcode 1 means success; retmsg holds the error description otherwise
                    if (josn.has("retcode")) {
                        int retcode = josn.getInt("retcode");
                        if (1 == retcode) {
                            //正确返回
                            JSONObject jsonObeject = josn.getJSONObject("result");
                            // getJSONObject throws when result is missing or not an object, so
                            // that case ends with the parse-error message below.
                            if (jsonObeject != null) {
                                int width = jsonObeject.getInt("width");
                                int height = jsonObeject.getInt("height");
                                // A leading slash is added to savepath, so a/b.jpg becomes
                                // /a/b.jpg.
                                String key_file = "/" + jsonObeject.getString("savepath");

                                Attaches attaches = new Attaches();
                                attaches.setWidth(width);
                                attaches.setHeight(height);
                                attaches.setFilepath(key_file);

                                // The MIME type chooses the code. Video is checked first and gif
                                // before the general image test, so image/gif gets 2, not 1. Any
                                // other type leaves the file type unset.
                                String type = localMedia.getMimeType();

                                // photo(1), gif(2), video(3)
                                if (type.contains("video/")) {
                                    attaches.setFiletype(3);
                                } else if (type.contains("image/gif")) {
                                    attaches.setFiletype(2);
                                } else if (type.contains("image/")) {
                                    attaches.setFiletype(1);
                                }

                                // The first argument is always 0. The Attaches record carries the
                                // result.
                                callBack.onSuccess(0, attaches);


                            } else {
                                callBack.onError(josn.getString("retmsg"));
                            }
                        } else {
                            // A retcode other than 1 reports retmsg. If retmsg is absent,
                            // getString throws and the parse-error message is sent instead.
                            callBack.onError(josn.getString("retmsg"));
                        }
                    } else {
                        // Without a retcode, the reply's error field is reported. If that field is
                        // also missing, the parse-error message goes out instead.
                        callBack.onError(josn.getString("error"));
                    }
                } else {
                    callBack.onError("返回数据为空");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The message says the data could not be parsed.
                callBack.onError("数据解析出错");
            }


        }, new UploadOptions(map, null, false, (key, percent) -> {

        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // The cancellation signal always answers false, and the progress handler above
                // ignores the percentage, so an upload runs to completion with no progress
                // reported.
                return false;
            }
        }));


    }
}
