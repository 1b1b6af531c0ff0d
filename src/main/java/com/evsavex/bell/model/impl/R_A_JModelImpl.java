/*
 * Submits a local audio file's name and content hash under action r_a_j so the server can check it
 * against its music library. The hash is the Qiniu Etag of the file, computed on the calling
 * thread before any request is made. The server's answer is then turned into onSuccess or onError
 * on the R_A_JCallBack.
 */
package com.evsavex.bell.model.impl;

import com.evsavex.bell.callback.R_A_JCallBack;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.R_A_JModel;
import com.qiniu.android.utils.Etag;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
音乐审核(音乐库验证)    r_a_j
*/
public class R_A_JModelImpl implements R_A_JModel {
    @Override
    public void verifyMusic( File file, final R_A_JCallBack callBack) {
        Map<String,String> map=new HashMap<>();
        map.put("action","r_a_j");
        // Only the bare file name is sent, not its path.
        map.put("name",file.getName().toString());
        // If hashing throws, the error is reported and no request is sent.
        try {
            String hash=Etag.file(file);
            map.put("hash",hash);
        } catch (IOException e) {
            e.printStackTrace();
            callBack.onError("文件读取失败");
            return;
        }
        // When the helper invokes nullMapRequest, a UToken request is started, but this verify
        // request is not re-sent here.
        MyOkHttpUtils.okPostRequest(map, true, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                //请求Utoken
                MyOkHttpUtils.requestUToken();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                callBack.networkError("连接不上服务器");
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                String result = MyOkHttpUtils.analysisJson(responseString);
                if (MyOkHttpUtils.isCanGetResult(result)){
                    callBack.onSuccess();
                }else if (result.equals("服务器未响应")){
                    callBack.onError("不能上传，文件已存在");
                }else {
                    callBack.onError(result);
                }
            }
        });
    }
}
