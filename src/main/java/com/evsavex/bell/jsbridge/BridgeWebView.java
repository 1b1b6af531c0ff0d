package com.evsavex.bell.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持JS桥的WebView（X5内核）
 * <p>
 * Page to native: the page's WebViewJavascriptBridge.callHandler(name, data, callback) queues a
 * JSRequest in the page and navigates a hidden iframe to yy://__QUEUE_MESSAGE__/. The view then
 * asks the page for its queue (_fetchQueue), which comes back as yy://return/_fetchQueue/[json];
 * each request goes to the BridgeHandler registered under its handlerName (DefaultHandler when it
 * has none), and what the handler passes to its CallBackFunction travels back as a JSResponse
 * whose responseId is the request's callbackId. send() goes the other way; the page's answer comes
 * back as a JSResponse for the Java callback.
 * <p>
 * The page-side script is injected when each page finishes loading (skipped when the page already
 * has the bridge). Messages sent before the first page finished are held until then.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge, OnBridgeCallback {

    static final String YY_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_SCHEMA + "return/";
    static final String YY_QUEUE_HAS_MESSAGE = YY_SCHEMA + "__QUEUE_MESSAGE__/";
    static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "WebViewJavascriptBridge._handleMessageFromNative(%s);";
    static final String JAVASCRIPT_STR = "javascript:";

    /**
     * Page side of the bridge. Only the callHandler/registerHandler/send/init surface is public;
     * _fetchQueue and _handleMessageFromNative are called from Java.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var iframe=document.createElement('iframe');iframe.style.display='none';"
            + "document.documentElement.appendChild(iframe);"
            + "var sendQueue=[];var handlers={};var callbacks={};var uid=1;var defaultHandler=null;"
            + "function doSend(message,responseCallback){"
            + "if(responseCallback){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=responseCallback;message.callbackId=id;}"
            + "sendQueue.push(message);iframe.src='" + YY_QUEUE_HAS_MESSAGE + "';}"
            + "function fetchQueue(){var s=JSON.stringify(sendQueue);sendQueue=[];"
            + "iframe.src='" + YY_RETURN_DATA + "_fetchQueue/'+encodeURIComponent(s);}"
            + "function handleMessageFromNative(json){setTimeout(function(){"
            + "var message=JSON.parse(json);"
            + "if(message.responseId){var cb=callbacks[message.responseId];if(cb){cb(message.responseData);delete callbacks[message.responseId];}return;}"
            + "var responseCallback=function(){};"
            + "if(message.callbackId){var rid=message.callbackId;responseCallback=function(data){doSend({responseId:rid,responseData:data});};}"
            + "var handler=message.handlerName?handlers[message.handlerName]:defaultHandler;"
            + "if(handler){handler(message.data,responseCallback);}"
            + "});}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "send:function(data,responseCallback){doSend({data:data},responseCallback);},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,responseCallback){doSend({handlerName:name,data:data},responseCallback);},"
            + "_fetchQueue:fetchQueue,_handleMessageFromNative:handleMessageFromNative};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    //等待JS返回数据的回调，key为JS方法名或Java发出消息的callbackId
    private final Map<String, CallBackFunction> responseCallbacks = Collections.synchronizedMap(new HashMap<String, CallBackFunction>());
    //注册的本地处理器
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    //页面加载完成前发出的消息
    private List<Object> startupMessage = new ArrayList<>();
    private final Object startupLock = new Object();
    private long uniqueId = 0;
    private final Gson gson = new Gson();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient());
    }

    /**
     * 注册处理器，页面通过 callHandler(handlerName, ...) 调用
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        JSRequest request = new JSRequest();
        request.data = data;
        if (responseCallback != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, responseCallback);
            request.callbackId = callbackId;
        }
        queueMessage(request);
    }

    private void queueMessage(Object message) {
        synchronized (startupLock) {
            if (startupMessage != null) {
                startupMessage.add(message);
            } else {
                dispatchMessage(message);
            }
        }
    }

    /**
     * 把消息交给页面。The JSON goes in as a quoted JS string through evaluateJavascript, so
     * characters such as % reach the page unchanged.
     */
    private void dispatchMessage(Object message) {
        final String script = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, gson.toJson(gson.toJson(message)));
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * 取出页面消息队列并分发
     */
    void flushMessageQueue() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        loadUrl(JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JsonArray list;
                try {
                    list = gson.fromJson(data, JsonArray.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (list == null) {
                    return;
                }
                for (JsonElement element : list) {
                    if (element.isJsonObject()) {
                        handleMessage(element.getAsJsonObject());
                    }
                }
            }
        });
    }

    /**
     * 一条来自页面的消息：对Java消息的回复，或对本地处理器的调用
     */
    private void handleMessage(JsonObject message) {
        String responseId = stringOf(message, "responseId");
        if (responseId != null) {
            JSResponse response = new JSResponse();
            response.responseId = responseId;
            response.responseData = stringOf(message, "responseData");
            CallBackFunction function = responseCallbacks.remove(response.responseId);
            if (function != null) {
                function.onCallBack(response.responseData);
            }
            return;
        }

        final JSRequest request = new JSRequest();
        request.data = stringOf(message, "data");
        request.callbackId = stringOf(message, "callbackId");
        request.handlerName = stringOf(message, "handlerName");

        CallBackFunction responseFunction;
        if (request.callbackId != null) {
            responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    JSResponse response = new JSResponse();
                    response.responseId = request.callbackId;
                    response.responseData = data;
                    queueMessage(response);
                }
            };
        } else {
            responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // The page asked for no answer.
                }
            };
        }

        BridgeHandler handler = request.handlerName != null ? messageHandlers.get(request.handlerName) : defaultHandler;
        if (handler != null) {
            handler.handler(request.data, responseFunction);
        }
    }

    /**
     * A string field as text; an object or array field (a page may pass plain JS objects) as its
     * JSON.
     */
    private static String stringOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }

    /**
     * 执行JS并登记返回数据的回调，key为JS方法名（如 _fetchQueue）
     */
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        responseCallbacks.put(getFunctionFromCallUrl(jsUrl), returnCallback);
    }

    /**
     * 处理页面通过 yy://return/方法名/数据 返回的数据
     */
    void handleReturnData(String url) {
        // Kept registered: every later flush returns through the same function name.
        String functionName = getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = getDataFromReturnUrl(url);
        if (f != null && data != null) {
            f.onCallBack(data);
        }
    }

    // javascript:WebViewJavascriptBridge._fetchQueue(); -> _fetchQueue
    private static String getFunctionFromCallUrl(String jsUrl) {
        return jsUrl.replace(JAVASCRIPT_STR + "WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    // yy://return/_fetchQueue/[...] -> _fetchQueue
    private static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int index = temp.indexOf('/');
        return index < 0 ? temp : temp.substring(0, index);
    }

    // yy://return/_fetchQueue/[...] -> [...]
    private static String getDataFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int index = temp.indexOf('/');
        return index < 0 ? null : temp.substring(index + 1);
    }

    /**
     * 收到 yy:// 开头的地址
     */
    @Override
    public void onCallBack(String url) {
        try {
            // A lone % would make the decoder throw, and + must stay a plus.
            url = URLDecoder.decode(url.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (url.startsWith(YY_RETURN_DATA)) {
            handleReturnData(url);
        } else if (url.startsWith(YY_QUEUE_HAS_MESSAGE)) {
            flushMessageQueue();
        }
    }

    /**
     * 拦截桥接地址，页面加载完成后注入桥接脚本
     */
    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(YY_SCHEMA)) {
                onCallBack(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl() != null ? request.getUrl().toString() : null;
            if (url != null && url.startsWith(YY_SCHEMA)) {
                onCallBack(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.evaluateJavascript(BRIDGE_JS, null);
            List<Object> messages;
            synchronized (startupLock) {
                messages = startupMessage;
                startupMessage = null;
            }
            if (messages != null) {
                for (Object message : messages) {
                    dispatchMessage(message);
                }
            }
        }
    }
}
