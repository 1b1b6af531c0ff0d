package com.evsavex.bell.model.impl;

import static org.junit.Assert.assertEquals;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.callback.LoginCallBack;
import com.evsavex.bell.callback.R_A_HCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

/**
 * Rules of the sign-in and follow models: how they read the legacy server's answers (Logister's own
 * envelope, r_a_h's flag). Each answer is given by a stand-in for the server, so that the refusals
 * and odd shapes the replacement server never sends are covered too.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialModelsTest {

    private static final String DATA = "{\"id\":7,\"nickname\":\"小明\",\"gender\":0,\"ticket\":\"tk\",\"token\":\"tn\","
            + "\"detail\":\"\",\"headpic\":\"/head/7.png\",\"newuser\":true}";

    @Before
    public void setUp() {
        // What the app's start sets before any request: the device id and the legacy token.
        MyApplication.getDeviceId_2();
        MyOkHttpUtils.uToken = "utoken";
    }

    /** Logister: a refused call, a refused login, and an answer without result, data or message are errors, never a sign-in. */
    @Test
    public void logisterRefusalsAreErrors() throws Exception {
        assertEquals("error 登录失败 openid无效", logister("{\"retCode\":0,\"retMsg\":\"openid无效\"}"));
        assertEquals("error 账号已被封禁", logister(result("\"status\":0,\"msg\":\"账号已被封禁\"")));
        assertEquals("error 无数据返回", logister("{\"retCode\":1,\"retMsg\":\"成功\"}"));
        assertEquals("error 解析错误", logister(result("\"status\":1,\"msg\":\"登录成功\"")));
        assertEquals("error 解析错误", logister(result("\"status\":1,\"data\":" + DATA)));
        assertEquals("error 解析错误", logister("<html>502 Bad Gateway</html>"));
    }

    /** Logister success: the account with gender 0 as 男 and any other as 女; newuser is optional, absent meaning not new; data may come as a string. */
    @Test
    public void logisterSuccessGivesTheAccount() throws Exception {
        assertEquals("login 登录成功 7 小明 男 tk tn /head/7.png new",
                logister(result("\"status\":1,\"msg\":\"登录成功\",\"data\":" + DATA)));
        String old = DATA.replace("\"gender\":0", "\"gender\":\"1\"").replace(",\"newuser\":true", "");
        assertEquals("login 欢迎回来 7 小明 女 tk tn /head/7.png old",
                logister(result("\"status\":1,\"msg\":\"欢迎回来\",\"data\":" + old)));
        assertEquals("login 登录成功 7 小明 男 tk tn /head/7.png new",
                logister(result("\"status\":1,\"msg\":\"登录成功\",\"data\":" + org.json.JSONObject.quote(DATA))));
    }

    /** r_a_h: flag "1" (or 1) is now followed, "2" unfollowed, another flag gets no answer; a refused toggle reports the refusal. */
    @Test
    public void followToggleReadsTheFlag() throws Exception {
        String toggled = "\"status\":1,\"msg\":\"\",\"data\":";
        assertEquals("followed", follow(result(toggled + "{\"flag\":\"1\"}")));
        assertEquals("followed", follow(result(toggled + "{\"flag\":1}")));
        assertEquals("unfollowed", follow(result(toggled + "{\"flag\":\"2\"}")));
        assertEquals("none", follow(result(toggled + "{\"flag\":\"0\"}")));
        assertEquals("error 服务器未响应", follow(result("\"status\":0,\"msg\":\"不能关注自己\",\"data\":\"\"")));
        assertEquals("error 服务器认证失败", follow("{\"retCode\":0,\"result\":{}}"));
    }

    /** The legacy server's envelope of an accepted call around these result fields. */
    private static String result(String fields) {
        return "{\"retCode\":1,\"result\":{" + fields + "}}";
    }

    private static String logister(String answer) throws Exception {
        UserBean bean = new UserBean();
        bean.setOpenId("openid");
        bean.setName("小明");
        bean.setGender("男");
        bean.setImgPath("");
        return answered(answer, out -> new LoginModelImpl().loginAndRegister(bean, "WEIXIN", new LoginCallBack() {
            @Override
            public void loginSuccess(UserBean u, String msg) {
                out.accept("login " + msg + " " + u.getId() + " " + u.getName() + " " + u.getGender() + " " + u.getTicket()
                        + " " + u.getToken() + " " + u.getImgPath() + (u.isNewuser() ? " new" : " old"));
            }

            @Override
            public void onError(String error) {
                out.accept("error " + error);
            }

            @Override
            public void domainError() {
                out.accept("domain");
            }
        }));
    }

    private static String follow(String answer) throws Exception {
        MyApplication.userBean = new UserBean();
        MyApplication.userBean.setId(7);
        MyApplication.userBean.setTicket("tk");
        return answered(answer, out -> new R_A_HModelImpl().attention(1001, new R_A_HCallBack() {
            @Override
            public void callBackData(boolean success) {
                out.accept(success ? "followed" : "unfollowed");
            }

            @Override
            public void networkError() {
                out.accept("network");
            }

            @Override
            public void onError(String error) {
                out.accept("error " + error);
            }
        }));
    }

    /**
     * Runs a request with every HTTP request of the JVM answered with this body; gives what the model
     * reported, or "none" when it reported nothing within a second of the answer.
     */
    private static String answered(String body, Consumer<Consumer<String>> request) throws Exception {
        CompletableFuture<String> reported = new CompletableFuture<>();
        CompletableFuture<Void> answered = new CompletableFuture<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
            answered.complete(null);
        });
        server.start();
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            request.accept(reported::complete);
            answered.get(10, TimeUnit.SECONDS);
            try {
                return reported.get(1, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                return "none";
            }
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
            server.stop(0);
        }
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
