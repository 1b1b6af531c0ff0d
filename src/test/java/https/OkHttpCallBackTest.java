package https;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The coins servers' envelope {retcode, result, retmsg} as every coins request reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpCallBackTest {

    /** A caller that notes what reached it: "ok:<json>" or "fail:<msg>:<isNetError>". */
    private static OkHttpCallBack caller(List<String> got) {
        return new OkHttpCallBack() {
            @Override
            public void requestSuccess(String json) {
                got.add("ok:" + json);
            }

            @Override
            public void requestFailure(String msg, boolean isNetError) {
                got.add("fail:" + msg + ":" + isNetError);
            }
        };
    }

    private static List<String> answer(String body) throws IOException {
        List<String> got = new ArrayList<>();
        Response response = new Response.Builder()
                .request(new Request.Builder().url("http://active-api.example/api/Wallet/Info").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        caller(got).callBack().onResponse(null, response);
        return got;
    }

    @Test
    public void successPassesResultOrElseMessage() throws IOException {
        assertEquals("[ok:{\"coins\":50}]", answer("{\"retcode\":1,\"retmsg\":\"成功\",\"result\":{\"coins\":50}}").toString());
        assertEquals("[ok:[]]", answer("{\"retcode\":1,\"retmsg\":\"成功\",\"result\":[]}").toString());
        assertEquals("[ok:今日已获得分享奖励]", answer("{\"retcode\":1,\"retmsg\":\"今日已获得分享奖励\"}").toString());
        assertEquals("[ok:提现申请已提交]", answer("{\"retcode\":1,\"retmsg\":\"提现申请已提交\",\"result\":\"\"}").toString());
        assertEquals("[ok:睡觉打卡成功]", answer("{\"retcode\":1,\"retmsg\":\"睡觉打卡成功\",\"result\":null}").toString());
    }

    @Test
    public void otherCodesAndBadBodiesFail() throws IOException {
        assertEquals("[fail:余额不足:false]", answer("{\"retcode\":0,\"retmsg\":\"余额不足\",\"result\":{\"coins\":1}}").toString());
        assertEquals("[fail:请先登录:false]", answer("{\"retcode\":-1,\"retmsg\":\"请先登录\"}").toString());
        assertEquals("[fail:数据解析出错:false]", answer("<html>502</html>").toString());
        assertEquals("[fail:数据解析出错:false]", answer("{\"retmsg\":\"no code\"}").toString());

        List<String> got = new ArrayList<>();
        caller(got).callBack().onFailure(null, new IOException("unreachable"));
        assertEquals("[fail:请求跑到外太空了~:true]", got.toString());
    }
}
