package com.evsavex.bell.http;

import static org.junit.Assert.assertEquals;

import com.evsavex.bell.bean.MediaLimitBean;
import com.evsavex.bell.callback.LogoutCallBack;
import com.evsavex.bell.callback.MediaLimitCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The parsers of the account replies (publish counts, real-name state). */
@RunWith(RobolectricTestRunner.class)
public class DataParseAccountTest {

    /** The three counts reach the account page in ring, like, follow order; a refusal passes retmsg; a reply without result is a parse error. */
    @Test
    public void publishDataCountsRefusalAndMissingResult() {
        List<String> got = new ArrayList<>();
        LogoutCallBack callBack = new LogoutCallBack() {
            public void publishDataSuccess(int rings, int likes, int follows) {
                got.add(rings + "," + likes + "," + follows);
            }

            public void logoutSuccess() {
            }

            public void onError(String error) {
                got.add(error);
            }

            public void domainError() {
            }
        };
        DataParse.analysisPublishData("{\"retcode\":1,\"result\":{\"ringcounts\":2,\"lovecounts\":0,\"focuscounts\":1}}", callBack);
        DataParse.analysisPublishData("{\"retcode\":0,\"retmsg\":\"请先登录\"}", callBack);
        DataParse.analysisPublishData("{\"retcode\":1}", callBack);
        assertEquals(List.of("2,0,1", "请先登录", "解析错误"), got);
    }

    /** A passed verification brings its name and number; a reply missing a required field is a parse error, not a state. */
    @Test
    public void realNameStateNeedsEveryField() {
        List<String> got = new ArrayList<>();
        MediaLimitCallBack callBack = new MediaLimitCallBack() {
            public void onSuccess(MediaLimitBean bean) {
                got.add(bean.getState() + " " + bean.getIdname() + " " + bean.getIdcode());
            }

            public void onError(String error) {
                got.add(error);
            }
        };
        String passed = "{\"retcode\":1,\"result\":{\"state\":1,\"idname\":\"张三\",\"idcode\":\"1101**\",\"front_url\":\"\","
                + "\"reverse_url\":\"\",\"idaddress\":\"\",\"addtime\":1700000000}}";
        DataParse.analysisRealNameStateJson(passed, callBack);
        DataParse.analysisRealNameStateJson(passed.replace(",\"addtime\":1700000000", ""), callBack);
        assertEquals(List.of("1 张三 1101**", "解析错误"), got);
    }
}
