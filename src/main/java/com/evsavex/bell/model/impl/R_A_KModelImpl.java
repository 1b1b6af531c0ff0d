/*
 * Loads the ring leaderboard in one POST with action r_a_k and splits the reply into week, month
 * and total lists of CelebrityBean. The string from analysisJson is first checked with
 * isCanGetResult. Its data object is then read, and each of the three keys is parsed by
 * MyOkHttpUtils.rankBeanParse into a new list of its own. All three lists are delivered together
 * in one onSuccess call, so the caller never receives a partial ranking.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.callback.R_A_KCallBack;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_KModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
铃声排行榜    r_a_k  周榜  月榜  总榜
 */
public class R_A_KModelImpl implements R_A_KModel {

    @Override
    public void loadRankData( final R_A_KCallBack callBack) {

        //准备参数
        Map<String,String> map = new HashMap<>();
        // Only the action is sent, with no page or size parameters, so one call covers all three
        // periods.
        map.put("action","r_a_k");

        MyOkHttpUtils.okPostRequest(map, false, new MyOkHttpCallBack() {
            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {

                String responseString = response.body().string();
                String result = MyOkHttpUtils.analysisJson(responseString);

                if (MyOkHttpUtils.isCanGetResult(result)){
                    //返回正常数据解析
                    //data 下的 week(周榜) month(月榜) total(总榜)
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // data is turned into text and reparsed twice, which ends in an equivalent
                        // JSONObject. If data is missing or is not an object, get or the
                        // constructor throws JSONException, and the catch below reports it.
                        String dataJsonStr = new JSONObject(  jsonObject.get("data").toString()).toString();
                        JSONObject dataObj = new JSONObject( dataJsonStr);
                        ArrayList<CelebrityBean> weekList = new ArrayList<>();
                        // get throws JSONException when week is absent. The same holds for month
                        // and total, so a reply missing any of the three keys gives an error and
                        // no lists are delivered.
                        MyOkHttpUtils.rankBeanParse(weekList,dataObj.get("week").toString());
                        ArrayList<CelebrityBean> monthList = new ArrayList<>();
                        MyOkHttpUtils.rankBeanParse(monthList,dataObj.get("month").toString());
                        ArrayList<CelebrityBean> totalList = new ArrayList<>();
                        MyOkHttpUtils.rankBeanParse(totalList,dataObj.get("total").toString());
                        // This point is reached only after all three parses have finished.
                        callBack.onSuccess(weekList,monthList,totalList);

                    } catch (JSONException e) {
                        // On a parse failure the caller gets onError.
                        e.printStackTrace();
                        callBack.onError("数据解析失败");
                    }

                }else {
                    //返回false
                    callBack.onError(result);
                }

            }

            // No action is taken for this hook here.
            @Override
            protected void nullMapRequest() {

            }
        });

    }
}
