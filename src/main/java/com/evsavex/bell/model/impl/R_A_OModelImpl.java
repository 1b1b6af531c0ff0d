/*
 * Loads the list of users a given user relates to under action r_a_o, and can copy that list into
 * the local attention table. The two loadData overloads differ only in how the user id and tp
 * arrive: the String version fixes tp to 1, while the int version takes tp from the caller. Both
 * ask for page 1 of 30, parse data into R_A_OBean items with DataParse.r_a_oParse, and deliver
 * them through callBackData. loadDataDisposeAttention asks for up to 2000 entries with tp 1 and
 * has no callback. For the signed-in user in MyApplication.userBean, it inserts each returned id
 * that AttentionDaoImpl does not already report.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.R_A_OBean;
import com.evsavex.bell.callback.R_A_OCallBack;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_OModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class R_A_OModelImpl implements R_A_OModel {

    @Override
    public void loadData( String uid,  final R_A_OCallBack callBack) {

        //准备数据
        Map<String,String> map = new HashMap<>();
        map.put("action","r_a_o");
        map.put("uid",uid);
        // tp 1 is also the value loadDataDisposeAttention sends, so both request the same kind of
        // list.
        map.put("tp","1");
        map.put("pi","1");
        map.put("pz","30");

        MyOkHttpUtils.okPostRequest(map, false, new MyOkHttpCallBack() {
            @Override
            protected void requestFailure(Call call, IOException e) {
                //请求数据失败
                callBack.networkError();
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                String result = MyOkHttpUtils.analysisJson(responseString);
                if (MyOkHttpUtils.isCanGetResult(result)){

                    //  data Json解析 返回

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        ArrayList<R_A_OBean> list = new ArrayList<>();
                        // data is passed to the parser as text, and a missing data key throws
                        // JSONException from get before anything is delivered.
                        DataParse.r_a_oParse(list,jsonObject.get("data").toString());
                        callBack.callBackData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A fixed parse-error message is sent here instead of the result text.
                        callBack.onError("数据解析出错");
                    }
                }else {
                    callBack.onError(result);
                }
            }

            @Override
            protected void nullMapRequest() {

            }
        });
    }

    @Override
    public void loadData( int userId,  String type, final R_A_OCallBack callBack) {
        //准备数据
        Map<String,String> map = new HashMap<>();
        map.put("action","r_a_o");
        map.put("uid",String.valueOf(userId));
        map.put("tp",type);
        map.put("pi","1");
        map.put("pz","30");

        MyOkHttpUtils.okPostRequest(map, false, new MyOkHttpCallBack() {
            @Override
            protected void requestFailure(Call call, IOException e) {
                //请求数据失败
                callBack.networkError();
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                String result = MyOkHttpUtils.analysisJson(responseString);
                if (MyOkHttpUtils.isCanGetResult(result)){
                    //  data Json解析 返回
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        ArrayList<R_A_OBean> list = new ArrayList<>();
                        DataParse.r_a_oParse(list,jsonObject.get("data").toString());
                        callBack.callBackData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("数据解析出错");
                    }
                }else {
                    // A rejected result passes its text to onError unchanged, as in the String
                    // overload.
                    callBack.onError( result);
                }
            }

            @Override
            protected void nullMapRequest() {

            }
        });
    }

    @Override
    public void loadDataDisposeAttention( String uid) {
        Map<String,String> map = new HashMap<>();
        map.put("action","r_a_o");
        map.put("uid",uid);
        map.put("tp","1");
        map.put("pi","1");
        // Asking for page 1 with a size of 2000 gets as many entries as possible in one reply.
        // Entries beyond the first 2000 are not fetched by this method.
        map.put("pz","2000");
        MyOkHttpUtils.okPostRequest(map, false, new MyOkHttpCallBack() {
            // No callback exists, so a failed request leaves the caller unaware and the local
            // table unchanged.
            @Override
            protected void requestFailure(Call call, IOException e) {
                //什么都不做
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // Without a signed-in user there is no owner id for the local rows, so the reply
                // is ignored and its body is not read.
                if (response.body() == null || MyApplication.userBean == null){
                    return;
                }
                String responseString = response.body().string();
                String result = MyOkHttpUtils.analysisJson(responseString);
                if (MyOkHttpUtils.isCanGetResult(result)){
                    //  data Json解析, 未记录的关注写入本地
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                        int size = jsonArray.length();
                        // An empty list returns before the DAO is created, so nothing local is
                        // touched.
                        if (size <= 0){
                            return;
                        }
                        // A new DAO is built for each reply from the application context.
                        AttentionDaoImpl attentionDao = new AttentionDaoImpl(MyApplication.context);
                        for (int i = 0 ; i < size ; i ++){
                            // opt returns null for a missing slot, and the cast fails for an
                            // element that is not an object. Either exception, like a missing id
                            // in getInt, ends the loop, and this method does not undo inserts from
                            // earlier iterations.
                            int attentionId = ((JSONObject) jsonArray.opt(i)).getInt("id");//用户的ID
                            // Checking first skips any pair that isAttention already reports for
                            // this user. Running the sync twice on the same reply therefore makes
                            // no new inserts on the second pass.
                            if (!attentionDao.isAttention(MyApplication.userBean.getId(),attentionId)){
                                attentionDao.insertAttention(MyApplication.userBean.getId(),attentionId);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void nullMapRequest() {

            }
        });

    }
}
