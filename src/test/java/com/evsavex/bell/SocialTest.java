package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;


import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.SettingActivity;
import com.evsavex.bell.ui.activity.UserInfoActivity;
import com.evsavex.bell.util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import activity.MakeMoneyActivity;
import cn.jpush.android.api.JPushInterface;
import https.OkHttpUtils;

/**
 * Signed-in and social jobs (J18-J26), each from the app's start against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SocialTest.ShadowJPushInterface.class}, instrumentedPackages = {"cn.jpush.android.api"})
public class SocialTest {

    /** What the app asks of the push SDK (the stand-in does nothing with it). */
    @Implements(JPushInterface.class)
    public static class ShadowJPushInterface {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void setAlias(Context context, int sequence, String alias) {
            calls.add("set " + sequence + " " + alias);
        }

        @Implementation
        protected static void deleteAlias(Context context, int sequence) {
            calls.add("delete " + sequence);
        }
    }

    @Before
    public void setUp() {
        ShadowJPushInterface.calls.clear();
        System.clearProperty("umeng.account.openid");
    }

    /** J18: WeChat sign-in is refused until the agreement is ticked, then stores the user, sets the push alias and greets a new user with the reward. */
    @Test
    public void signInStoresUserAndOffersNewUserReward() {
        System.setProperty("umeng.account.openid", "wx-new-" + System.nanoTime());
        Host host = new Host();
        User.start(host);
        host.click(R.id.ac_main_ll_my).click(R.id.flLogin);
        host.waitFor(LoginActivity.class);
        tap(host, R.id.lla_weixin);
        assertTrue(ShadowToast.showedToast("请先选中同意协议"));
        assertFalse(MyApplication.isLogin());

        tap(host, R.id.iv_login_deal_icon);
        tap(host, R.id.lla_weixin);
        host.waitFor(MakeMoneyActivity.class);
        host.waitForView(R.id.flReward);
        UserBean stored = new UserBeanDaoImpl(host.app).findLatestUserBean();
        assertTrue(SPUtils.getSpf().getBoolean("isLogin", false));
        assertEquals("umeng_user", stored.getName());
        assertEquals(stored.getId(), MyApplication.userBean.getId());
        assertEquals("[set " + stored.getId() + " user_" + stored.getId() + "]", ShadowJPushInterface.calls.toString());
        assertEquals(stored.getId(), OkHttpUtils.INSTANCE.getId());
    }

    /** J18: an account that already follows someone signs in straight back to the main page with its follows synced. */
    @Test
    public void returningUserSignInSyncsFollows() throws Exception {
        String openid = "wx-back-" + System.nanoTime();
        JSONObject me = logister(openid);
        form("action=r_a_h&focusid=1003&uid=" + me.getInt("id") + "&ticket=" + me.getString("ticket"));
        System.setProperty("umeng.account.openid", openid);
        Host host = new Host();
        User.signIn(host);
        host.until("follows synced", 10_000, () -> new AttentionDaoImpl(host.app).isAttention(me.optInt("id"), 1003));
        assertFalse(new AttentionDaoImpl(host.app).isAttention(me.getInt("id"), 1001));
    }

    /** J19: signing out in the settings clears the login, the stored user, the push alias and the coins module's credentials. */
    @Test
    public void signOutFromSettingsClearsLogin() {
        Host host = new Host();
        MainActivity main = User.signIn(host);
        int id = MyApplication.userBean.getId();
        tap(host, R.id.flSetFore);
        host.waitFor(SettingActivity.class);
        tap(host, R.id.ac_setting_tv_logout);
        host.clickText("确定");
        host.until("back on the main page", 10_000, () -> host.top() == main);
        assertSignedOut(host, id);
        host.waitForView(R.id.tvGoLogin);
    }

    /** J19: signing out from the profile page leaves no login behind, not even in the coins module. */
    @Test
    public void signOutFromProfileClearsLogin() {
        Host host = new Host();
        User.signIn(host);
        int id = MyApplication.userBean.getId();
        tap(host, R.id.flLogin);
        host.waitFor(CelebrityHomeActivity.class);
        tap(host, R.id.iv_edit_icon);
        host.waitFor(UserInfoActivity.class);
        tap(host, R.id.toLogoutTextView);
        host.until("profile closed", 10_000, () -> !(host.top() instanceof UserInfoActivity));
        assertSignedOut(host, id);
    }

    /** Waits for the receivers of BC_LOGOUT (the main page's clears the stored user last), then checks that no login is left. */
    private static void assertSignedOut(Host host, int id) {
        host.until("stored user cleared", 10_000, () -> new UserBeanDaoImpl(host.app).findLatestUserBean() == null);
        assertFalse(MyApplication.isLogin());
        assertEquals(0, OkHttpUtils.INSTANCE.getId());
        assertEquals("", OkHttpUtils.INSTANCE.getToken());
        assertEquals("", OkHttpUtils.INSTANCE.getTicket());
        assertTrue(ShadowJPushInterface.calls.toString(), ShadowJPushInterface.calls.contains("delete " + id));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A user's tap: the screens' xUtils click handling drops a tap within 300 ms of the one before. */
    private static Host tap(Host host, int id) {
        return host.run(400).click(id);
    }

    /** Signs an account in on another device (the legacy Logister action); returns its data. */
    private static JSONObject logister(String openid) throws Exception {
        String json = form("action=Logister&flag=WEIXIN&gender=0&headpic=&nickname=" + openid + "&openid=" + openid);
        return new JSONObject(json).getJSONObject("result").getJSONObject("data");
    }

    /** A legacy form request to the main API, as another client sends it. */
    private static String form(String body) throws IOException {
        return http("http://app-server.example/api.html", "application/x-www-form-urlencoded", body, null);
    }

    private static String http(String url, String type, String body, UserBean as) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (as != null) {
            c.setRequestProperty("uid", String.valueOf(as.getId()));
            c.setRequestProperty("ticket", as.getTicket());
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }
}
