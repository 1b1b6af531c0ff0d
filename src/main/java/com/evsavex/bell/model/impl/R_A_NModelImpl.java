/*
 * Lists a user's rings through GET requests to User/RingList, sending userId, sortWay, a page
 * index and a page size of 50. loadData always requests page 1, and loadMore requests a page the
 * caller supplies. Both pass the body text and the R_A_NCallBack to
 * DataParse.analysisNewMusicJson, which parses the reply and reports the result. Only network
 * failures are reported here, through networkError.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.R_A_NCallBack;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_NModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
用户铃声列表  userId:请求的用户ID sortWay:排序方式 pi:页 pz:返回记录数
 */

public class R_A_NModelImpl implements R_A_NModel {

    @Override
    public void loadData( int userId,  int sortWay,  final R_A_NCallBack callBack) {

        Map<String,String> map = new HashMap<>();
        map.put("userId",String.valueOf(userId));
        map.put("sortWay",String.valueOf(sortWay));
        map.put("pi","1");
        // Both methods send 50 as the page size, so pages loaded by loadMore line up with the
        // first page from loadData.
        map.put("pz",String.valueOf(50));
        MyOkHttpUtils.okGetRequestEncapsulation(map, "User/RingList", new MyOkHttpCallBack() {
            @Override
            protected void requestFailure(Call call, IOException e) {
                //请求数据失败
                callBack.networkError();
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {

                // The body text and the callback go straight to DataParse, which chooses between
                // success and error.
                DataParse.analysisNewMusicJson(response.body().string(),callBack);

            }

            @Override
            protected void nullMapRequest() {

            }
        });

    }

    @Override
    public void loadMore( int userId, int sortWay, int page, final R_A_NCallBack callBack) {

        Map<String,String> map = new HashMap<>();
        map.put("userId",String.valueOf(userId));
        map.put("sortWay",String.valueOf(sortWay));
        // Each page is a separate request and no state is kept here, so the caller must pass the
        // same userId and sortWay used for page 1.
        map.put("pi",String.valueOf(page));
        map.put("pz",String.valueOf(50));

        MyOkHttpUtils.okGetRequestEncapsulation(map, "User/RingList", new MyOkHttpCallBack() {
            @Override
            protected void requestFailure(Call call, IOException e) {
                //请求数据失败
                callBack.networkError();
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {

                DataParse.analysisNewMusicJson(response.body().string(),callBack);
            }

            @Override
            protected void nullMapRequest() {

            }
        });

    }

}
