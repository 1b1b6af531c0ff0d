/*
 * Sends video links to be resolved into ring music and forwards each outcome to the caller's
 * callback. resolverVideoLink and resolverKuaishouVideoLink hand the whole OkHttp Response to
 * DataParse.analysisExtractMusicInfo, which parses it and notifies the VideoMusicDataCallBack.
 * resolverLocallKuaishouVideo instead returns the raw body text unparsed. ResolveVideo posts a
 * parameter map to the Tools/Resolve path, reads retcode and retmsg itself and reports through
 * SubmitVideoRingLinkCallBck. No state is kept between calls.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.bean.VideoLinkRingBean;
import com.evsavex.bell.callback.SubmitVideoRingLinkCallBck;
import com.evsavex.bell.callback.VideoMusicDataCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.VideoExtractionRingModel;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoExtractionRingModelImpl implements VideoExtractionRingModel {
    @Override
    public void resolverVideoLink(String url, long expire, String sign, String videotoken, final VideoMusicDataCallBack callBack) {
        // The request goes to url with an empty second argument. The full Response, not its text,
        // goes to DataParse.analysisExtractMusicInfo, which reads the body and notifies callBack.
        MyOkHttpUtils.okGetRequestVideo(url, "", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                callBack.onError("");
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.onError("无法连接服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                DataParse.analysisExtractMusicInfo(response,callBack);
            }
        });
    }
    @Override
    public void ResolveVideo(VideoLinkRingBean bean, Map<String,String> param, final SubmitVideoRingLinkCallBck callBack){
        // The param map is posted to the Tools/Resolve path, and the reply is checked here rather
        // than in DataParse.
        MyOkHttpUtils.okPostRequestNew(param, "Tools/Resolve",new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.submitFait("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                if (response!=null&&response.body()!=null){
                    try {
                        // The body is read once here, since OkHttp does not allow a second read.
                        String msg=response.body().string();
                        JSONObject jsonObject = new JSONObject(msg);
                        // Both fields are required; a missing one throws JSONException and
                        // produces the parse-error message.
                        String subRetData = jsonObject.get("retmsg").toString();
                        String retcode=jsonObject.get("retcode").toString();
                        // The retcode is compared as text, so a numeric 1 and the string "1" both
                        // count as success, because toString() of either gives "1". The retmsg is
                        // passed to submitSuccess or submitFait in either case.
                        if ("1".equals(retcode)){
                            callBack.submitSuccess(subRetData);
                        }else{
                            callBack.submitFait(subRetData);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.submitFait("解析出错");
                    }
                }else{
                    callBack.submitFait("无数据");
                }
            }
        });

    }

    @Override
    public void resolverLocallKuaishouVideo(String url, final VideoMusicDataCallBack callBack) {
        MyOkHttpUtils.okGetRequestKs(url, new MyOkHttpCallBack() {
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
                if (response!=null&&response.body()!=null) {
                    // The body text goes to onSuccess unparsed, so the caller must parse it; an
                    // absent body calls noData instead of onError.
                    String result=response.body().string();
                    callBack.onSuccess(result);
                }else{
                    callBack.noData();
                }
            }
        });

    }

    @Override
    public void resolverKuaishouVideoLink(Map<String, String> map, String videotoken,
                                          final VideoMusicDataCallBack callBack) {
        // The videotoken fills the argument that ResolveVideo uses for its endpoint path, so the
        // caller chooses where map is posted. The reply is parsed the same way as in
        // resolverVideoLink.
        MyOkHttpUtils.okPostRequestNew(map, videotoken, new MyOkHttpCallBack() {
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
                DataParse.analysisExtractMusicInfo(response,callBack);
            }
        });
    }
}
