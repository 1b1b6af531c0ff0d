/*
 * Wraps the app's HTTP traffic over OkHttp: form-encoded POSTs to one endpoint that picks an
 * operation by an "action" field, signed JSON POSTs and signed GETs to paths under that endpoint,
 * and plain GETs for token, config and share data. Signed calls feed a random nonce, a millisecond
 * timestamp and newUToken into a signature, send nonce, timestamp and signature as headers, and
 * add uid and ticket when MyApplication.userBean is set. Replies reach the caller's
 * MyOkHttpCallBack or MyOkHttpNewCallBack, and the analysis methods reduce reply text to a payload
 * string or one of the error constants. The token and domain fields are shared static state:
 * requestNewUToken and requestUToken refresh a token, persist it encrypted, then chain into
 * getDomainConfigs.
 */
package com.evsavex.bell.http;

import android.net.Uri;
import android.webkit.WebSettings;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.CharacterUtils;
import com.evsavex.bell.util.EncryptionUtil;
import com.evsavex.bell.util.JsonUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.SignUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.HttpUtil;

/**
 * Every member is static; the only state is the static token and domain fields below.
 */
public class MyOkHttpUtils {
    // 日志标记
    private static final String TAG = "MyOkHttpUtils";


    // ERROR
    public static final String ERROR = "数据解析出错";
    /**
     * The analysis methods return these texts in place of a payload, so callers compare the
     * returned string; isCanGetResult tests ERROR, ERROR_AUTH_FAIL and ERROR_DEAL_WITH_FAIL by
     * value.
     */
    public static final String ERROR_AUTH_FAIL = "服务器认证失败";
    public static final String ERROR_DEAL_WITH_FAIL = "服务器未响应";
    public static final String ERROR_NO_DATA = "没有数据";
    public static final String ERROR_NETWORK = "连接不上服务器";


    // 默认播放地址
    public static final String DOWNLOAD_URL_HEAD = "http://media.example";
    public static final String PLAY_URL_HEAD = "http://media.example";

    // 图片尺寸 大图为 -big，小图为 -min
    public static final String PICTURE_BIG = "-big";
    public static final String PICTURE_MIN = "-min";

    // 图片域名与资源域名，优先取本地缓存
    public static String IMG_DOMAIN = EncryptionUtil.decrypt(SPUtils.getSpf().getString("imgdomain", null));
    public static String SOURCE_DOMAIN = EncryptionUtil.decrypt(SPUtils.getSpf().getString("sourcedomain", null));

    // 视频域名
    public static  String  VIDEO_DOMAIN = "http://video.example";
    // 服务器地址
    private static final String SERVICE_URL = "http://app-server.example/api.html";

    // 网页地址
    public static final String APP_SHARE_URL = "http://pages.example/ls/play.html";
    public static final String APP_USERRULE_URL = "http://pages.example/ls/2/rules.html";
    public static final String APP_PRIVACY_URL = "http://pages.example/ls/2/privacy.html";
    public static final String REAM_URL = "http://verify.example/h5/realname/verify.html?product=3";
    // 安装包下载地址
    public static final String APK_DOWNLOAD_URL = "http://download.example/com.evsavex.bell.apk";


    // 请求认证用的两个参数 uToken  newUToken
    public static  String uToken;
    /**
     * Secret mixed into every signature but never sent as a header itself; refreshed by
     * requestNewUToken.
     */
    private static  String newUToken;

    /**
     * Loads the decrypted stored value only while the field is null, so later preference changes
     * are not seen here; requestNewUToken therefore writes both the field and the preference.
     */
    public static String getNewUToken(){
        if (newUToken==null) {
            newUToken = EncryptionUtil.decrypt(SPUtils.getSpf().getString("newUToken", ""));
        }
        return newUToken;
    }

    /**
     * Same lazy load as getNewUToken: the preference is read only while uToken is null.
     */
    public static String getUToken(){
        if (uToken==null) {
            uToken = EncryptionUtil.decrypt(SPUtils.getSpf().getString("uToken", ""));
        }
        return uToken;
    }


    /**
     * okHttp POST请求
     * <p>
     * map map集合
     * okCallback 接口回调
     */
    public static void okPostRequest(Map<String, String> map, MyOkHttpCallBack okCallback) {
        // Sends the map exactly as given; no uid, ticket, utoken or dstr is added.
        okPostRequest(SERVICE_URL, map, okCallback);
    }

    /**
     * With isAuth true and a logged-in user, uid and ticket identify the user; with isAuth true
     * and no user neither is added; with isAuth false the shared utoken is used. dstr is added in
     * both branches.
     */
    public static void okPostRequest(Map<String, String> map, boolean isAuth, MyOkHttpCallBack okCallback) {
        try {
            if (isAuth) {
                if (MyApplication.userBean != null) {
                    map.put("uid", String.valueOf(MyApplication.userBean.getId()));
                    map.put("ticket", MyApplication.userBean.getTicket());
                }
            } else {
                map.put("utoken", getUToken());
            }
            map.put("dstr", MyApplication.getDevice_id());
        } catch (NullPointerException e) {
            TipsUtils.TipsToastShort("服务器认证失败，拒绝你的请求");
            LogUtils.LogI(TAG, "map参数有为空" + (map == null ? null : map.keySet()));
        }
        okPostRequest(SERVICE_URL, map, okCallback);
    }


    /**
     * okHttp POST请求
     * <p>
     * url 网址
     * map map集合
     * okCallback 接口回调
     */
    public static void okPostRequest(String url, Map<String, String> map, MyOkHttpCallBack okCallback) {

        // Each value passes through Uri.encode before going into the form body, so a space reaches
        // FormBody as %20.
        FormBody.Builder builder = new FormBody.Builder();
        LogUtils.LogI(TAG, "okHttp请求map集合：" + (map == null ? null : map.keySet()));
        // A null or empty map is only logged: nothing is sent and no callback method is called, so
        // the caller never hears back.
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                try {
                    builder.add(key, Uri.encode(map.get(key)));
                } catch (NullPointerException e) {
                    TipsUtils.TipsToastShort("服务器认证失败，拒绝你的请求");
                    LogUtils.LogI(TAG, "map参数有为空" + map.keySet());
                    okCallback.mapIsNull();
                    return;
                }
            }
        } else {
            LogUtils.LogE(TAG, "okHttp请求map集合为空");
            return;
        }

        // A fresh OkHttpClient per call means requests share no connection pool or client
        // settings.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        // enqueue runs the call on OkHttp's worker threads, so the adapter returned by callback()
        // is invoked off the calling thread.
        okHttpClient.newCall(request).enqueue(okCallback.callback());
    }


    /**
     * Media type for every JSON body built in this class.
     */
    public static final MediaType MT = MediaType.parse("application/json; charset=utf-8");

    public static void okPostRequestNew(Map<String, String> map, String action, MyOkHttpCallBack okCallback) {
        String url = SERVICE_URL.replace(".html", "/" + action);
        // An empty map sends nothing and calls no callback method.
        if (map == null || map.isEmpty()) {
            LogUtils.LogE(TAG, "okHttp请求map集合为空");
            return;
        }

        // With String values every entry becomes a JSON string, e.g. {"duration":"90"}; this exact
        // text is both signed and sent as the body.
        JSONObject jsonObject = new JSONObject(map);
        String params = jsonObject.toString();
        RequestBody body = RequestBody.create(MT, params);

        // Nonce and timestamp go into the signature and also out as headers, so each request
        // carries the inputs used to sign it.
        String nonce = CharacterUtils.getRandomString(10);
        long l = System.currentTimeMillis();
        URI uri = URI.create(url);

        // Signed over raw path, raw query (null unless action carries one), body text, host,
        // timestamp, nonce and newUToken.
        String sign = SignUtil.getPostSign1(uri.getRawPath(), uri.getRawQuery(), params, uri.getHost(), l, nonce,getNewUToken());

        OkHttpClient client = new OkHttpClient();
        Request request;
        // uid and ticket are only headers; they are not signature inputs, so the signature is the
        // same with or without a user.
        if (MyApplication.userBean != null) {
            request = new Request.Builder().url(url)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("uid", MyApplication.userBean.getId() + "")
                    .addHeader("ticket", MyApplication.userBean.getTicket())
                    .addHeader("deviceid", MyApplication.getDevice_id()).post(body).build();
        } else {
            request = new Request.Builder().url(url)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("deviceid", MyApplication.getDevice_id()).post(body).build();
        }
        client.newCall(request).enqueue(okCallback.callback());
    }

    /**
     * Same flow as okPostRequestNew, but JSONObject wraps values by type, so numbers, booleans and
     * nested maps keep their JSON form instead of becoming strings.
     */
    public static void okPostRequestObject(Map<String, Object> map, String action, MyOkHttpCallBack okCallback) {
        String url = SERVICE_URL.replace(".html", "/" + action);
        if (map == null || map.isEmpty()) {
            LogUtils.LogE(TAG, "okHttp请求map集合为空");
            return;
        }

        JSONObject jsonObject = new JSONObject(map);
        String params = jsonObject.toString();
        RequestBody body = RequestBody.create(MT, params);

        String nonce = CharacterUtils.getRandomString(10);
        long l = System.currentTimeMillis();
        URI uri = URI.create(url);

        String sign = SignUtil.getPostSign1(uri.getRawPath(), uri.getRawQuery(), params, uri.getHost(), l, nonce,getNewUToken());

        OkHttpClient client = new OkHttpClient();
        Request request;
        if (MyApplication.userBean != null) {
            request = new Request.Builder().url(url)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("uid", MyApplication.userBean.getId() + "")
                    .addHeader("ticket", MyApplication.userBean.getTicket())
                    .addHeader("deviceid", MyApplication.getDevice_id()).post(body).build();
        } else {
            request = new Request.Builder().url(url)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("deviceid", MyApplication.getDevice_id()).post(body).build();
        }
        client.newCall(request).enqueue(okCallback.callback());
    }

    /**
     * @说明 请求 System/Token 接口
     */
    public static void okGetRequest(MyOkHttpCallBack okCallback) {
        //生成Request
        OkHttpClient okHttpClient = new OkHttpClient();
        // Unsigned GET with no extra headers; the URL is the server root left after removing
        // "api.html", followed by the System/Token path.
        Request request = new Request.Builder()
                .url(SERVICE_URL.replace("api.html", "") + "/api/System/Token")
                .build();
        //发送请求返回call

        okHttpClient.newCall(request).enqueue(okCallback.callback());
    }

    public static void okGetRequest3(MyOkHttpCallBack okCallback) {
        //生成Request
        OkHttpClient okHttpClient = new OkHttpClient();
        // Unsigned GET for the type 3 entry of the System/Config path, built the same way as
        // okGetRequest.
        Request request = new Request.Builder()
                .url(SERVICE_URL.replace("api.html", "") + "/api/System/Config?type=3")
                .build();
        //发送请求返回call

        okHttpClient.newCall(request).enqueue(okCallback.callback());
    }

    public static void okGetRequest4(int mid, MyOkHttpCallBack okCallback) {
        //生成Request
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(SERVICE_URL.replace("api.html", "") + "api/Share/MusicInfo?mid=" + mid)
                .build();
        //发送请求返回call

        okHttpClient.newCall(request).enqueue(okCallback.callback());
    }


    /**
     * Builds a query string from the map and passes it to the signed okGetRequest overload.
     */
    public static void okGetRequestEncapsulation(Map<String, String> map, String action, MyOkHttpCallBack okCallback) {
        if (map != null && !map.isEmpty()) {

            //get 请求参数拼接自己想要的字符串
            StringBuilder parameter = new StringBuilder();
            // Keys are written unchanged and values through Uri.encode; an empty value gives
            // "key=". Pairs follow the map's iteration order, which is fine because the same
            // string is both signed and sent. Example: {page=1, q=a b} gives page=1&q=a%20b.
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                parameter.append(key);
                parameter.append("=");
                String value = map.get(key);
                parameter.append(StringUtil.isEmpty(value) ? "" : Uri.encode(value));
                if (it.hasNext()) {
                    parameter.append("&");
                }
            }
            okGetRequest(parameter.toString(), action, okCallback);
        } else {
            // A null or empty map still sends the request, only without a query.
            okGetRequest("", action, okCallback);
        }

    }

    public static void okGetRequest(String param, String action, MyOkHttpCallBack okCallback) {
        String nonce = CharacterUtils.getRandomString(10);
        long l = System.currentTimeMillis();
        String url;
        if (StringUtil.isEmpty(param)) {
            url = SERVICE_URL.replace(".html", "/") + action;
        } else {
            url = SERVICE_URL.replace(".html", "/") + action + "?" + param;
        }
        URI uri = URI.create(url);
        // The GET signature covers the whole URI, the method, a content type and an empty body;
        // the content type is signed but not sent as a header.
        String sign = SignUtil.getSign2(uri, "GET", "application/json", "", l, nonce,getNewUToken());
        //生成Request
        OkHttpClient okHttpClient = new OkHttpClient();
        String newUrl = url;
        Request request;
        // Logged-in calls add uid and ticket headers; the signature does not change.
        if (MyApplication.userBean != null) {
            request = new Request.Builder().url(newUrl)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("uid", String.valueOf(MyApplication.userBean.getId()))
                    .addHeader("ticket", MyApplication.userBean.getTicket())
                    .addHeader("deviceid", MyApplication.getDevice_id()).build();
        } else {
            request = new Request.Builder().url(newUrl)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("deviceid", MyApplication.getDevice_id()).build();
        }
        //发送请求返回call
        okHttpClient.newCall(request).enqueue(okCallback.callback());
    }


    /**
     * @说明 url 视频解析 接口
     */
    public static void okGetRequestVideo(String videoUrl, String action,MyOkHttpCallBack okCallback) {
        String nonce = CharacterUtils.getRandomString(10);
        long l = System.currentTimeMillis();
        String tempurl = SERVICE_URL.replace("/api.html", "")+"/api/Tools/Resolve?url=";
        // URI.create throws IllegalArgumentException when videoUrl holds characters a URI may not
        // carry unescaped, such as a space, and nothing is sent.
        URI uri = URI.create(tempurl+videoUrl);
        // action takes the body position in the signature here, where okGetRequest signs an empty
        // body.
        String sign = SignUtil.getSign2(uri, "GET", "application/json", action, l, nonce,getNewUToken());
        OkHttpClient client = new OkHttpClient();
        Request request;
        String baseUrl = SERVICE_URL.replace("/api.html", "");
        // The sent URL is rebuilt from the decoded path plus the raw videoUrl, which equals the
        // signed text while the path needs no escaping. No uid or ticket is added, even for a
        // logged-in user.
        request = new Request.Builder().url(baseUrl + uri.getPath() + "?url="+videoUrl)
                .addHeader("timestamp", String.valueOf(l))
                .addHeader("nonce", nonce)
                .addHeader("sign", sign)
                .addHeader("deviceid", MyApplication.getDevice_id())
                .addHeader("Accept","*/*").build();
        client.newCall(request).enqueue(okCallback.callback());

    }


    /**
     * Fetches an arbitrary URL with the device's browser user agent and none of the signing
     * headers.
     */
    public static void okGetRequestKs(String videoUrl, MyOkHttpCallBack okCallback) {

        String useragent = getUserAgent();
        OkHttpClient client = new OkHttpClient();
        Request request;
        // removeHeader clears any User-Agent entry so the value added next is the only one.
        request = new Request.Builder().url(videoUrl)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", useragent)
                .addHeader("Accept", "*/*").build();

        client.newCall(request).enqueue(okCallback.callback());

    }

    private static String getUserAgent() {
        String userAgent;
        try {
            // Any exception from WebSettings falls back to the http.agent system property.
            userAgent = WebSettings.getDefaultUserAgent(MyApplication.context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * 解析Json
     *
     * @param str json 字符串
     * @return 列表信息
     */
    public static String analysisJson(String str) {

        // Expected shape {"retCode":1,"result":{"status":1,"data":...}}; that reply returns the
        // text {"status":1,"data":...}.
        String result = "";
        try {
            LogUtils.LogI(TAG, "Json数据： " + str);
            JSONObject root = new JSONObject(str);
            // Reads retCode with a capital C, unlike the retcode key the other parsers use;
            // toString() lets numeric 1 and string "1" both match.
            if ("1".equals(root.get("retCode").toString())) {
                // result is parsed a second time only to read status; its unparsed text is what
                // gets returned.
                if ("1".equals(new JSONObject(root.get("result").toString()).get("status").toString())) {
                    result = root.get("result").toString();
                } else {
                    // Reached when retCode is 1 but status is not; loginAuth treats this value as
                    // an invalid login.
                    result = ERROR_DEAL_WITH_FAIL;
                }
            } else {
                LogUtils.LogE(TAG, "服务器认证失败");
                result = ERROR_AUTH_FAIL;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = ERROR;
        }
        return result;
    }

    /**
     * Checks only retcode and returns the result text without looking at status.
     */
    public static String analysisJson2(String str) {

        String result = "";
        try {
            LogUtils.LogI(TAG, "Json数据： " + str);
            JSONObject root = new JSONObject(str);
            if (root.get("retcode").toString().equals("1")) {
                result = root.get("result").toString();
            } else {
                LogUtils.LogE(TAG, "服务器认证失败");
                result = ERROR_AUTH_FAIL;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = ERROR;
        }
        return result;
    }

    /**
     * Returns result.token as text; requestNewUToken filters the error constants out with
     * isCanGetResult.
     */
    public static String newAnalysisJson(String str) {
        String result = "";
        try {
            LogUtils.LogI(TAG, "Json数据： " + str);
            JSONObject root = new JSONObject(str);
            if (root.get("retcode").toString().equals("1")) {
                result = new JSONObject(root.get("result").toString()).get("token").toString();
            } else {
                LogUtils.LogE(TAG, "服务器认证失败");
                result = ERROR_AUTH_FAIL;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = ERROR;
        }
        return result;
    }

    /**
     * 解析Json
     *
     * @param str json 字符串
     */
    public static void analysisMusicJson(String str, MusicDataCallBack callBack) {
        LogUtils.LogI("===", "json" + str);
        // Any error constant from analysisJson skips the parse and goes straight to onError with
        // that constant.
        String result = analysisJson(str);
        if (isCanGetResult(result)) {
            try {
                // The result object's data member is passed to DataParse.musicInfoParse, which
                // fills musicList.
                result = (String) new JSONObject(result).get("data").toString();
                List musicList = new ArrayList<>();
                DataParse.musicInfoParse(result, musicList);

                // An empty list ends in noData rather than onSuccess; the return keeps either path
                // from also reaching onError.
                if (musicList.size() != 0) {
                    LogUtils.LogI(TAG, "musicList为：" + musicList.toString());
                    callBack.onSuccess(musicList, "");
                } else {
                    LogUtils.LogI(TAG, "musicList为：空");
                    callBack.noData();
                }
                return;
            } catch (JSONException e) {
                // A missing or unparsable data member replaces the message with a local text and
                // falls through to onError.
                result = "解析出错";
                e.printStackTrace();
            }
        }
        callBack.onError(result);
    }

    /**
     * The literals equal ERROR, ERROR_AUTH_FAIL and ERROR_DEAL_WITH_FAIL; ERROR_NO_DATA and
     * ERROR_NETWORK are not tested.
     */
    public static boolean isCanGetResult(String result) {
        return !"数据解析出错".equals(result) &&
                !"服务器认证失败".equals(result) &&
                !"服务器未响应".equals(result);

    }

    /**
     * 得到data值
     *
     * @param returnJsonValue json 字符串
     * @return data 对象，解析失败为 null
     */

    public static JSONObject getData(String returnJsonValue) {
        // The data member must be an object or the text of one; a missing member or a data array
        // raises JSONException and the method returns null, so callers null-check.
        JSONObject a_jsobObj = null;
        try {
            JSONObject a_jsobObj1 = new JSONObject(returnJsonValue);
            String jstrMsg = a_jsobObj1.get("data").toString();
            a_jsobObj = new JSONObject(jstrMsg);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return a_jsobObj;
    }

    /**
     * 得到名人榜列表
     *
     * @param nameList 列表
     * @param nameJson json 字符串
     * @return 列表信息
     */
    public static List<CelebrityBean> rankBeanParse(List<CelebrityBean> nameList, String nameJson) {
        // Appends to and returns the caller's list; a failure stops the loop, and items added
        // before it stay in the list.
        try {
            JSONArray jsonArray = new JSONArray(nameJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.opt(i);
                CelebrityBean item = new CelebrityBean();

                // getInt and getString throw for a missing or mistyped field, which ends parsing
                // at that item.
                item.setId(object.getInt("id"));
                item.setNickname(object.getString("nickname"));

                item.setHeadPictureUrl(object.getString("headpic"));
                item.setWorks(object.getInt("works"));
                item.setUserDesc(object.getString("userdesc"));

                nameList.add(item);

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return nameList;
    }

    /**
     * Fetches a new signing token through the unsigned System/Token GET and, on success, stores it
     * and refreshes the domains.
     */
    public static void requestNewUToken() {
        okGetRequest(new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                // 用于访问出错
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // 用于访问成功

                String newToken =  newAnalysisJson(response.body().string());
                // Empty tokens and error constants leave the current newUToken untouched.
                if (newToken==null||newToken.isEmpty()||!isCanGetResult(newToken)){
                    return ;
                }
                // Field and encrypted preference are set together so getNewUToken returns the new
                // token now and after the field is cleared by a restart.
                newUToken = newToken;
                SPUtils.getSpfEdit().putString("newUToken",EncryptionUtil.encrypt(newUToken));
                SPUtils.getSpfEdit().apply();
                LogUtils.LogI(TAG, "newUToken已更新");
                // Domain settings are re-read after every successful token update.
                getDomainConfigs();

            }
        });
    }

    /**
     * 获取全局Utoken
     */
    public static void requestUToken(){
        // ConcurrentHashMap throws on a null put, so a null device id fails here before any
        // request is made.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "GetCustomToken");
        params.put("dstr", MyApplication.getDevice_id());
        // The plain overload sends only action and dstr.
        MyOkHttpUtils.okPostRequest(params, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {
            }

            @Override
            protected void requestSuccess(Call call, Response
                    response) throws IOException {
                // 用于访问成功
                if (response.body() == null) {
                    return;
                }
                // analysisJson yields the result object text and getData reads its data member, so
                // the token sits at result.data.utoken.
                String result = MyOkHttpUtils.analysisJson(response.body().string());
                if (!MyOkHttpUtils.isCanGetResult(result)) {
                    return;
                }
                JSONObject data = MyOkHttpUtils.getData(result);
                if (data == null) {
                    return;
                }
                try {
                    // Assigning the field directly replaces whatever getUToken had loaded.
                    uToken = data.get("utoken").toString();
                    SPUtils.getSpfEdit().putString("uToken",EncryptionUtil.encrypt(uToken));
                    SPUtils.getSpfEdit().apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when reading utoken failed, with whatever getUToken then returns.
                getDomainConfigs();
            }
        });
    }

    /**
     * @说明 获取图片以及下载地址域名
     */
    public static void getDomainConfigs(){
        // Asks the form endpoint for the image and source domains using the shared utoken.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "GetDomainConfigs");
        params.put("dstr", MyApplication.getDevice_id());
        params.put("utoken", getUToken());
        // The isAuth=false overload sets utoken and dstr again to the same values.
        okPostRequest(params, false, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
            }
            @Override
            protected void requestSuccess(Call call, Response
                    response) throws IOException {
                // 用于访问成功
                if (response.body() == null) {
                    return;
                }
                String result = analysisJson(response.body().string());
                if (!isCanGetResult(result)) {
                    return;
                }
                try {
                    JSONObject data = getData(result);
                    if(data ==null){
                        return ;
                    }
                    // Both fields are set in memory before anything is persisted; if sourcedomain
                    // is missing, IMG_DOMAIN is already updated while SOURCE_DOMAIN and the
                    // preferences keep their old values.
                    IMG_DOMAIN = data.get("imgdomain").toString();
                    SOURCE_DOMAIN = data.get("sourcedomain").toString();
                    SPUtils.getSpfEdit().putString("imgdomain",EncryptionUtil.encrypt(IMG_DOMAIN));
                    SPUtils.getSpfEdit().putString("sourcedomain",EncryptionUtil.encrypt(SOURCE_DOMAIN));
                    SPUtils.getSpfEdit().apply();
                    LogUtils.LogI(TAG, "imgdomain为：" + IMG_DOMAIN);
                    LogUtils.LogI(TAG, "sourcedomain为：" + SOURCE_DOMAIN);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Checks the stored login with the server and logs the user out locally when the server
     * reports it invalid.
     */
    public static void loginAuth(UserBean userBean){
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "LoginAuth");
        params.put("uid", String.valueOf(userBean.getId()));
        params.put("token", userBean.getToken());
        params.put("dstr", MyApplication.getDevice_id());
        params.put("utoken", getUToken());
        // Plain overload: identity goes in as uid plus the login token, not the ticket.
        okPostRequest(params, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
            }

            @Override
            protected void requestFailure(Call call, IOException e) {

            }

            @Override
            protected void requestSuccess(Call call, Response
                    response) throws IOException {
                // 用于访问成功
                if (response.body() == null) return;
                String backStr = analysisJson(response.body().string());
                if (isCanGetResult(backStr)) {
                    LogUtils.LogI(TAG, "用户信息验证成功");
                }
                // Only ERROR_DEAL_WITH_FAIL (retCode 1 with another status) clears the login; auth
                // failures and parse errors leave it in place.
                if (backStr.equals(ERROR_DEAL_WITH_FAIL)) {
                    LogUtils.LogI(TAG, "用户信息失效");
                    SPUtils.getSpfEdit().putBoolean("isLogin", false);
                    // commit writes synchronously, so the logged-out flag is stored before the
                    // in-memory user is cleared.
                    SPUtils.getSpfEdit().commit();
                    MyApplication.userBean = null;
                    MyApplication.bitmap = null;
                    // The callback runs on an OkHttp worker thread, so the toast is posted through
                    // MyApplication.handler.
                    MyApplication.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipsUtils.TipsToastLong(Util.msg(R.string.tip_login_invalid_and_logout));
                        }
                    });
                }

            }
        });
    }


    /**
     * Reports a play (type 0) for a ring; the isAuth=false overload sends utoken and dstr, never
     * uid, even for a logged-in user.
     */
    public static void updatePlayTime(int id) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "r_a_c");
        params.put("type", "0");
        params.put("ringid", String.valueOf(id));
        okPostRequest(params, false, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {

            }

            @Override
            protected void requestSuccess(Call call, Response
                    response) throws IOException {
                // 用于访问成功
                if (response.body() == null) return;
                String backStr = analysisJson(response.body().string());
                if (isCanGetResult(backStr)) {
                    LogUtils.LogI(TAG, "播放次数更新成功");
                }

            }

        });
    }

    /**
     * Reports a download (type 1); identity is chosen here and the plain overload adds nothing
     * more.
     */
    public static void updateDownloadTime(int id) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "r_a_c");
        params.put("type", "1");
        params.put("ringid", String.valueOf(id));
        params.put("dstr", MyApplication.getDevice_id());
        // userBean is dereferenced whenever isLogin() is true.
        if (MyApplication.isLogin()) {
            params.put("uid", String.valueOf(MyApplication.userBean.getId()));
            params.put("ticket", MyApplication.userBean.getTicket());

        } else {
            params.put("utoken", getUToken());
        }

        okPostRequest(params, new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {

            }

            @Override
            protected void requestSuccess(Call call, Response
                    response) throws IOException {
                // 用于访问成功
                if (response.body() == null) return;
                String backStr = analysisJson(response.body().string());
                if (isCanGetResult(backStr)) {
                    LogUtils.LogI(TAG, "下载次数更新成功");
                }

            }

        });
    }


    // 更新收听时长
    public static void recordDuration(final long duration) {
        // Without a user nothing is sent, and the accumulated duration stays as it is.
        if (MyApplication.userBean == null) return;
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("duration", duration + "");
        params.put("uid", MyApplication.userBean.getId() + "");
        params.put("ticket", MyApplication.userBean.getTicket());
        params.put("deviceid", MyApplication.getDevice_id());
        // Sent as a signed JSON POST; every value becomes a JSON string.
        okPostRequestNew(params, "Ring/RecordDuration", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {

            }

            @Override
            protected void requestFailure(Call call, IOException e) {

            }

            @Override
            protected void requestSuccess(Call call, Response
                    response) {
                if (response.body() == null) return;
                try {
                    JSONTokener jsonTokener = new JSONTokener(response.body().string());
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    // Only retcode 1 counts as recorded; any other value leaves the accumulated
                    // total unchanged.
                    int jsonInt = JsonUtil.getInt(jsonObject, "retcode");
                    if (jsonInt == 1) {
                        // Subtracting the sent amount keeps time played during the request: a
                        // total of 125000 with 90000 sent leaves 35000.
                        BellPlayMusicService.playAllDuration -= duration;
                        SPUtils.setRecordDuration(BellPlayMusicService.playAllDuration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Mutates the caller's map; a null map is replaced by a new one, so device fields are present
     * in every query.
     */
    public static void okGetRequestNew(Map<String, String> map, String action, MyOkHttpNewCallBack okCallback) {
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
        // These keys overwrite any caller entries with the same names.
        map.put("os_type", "android");
        map.put("os_version", BellUtil.getSystemVersion());
        map.put("app_version", BellUtil.getVersionName(MyApplication.context));
        map.put("app_code", BellUtil.getVersionCode(MyApplication.context) + "");
        map.put("device_name", BellUtil.getSystemModel());
        map.put("device_brand", BellUtil.getDeviceBrand());
        map.put("deviceid", MyApplication.getDevice_id());
        StringBuilder parameter = new StringBuilder();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            parameter.append(key);
            parameter.append("=");
            String value = map.get(key);
            parameter.append(StringUtil.isEmpty(value) ? "" : Uri.encode(value));
            if (it.hasNext()) {
                parameter.append("&");
            }
        }
        // The query is never empty here, so the private overload always appends "?".
        okGetRequestNew(parameter.toString(), action, okCallback);
    }

    /**
     * Same URL form as okGetRequest, but signed with HttpUtil.getSign2 and answered through
     * callback2.
     */
    private static void okGetRequestNew(String param, String action, MyOkHttpNewCallBack okCallback) {
        String nonce = CharacterUtils.getRandomString(10);
        long l = System.currentTimeMillis();
        String url;
        url = SERVICE_URL.replace(".html", "/") + action + "?" + param;
        URI uri = URI.create(url);

        // GET signature over the whole URI, method, content type, an empty body, timestamp, nonce
        // and newUToken.
        String sign = HttpUtil.getSign2(uri, "GET", "application/json", "", l, nonce,getNewUToken());

        //生成Request
        OkHttpClient okHttpClient = new OkHttpClient();
        String newUrl = url;
        Request request;
        if (MyApplication.userBean != null) {
            request = new Request.Builder().url(newUrl)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("uid", String.valueOf(MyApplication.userBean.getId()))
                    .addHeader("ticket", MyApplication.userBean.getTicket())
                    .addHeader("deviceid", MyApplication.getDevice_id()).build();
        } else {
            request = new Request.Builder().url(newUrl)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("deviceid", MyApplication.getDevice_id()).build();
        }
        //发送请求返回call
        okHttpClient.newCall(request).enqueue(okCallback.callback2());
    }

    /**
     * Adds the same device fields as okGetRequestNew, so the map is never empty and no empty check
     * is needed.
     */
    public static void okPostRequestNew2(Map<String, String> map, String action, MyOkHttpNewCallBack okCallback) {
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
        map.put("os_type", "android");
        map.put("os_version", BellUtil.getSystemVersion());
        map.put("app_version", BellUtil.getVersionName(MyApplication.context));
        map.put("app_code", BellUtil.getVersionCode(MyApplication.context) + "");
        map.put("device_name", BellUtil.getSystemModel());
        map.put("device_brand", BellUtil.getDeviceBrand());
        map.put("deviceid", MyApplication.getDevice_id());
        String url = SERVICE_URL.replace(".html", "/" + action);
        okPostRequestNew2(url, map, okCallback);

    }

    /**
     * JSON body signed with HttpUtil.postSign2 over raw path, raw query, body text, host,
     * timestamp, nonce and newUToken.
     */
    private static void okPostRequestNew2(String url, Map<String, String> map, MyOkHttpNewCallBack okCallback) {
        JSONObject jsonObject = new JSONObject(map);
        String params = jsonObject.toString();
        RequestBody body = RequestBody.create(MT, params);

        String nonce = CharacterUtils.getRandomString(10);
        long l = System.currentTimeMillis();
        URI uri = URI.create(url);

        String sign = HttpUtil.postSign2(uri.getRawPath(), uri.getRawQuery(), params, uri.getHost(), l, nonce,getNewUToken());

        OkHttpClient client = new OkHttpClient();
        Request request;
        if (MyApplication.userBean != null) {
            // uid and ticket are extra headers for a logged-in user and are not signed.
            request = new Request.Builder().url(url)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("deviceid", MyApplication.getDevice_id())
                    .addHeader("uid", MyApplication.userBean.getId() + "")
                    .addHeader("ticket", MyApplication.userBean.getTicket())
                    .post(body).build();
        } else {
            request = new Request.Builder().url(url)
                    .addHeader("timestamp", String.valueOf(l))
                    .addHeader("nonce", nonce)
                    .addHeader("sign", sign)
                    .addHeader("deviceid", MyApplication.getDevice_id()).post(body).build();
        }
        client.newCall(request).enqueue(okCallback.callback2());
    }


}
