/*
 * Hosts a web page named by the "loadUrl" intent extra in a bridge-enabled web view and answers
 * the page's bridge calls: closing the page, returning user, device or app info, and signing a
 * request. Each reply is a JSON string with code, msg and data. The back key and the toolbar
 * navigation both step back through the page history before leaving the screen. A file input that
 * asks for capture, or an image accept type on the older chooser callback, opens the camera into a
 * new file. The pending chooser callback is kept in a field, answered in onActivityResult for
 * request code 100, then cleared.
 */
package com.evsavex.bell.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.jsbridge.BridgeHandler;
import com.evsavex.bell.jsbridge.BridgeWebView;
import com.evsavex.bell.jsbridge.CallBackFunction;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.CharacterUtils;
import com.evsavex.bell.util.ImageUtil;
import com.evsavex.bell.util.NetworkUtil;
import com.evsavex.bell.util.SignUtil;
import com.evsavex.bell.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 自定义浏览器
 */
@ContentView(R.layout.activity_bridge_webview)
public class WebViewBridgeActivity extends BaseActivity {

    @ViewInject(R.id.bridgewebview)
    private BridgeWebView webView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Pending chooser callback from onShowFileChooser. It is set to null once onActivityResult
     * answers it, or once starting the camera fails, so the page gets a single reply.
     */
    private ValueCallback<Uri[]> showFileCallback;
    /**
     * Plays the same role for the older openFileChooser path, whose callback takes one Uri instead
     * of an array.
     */
    private ValueCallback<Uri> openFileCallback;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the page has history; otherwise the default back
        // handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //网页可后退时先在网页内后退
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initWebView();
    }

    private void initTitle() {
        // Navigation mirrors the back key: it goes back in the page history and finishes only when
        // there is nothing to go back to.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!webView.canGoBack()) {
                    finish();
                } else {
                    webView.goBack();
                }
            }
        });

    }

    private void initWebView() {
        WebSettings webviewSettings = webView.getSettings();
        webviewSettings.setSaveFormData(false);
        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setSupportZoom(true);
        webviewSettings.setDefaultTextEncodingName("utf-8");
        // Pages are fetched from the network on every load instead of from the web cache.
        webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        String loadUrl = getIntent().getStringExtra("loadUrl");

        // With no URL, nothing loads and no chrome client or bridge handlers are registered, so
        // the page stays blank.
        if (StringUtil.isEmpty(loadUrl)) {
            return;
        }

        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(loadUrl);


        //关闭页面监听调用
        webView.registerHandler("ClosePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // RESULT_OK tells the caller that the page closed itself through the bridge,
                // rather than the user backing out.
                setResult(RESULT_OK);
                finish();
            }
        });

        //获取用户信息
        webView.registerHandler("GetUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                JSONObject json = new JSONObject();
                JSONObject object;

                try {
                    // With no logged-in user the reply is code 0 and no data. Otherwise it is code
                    // 1 with uid (sent as a string), ticket and deviceid.
                    if (MyApplication.userBean == null) {
                        json.put("code", 0);
                        json.put("msg", "失败，用户id为空");
                        function.onCallBack(json.toString());
                        return;
                    }

                    json.put("code", 1);
                    json.put("msg", "success");
                    object = new JSONObject();
                    object.put("uid", "" + MyApplication.userBean.getId());
                    object.put("ticket", MyApplication.userBean.getTicket());
                    object.put("deviceid", MyApplication.getDevice_id());
                    json.put("data", object);
                } catch (JSONException e) {
                }

                function.onCallBack(json.toString());
            }
        });

        //签名
        webView.registerHandler("SignRequest", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Expects data such as {"method":"POST","url":"...","body":{...}}. The body is
                // kept as its JSON text, signed as text, and echoed back as a nested object.
                JsonObject returnJson = new JsonObject();

                try {

                    String method = "";
                    String url = "";
                    String body = "";
                    // With empty data, method and url stay "". Since "" matches neither GET nor
                    // POST, sign stays "".
                    if (!StringUtil.isEmpty(data)) {
                        JsonObject mJsonObject = new Gson().fromJson(data, JsonObject.class);
                        if (mJsonObject != null) {
                            // Gson's get returns null for an absent key, so a missing method or
                            // url throws here and ends in the catch below.
                            method = mJsonObject.get("method").getAsString();
                            url = mJsonObject.get("url").getAsString();
                            if (mJsonObject.has("body")) {
                                body = mJsonObject.get("body").toString();
                            }
                        }
                    }

                    // The 10-character nonce and the millisecond timestamp both go into the
                    // signature and are returned, so the page can send the same values the
                    // signature covers.
                    String nonce = CharacterUtils.getRandomString(10);
                    long timeStamp = System.currentTimeMillis();
                    URI uri = URI.create(url);
                    String contentType = "application/json";
                    String sign = "";
                    // Only GET and POST are signed; a method such as "PUT" still gets a reply, but
                    // with sign "".
                    if ("GET".equals(method)) {
                        sign = SignUtil.getSign2(uri, "GET", contentType, body, timeStamp, nonce, MyOkHttpUtils.getNewUToken());
                    } else if ("POST".equals(method)) {
                        sign = SignUtil.getSign2(uri, "POST", contentType, body, timeStamp, nonce, MyOkHttpUtils.getNewUToken());
                    }

                    JsonObject jsonObject = new JsonObject();

                    if (!StringUtil.isEmpty(body)) {
                        // The body is parsed back into an object so it is nested as JSON in the
                        // reply rather than as a quoted string.
                        jsonObject.add("body", new Gson().fromJson(body, JsonObject.class));
                    }
                    jsonObject.addProperty("method", method);
                    jsonObject.addProperty("contentType", "application/json");
                    jsonObject.addProperty("url", url);
                    jsonObject.addProperty("timeStamp", String.valueOf(timeStamp));
                    jsonObject.addProperty("nonce", nonce);
                    jsonObject.addProperty("sign", sign);
                    jsonObject.addProperty("signType", "1");

                    returnJson.addProperty("code", 1);
                    returnJson.addProperty("msg", "success");
                    returnJson.add("data", jsonObject);
                } catch (Exception e) {
                    // The exception is only logged. The callback below still runs, so any failure
                    // before code is set sends the page "{}".
                    e.printStackTrace();

                }
                function.onCallBack(new Gson().toJson(returnJson));

            }
        });

        webView.registerHandler("GetDeviceInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                JSONObject json = new JSONObject();
                JSONObject object;

                try {


                    json.put("code", 1);
                    json.put("msg", "success");
                    object = new JSONObject();
                    object.put("device", 2);
                    object.put("deviceid", MyApplication.getDevice_id());
                    // The network state is read on every call, so it reflects the connection at
                    // the moment the page asks.
                    object.put("network", NetworkUtil.getNetwork(WebViewBridgeActivity.this));
                    json.put("data", object);
                } catch (JSONException e) {
                }
                function.onCallBack(json.toString());
            }
        });

        webView.registerHandler("GetAppInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = new JSONObject();
                JSONObject object;

                try {
                    json.put("code", 1);
                    json.put("msg", "success");
                    object = new JSONObject();
                    // Version code and name come from BellUtil for this activity on every call.
                    object.put("version_code", BellUtil.getVersionCode(WebViewBridgeActivity.this));
                    object.put("version_name", BellUtil.getVersionName(WebViewBridgeActivity.this));
                    object.put("os_type", "2");
                    json.put("data", object);
                } catch (JSONException e) {

                }


                function.onCallBack(json.toString());
            }
        });
    }

    /**
     * Sets the toolbar title from the page title and routes page file inputs to the camera.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title can arrive while the activity is finishing; the toolbar is left alone in
            // that case.
            if (!isFinishing()) {
                if (toolbar != null) {
                    toolbar.setTitle(title);
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returns false without touching the callback once the activity is destroyed.
            if (BellUtil.isDestroy(WebViewBridgeActivity.this)) {
                return false;
            }
            // Only capture-enabled inputs open the camera. Others get null at once, which cancels
            // the chooser. Returning true tells the web view that the callback has been answered
            // or will be.
            if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
                showFileCallback = filePathCallback;
                try {
                    openImageCapture();
                } catch (Exception e) {
                    // If building the file Uri or starting the camera throws, the page gets null
                    // right away and the field is cleared, so onActivityResult will not answer it
                    // again.
                    filePathCallback.onReceiveValue(null);
                    showFileCallback = null;
                }
                return true;
            }
            filePathCallback.onReceiveValue(null);
            return true;
        }

        /**
         * 图片类型时调用系统照相机
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            super.openFileChooser(valueCallback, acceptType, capture);
            if (BellUtil.isDestroy(WebViewBridgeActivity.this)) {
                return;
            }

            if (!StringUtil.isEmpty(acceptType) && acceptType.contains("image/")) {
                openFileCallback = valueCallback;
                try {
                    openImageCapture();
                } catch (Exception e) {
                    valueCallback.onReceiveValue(null);
                    openFileCallback = null;
                }
            } else {
                valueCallback.onReceiveValue(null);
            }
        }

    }

    /**
     * These describe the latest capture target only; each camera launch overwrites both.
     */
    private Uri mUri;
    private String mImagePath;

    /**
     * 调起系统照相机
     */
    private void openImageCapture() {
        File dir = new File(AppConstants.IMAGE_PATH());
        // The file is named by the current millisecond, so each capture gets a new file; missing
        // parent directories are created first.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        mImagePath = file.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            mUri = Uri.fromFile(file);
        }

        // 调用系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        // Request code 100 is the value onActivityResult checks for to find this camera result.
        startActivityForResult(intentCamera, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored here.
        if (requestCode != 100) {
            return;
        }
        // 图片选择
        if (showFileCallback != null) {
            // On RESULT_OK the saved file goes through ImageUtil.compressDecode before its Uri is
            // returned. A cancelled capture returns null, and each callback is then cleared so it
            // is answered once.
            if (resultCode == RESULT_OK && mUri != null) {
                ImageUtil.compressDecode(mImagePath);
                showFileCallback.onReceiveValue(new Uri[]{mUri});
            } else {
                showFileCallback.onReceiveValue(null);
            }
            showFileCallback = null;
        }

        if (openFileCallback != null) {
            if (resultCode == RESULT_OK && mUri != null) {
                ImageUtil.compressDecode(mImagePath);
                openFileCallback.onReceiveValue(mUri);
            } else {
                openFileCallback.onReceiveValue(null);
            }
            openFileCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Cache, form data and history are cleared before destroy(), and all of this runs
            // before super.onDestroy().
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }
}
