/*
 * Background service that uploads a queue of local audio files one at a time to Qiniu cloud
 * storage after checking each with the server. An ADD_BEAN_LIST start converts LocalMusicBean
 * items into UploadMusicBean entries in the static beanList, and a START_UPLOAD start begins the
 * chain: start picks beanList[position], verifyMusic sends the file hash to Tools/UploadCheck,
 * requestRingToken fetches an upload token, uploadRing sends the file, and checkResult advances to
 * the next item. Failures go through the handler, which marks the item ERROR_STATE and also
 * advances. Progress and status reach the UI through static fields and three broadcasts, and an
 * exhausted queue stops the service.
 */
package com.evsavex.bell.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.TextView;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.bean.UploadMusicBean;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.http.MyUploadUtils;
import com.evsavex.bell.ui.activity.UploadMusicActivity;
import com.evsavex.bell.util.FileUtil;
import com.evsavex.bell.util.JsonUtil;
import com.evsavex.bell.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.Etag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadMusicService extends Service {
    private final String TAG = "UploadMusicService";
    /**
     * Read by the upload's UpCancellationSignal; setCancel raises it and uploadRing clears it
     * before each new file.
     */
    private static boolean isCancel = false;
    /**
     * Status flags read outside this class: start clears UPLOADING and PROGRESSING and sets
     * FINISH_FLAG once the queue is exhausted, and the progress callback sets PROGRESSING.
     */
    public static boolean UPLOADING = false;
    public static boolean PROGRESSING = false;
    public static boolean FINISH_FLAG = false;
    public static final String START_UPLOAD = "START_UPLOAD";
    public static final String ADD_BEAN_LIST = "ADD_BEAN_LIST";
    /**
     * The queue is static, so it outlives the service and is shared with the UI; position, an
     * instance field, indexes into it and starts at 0 for each new service instance.
     */
    public static List<UploadMusicBean> beanList = new ArrayList<>();
    public static UploadMusicBean uploadingBean;
    public static TextView mSizeTextView;
    public static TextView mProgressTextView;
    /**
     * Holds each queued file path as a key with an empty value; clearListAndMap empties it
     * together with the queue.
     */
    public static Map<String, String> checkMap = new HashMap<>();

    public static void clearListAndMap() {
        beanList.clear();
        checkMap.clear();
    }

    private int position = 0;
    private LocalMusicDao localMusicDao;

    @Override
    public void onCreate() {
        super.onCreate();
        localMusicDao = new LocalMusicDaoImpl(this);
        initBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent or null action throws inside the try, since switching on a null String
            // throws, and the catch asks the system to redeliver the intent.
            String action = intent.getAction();
            switch (action) {
                case ADD_BEAN_LIST://加载数据
                    // Entries are appended to the existing queue, so repeated ADD_BEAN_LIST starts
                    // grow it; the refresh broadcast lets the list screen redraw.
                    List<LocalMusicBean> isMusicBeanList = (List<LocalMusicBean>) intent.getSerializableExtra("isMusicBeanList");
                    for (int i = 0; i < isMusicBeanList.size(); i++) {
                        UploadMusicBean bean = new UploadMusicBean();
                        transformationBean(bean, isMusicBeanList.get(i));
                        beanList.add(bean);
                    }
                    sendRefreshBC();
                    break;
                case START_UPLOAD://开始上传
                    start();
                    break;
            }
            return super.onStartCommand(intent, flags, startId);
        } catch (Exception e) {
            return START_REDELIVER_INTENT;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            this.unregisterReceiver(mBroadcastReceiver);
        }
        // Drops pending handler messages so none of them calls start after the service is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void transformationBean(UploadMusicBean bean, LocalMusicBean localMusicBean) {
        bean.setNowSize(0);
        bean.setPath(localMusicBean.getPath());
        bean.setSize(localMusicBean.getSize());
        // Every queued file takes the category held in UploadMusicActivity.tId at the moment it is
        // queued, not when it is uploaded.
        bean.setType(UploadMusicActivity.tId);
        bean.setName(localMusicBean.getName());
        bean.setState("WAITING_STATE");
        checkMap.put(localMusicBean.getPath(), "");
    }

    private void start() {
        // Exit condition of the chain: once position passes the last index (for a 3-item queue,
        // position 3), the flags are reset, the service stops and BC_UPLOAD_FINISH is sent.
        if (position >= beanList.size()) {
            LogUtils.LogI(TAG, "upload finish");
            UPLOADING = false;
            PROGRESSING = false;
            FINISH_FLAG = true;
            stopSelf();
            sendFinishBC();
            return;
        }
        FINISH_FLAG = false;
        uploadingBean = beanList.get(position);
        LogUtils.LogE("uploadingBean", uploadingBean.getName());
        uploadingBean.setState("REQUEST_STATE");
        sendUpdateBC();
        verifyMusic(new File(uploadingBean.getPath()), uploadingBean.getName());
    }

    private void verifyMusic(File file, String name) {
        Map<String, String> paramsMap = new HashMap<>();
        try {
            // Etag.file computes Qiniu's content hash of the file; if reading fails, message 2
            // marks the item as unuploadable and moves on.
            paramsMap.put("hash", Etag.file(file));
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
            return;
        }
        paramsMap.put("title", FileUtil.outSuffix(name));
        paramsMap.put("mediatype", "1");
        paramsMap.put("uid", MyApplication.userBean.getId() + "");
        paramsMap.put("ticket", MyApplication.userBean.getTicket());
        paramsMap.put("deviceId", MyApplication.getDevice_id());
        // Only retcode 1 continues to the token request; any other code stores retmsg on the bean
        // and sends message 0. A null body sends no message and does not move on to the next item.
        MyOkHttpUtils.okPostRequestNew(paramsMap, "Tools/UploadCheck", new MyOkHttpCallBack() {
            @Override
            protected void requestSuccess(okhttp3.Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    LogUtils.LogI("===", "Json数据" + result);
                    try {
                        JSONTokener jsonParser = new JSONTokener(result);
                        JSONObject object = (JSONObject) jsonParser.nextValue();
                        int retcode = JsonUtil.getInt(object, "retcode");
                        if (retcode == 1) {
                            requestRingToken();
                        } else {
                            uploadingBean.setMsg(JsonUtil.getString(object, "retmsg"));
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        uploadingBean.setMsg("异常出错");
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            protected void requestFailure(okhttp3.Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            protected void nullMapRequest() {
                handler.sendEmptyMessage(1);
            }

        });
    }

    private void requestRingToken() {
        // Sends no parameters; the response's "result" object supplies the token, server ip and
        // storage key that uploadRing needs.
        MyOkHttpUtils.okGetRequestEncapsulation(null, "Ring/Token",//如有其他参数需在此拼接
                new MyOkHttpCallBack() {
                    @Override
                    protected void requestSuccess(okhttp3.Call call, Response response) throws IOException {
                        if (response.body() != null) {
                            String result = response.body().string();
                            LogUtils.LogI("===", "Json数据" + result);
                            try {
                                JSONTokener jsonParser = new JSONTokener(result);
                                JSONObject object = (JSONObject) jsonParser.nextValue();
                                int retcode = JsonUtil.getInt(object, "retcode");
                                if (retcode == 1) {
                                    JSONObject jsonObject = JsonUtil.getJSONObject(object, "result");
                                    if (jsonObject != null) {
                                        String token = JsonUtil.getString(jsonObject, "token");
                                        String ip = JsonUtil.getString(jsonObject, "ip");
                                        String key = JsonUtil.getString(jsonObject, "key");
                                        uploadRing(token, ip, key);
                                    } else {
                                        uploadingBean.setMsg("异常出错");
                                        handler.sendEmptyMessage(0);
                                    }
                                } else {
                                    uploadingBean.setMsg(JsonUtil.getString(object, "retmsg"));
                                    handler.sendEmptyMessage(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                uploadingBean.setMsg("异常出错");
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }

                    @Override
                    protected void requestFailure(okhttp3.Call call, IOException e) {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    protected void nullMapRequest() {
                        handler.sendEmptyMessage(1);
                    }

                })
        ;
    }

    private void uploadRing(String token, String ip, String key) {
        LogUtils.LogI(TAG, "upload music");
        isCancel = false;
        uploadingBean.setToken(token);
        uploadingBean.setKey(key);
        uploadingBean.setIp(ip);
        uploadingBean.setState("UPLOADING_STATE");
        sendUpdateBC();
        File file = new File(uploadingBean.getPath());
        // The "x:"-prefixed entries are Qiniu custom variables sent along with the file, carrying
        // the user id, ticket, ip, category, a fixed device value and the title without its
        // suffix.
        Map<String, String> params = new HashMap<>();
        params.put("x:uid", String.valueOf(MyApplication.userBean.getId()));
        params.put("x:ticket", MyApplication.userBean.getTicket());
        params.put("x:ip", ip);
        params.put("x:tid", String.valueOf(uploadingBean.getType()));
        params.put("x:device", "2");
        params.put("x:title", FileUtil.outSuffix(uploadingBean.getName()));
        // The upload runs asynchronously; complete receives the server's JSON reply, which
        // checkResult inspects.
        MyUploadUtils.getUploadManager().put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                checkResult(response);
            }
        }, new UploadOptions(params, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                PROGRESSING = true;
                // Approximates the bytes sent from the fraction reported: a 4,000,000-byte file at
                // percent 0.25 gives nowSize 1,000,000.
                long nowSize = (long) (uploadingBean.getSize() * percent);
                uploadingBean.setNowSize(nowSize);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancel;
            }
        }));
    }

    /**
     * Called from outside the service; uploadingBean must already have been set by start, and the
     * flag only affects the upload currently running.
     */
    public static void setCancel() {
        isCancel = true;
        uploadingBean.setState("CANCEL_STATE");
    }

    private void checkResult(JSONObject response) {
        // A retcode other than 1 marks the item failed and lets handler message 0 advance. A null
        // response skips both branches but still broadcasts and advances, leaving the state at
        // UPLOADING_STATE.
        if (response != null) {
            int retcode = JsonUtil.getInt(response, "retcode");
            if (1 != retcode) {
                String msg = JsonUtil.getString(response, "retmsg");
                uploadingBean.setMsg(msg);
                uploadingBean.setState("ERROR_STATE");
                // the handler moves on to the next item
                handler.sendEmptyMessage(0);
                return;
            } else {
                uploadingBean.setState("UPLOADED_STATE");
                // Only successful uploads are written back to the local music database.
                localMusicDao.updateState(uploadingBean);
            }
        }
        sendUpdateBC();
        // Advancing and calling start directly continues the queue from inside the upload
        // callback.
        position++;
        start();
    }

    private void sendRefreshBC() {
        Intent intent = new Intent();
        intent.setAction("BC_UPDATE_UPLOAD_LIST");
        sendBroadcast(intent);
    }

    private void sendUpdateBC() {
        Intent intent = new Intent();
        intent.setAction("BC_UPDATE_UPLOAD_INFO");
        // Carries position so listeners can tell which queue entry changed.
        intent.putExtra("position", position);
        sendBroadcast(intent);
    }

    private void sendFinishBC() {
        Intent intent = new Intent();
        intent.setAction("BC_UPLOAD_FINISH");
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private MyBroadcastReceiver mBroadcastReceiver;

    private void initBroadcast() {
        LogUtils.LogI(TAG, "initBroadcast");
        mBroadcastReceiver = new MyBroadcastReceiver();
        //实例化过滤器
        IntentFilter intentFilter = new IntentFilter();
        //添加广播的action，只要有这个action的广播出现，我们的这个广播接收者就能接收到
        intentFilter.addAction("BC_EXIST");
        // A BC_EXIST broadcast stops the service and ends the queue early; onDestroy unregisters
        // this receiver.
        this.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.LogI(TAG, "action: " + action);
            switch (action) {
                case "BC_EXIST":
                    UploadMusicService.this.stopSelf();
                    break;
            }
        }
    }

    /**
     * Created with the Looper of the thread that constructs the service, so error paths from
     * network callbacks resume start on that thread. Message 0 is a server rejection or parse
     * error with msg already set, 1 is a network failure, and 2 is a file whose hash could not be
     * computed; each marks the item ERROR_STATE and advances.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    uploadingBean.setState("ERROR_STATE");
                    position++;
                    start();
                    break;
                case 1:
                    uploadingBean.setMsg("网络故障");
                    uploadingBean.setState("ERROR_STATE");
                    position++;
                    start();
                    break;
                case 2:
                    uploadingBean.setMsg("该文件无法上传");
                    uploadingBean.setState("ERROR_STATE");
                    position++;
                    start();
                    break;
            }
        }
    };
}
