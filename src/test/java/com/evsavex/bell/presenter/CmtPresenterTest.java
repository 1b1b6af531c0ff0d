package com.evsavex.bell.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsavex.bell.Host;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.CmtBean;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.view.CmtView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which view callback each comment request's outcome reaches, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CmtPresenterTest {

    private final List<String> heard = new ArrayList<>();
    private final CmtView view = new CmtView() {
        @Override
        public void callBackData(List<CmtBean> cmtBeans) {
            heard.add("list " + texts(cmtBeans));
        }

        @Override
        public void callBackMoreData(List<CmtBean> cmtBeans) {
            heard.add("more " + texts(cmtBeans));
        }

        @Override
        public void callBackNoData() {
            heard.add("no comments");
        }

        @Override
        public void callBackMoreNoData() {
            heard.add("no more");
        }

        @Override
        public void refreshViewDismiss() {
            heard.add("refresh ends");
        }

        @Override
        public void callBackCmtSuccess() {
            heard.add("posted");
        }

        @Override
        public void callBackCmtDelete() {
            heard.add("deleted");
        }

        @Override
        public void showTips(String message) {
            heard.add("tip " + message);
        }
    };

    @Before
    public void setUp() {
        if (Host.SERVER == null) throw new AssertionError("no replacement server");
        MyApplication.getDeviceId_2();
        MyApplication.userBean = null;
    }

    /** A ring's comments: each answer first ends the refresh; a reply comes right after its comment; past the last page, and for a ring without comments, the view hears there are none. */
    @Test
    public void listKeepsRepliesUnderTheirComment() {
        CmtPresenter presenter = new CmtPresenter(view);
        presenter.requestCmtList(params("ringId", "1", "pi", "1", "pz", "10"));
        assertEquals("[refresh ends, list [0 旋律很清新, 0 太好听了，已设为来电, 1 谢谢支持]]", heard(2));
        presenter.requestMoreCmtList(params("ringId", "1", "pi", "2", "pz", "10"));
        assertEquals("[refresh ends, no more]", heard(2));
        presenter.requestCmtList(params("ringId", "20", "pi", "1", "pz", "10"));
        assertEquals("[refresh ends, no comments]", heard(2));
    }

    /** Posting, replying and deleting reach the view as done; once the ticket is replaced by a sign-in elsewhere, the server's refusal is shown. */
    @Test
    public void postReplyDeleteThenRefusal() throws Exception {
        String openid = "cmt-" + System.nanoTime();
        MyApplication.userBean = signIn(openid);
        CmtPresenter presenter = new CmtPresenter(view);
        presenter.requestCmt(params("ringId", "5", "parentId", "0", "replayId", "0", "cmtContent", "电音真带劲"));
        assertEquals("[posted]", heard(1));
        int id = new JSONObject(http("http://app-server.example/api/Comment/List?ringId=5&pi=1&pz=10", null))
                .getJSONArray("result").getJSONObject(0).getInt("id");
        presenter.requestCmt(params("ringId", "5", "parentId", "" + id, "replayId", "" + id, "cmtContent", "同意"));
        assertEquals("[posted]", heard(1));
        presenter.requestDeleteCmt(params("ringid", "5", "cmtid", "" + id));
        assertEquals("[deleted]", heard(1));

        signIn(openid);
        presenter.requestCmt(params("ringId", "5", "parentId", "0", "replayId", "0", "cmtContent", "还在吗"));
        assertEquals("[tip 请先登录]", heard(1));
    }

    /** What the view heard once it has heard n things (the main looper runs meanwhile); then forgets it. */
    private String heard(int n) {
        long end = System.currentTimeMillis() + 10_000;
        while (heard.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        String out = heard.toString();
        heard.clear();
        return out;
    }

    private static List<String> texts(List<CmtBean> list) {
        List<String> out = new ArrayList<>();
        for (CmtBean c : list) out.add((c.getParentid() == 0 ? "0 " : "1 ") + c.getCmtcontent());
        return out;
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    /** Signs the account in (legacy Logister, as any client does); the server gives it a new ticket each time. */
    private static UserBean signIn(String openid) throws Exception {
        JSONObject data = new JSONObject(http("http://app-server.example/api.html",
                "action=Logister&flag=WEIXIN&gender=0&headpic=&nickname=" + openid + "&openid=" + openid))
                .getJSONObject("result").getJSONObject("data");
        UserBean bean = new UserBean();
        bean.setId(data.getInt("id"));
        bean.setTicket(data.getString("ticket"));
        return bean;
    }

    private static String http(String url, String form) throws Exception {
        return Host.http(url, "application/x-www-form-urlencoded", form, null);
    }
}
