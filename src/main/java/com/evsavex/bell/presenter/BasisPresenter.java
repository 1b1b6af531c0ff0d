/*
 * Sends media-limit, ad-config, system-config and sign-info requests through one MediaLimitModel
 * and routes their outcomes to whichever view the presenter was built with. Each constructor
 * creates a Handler on the calling thread, and most view callbacks are posted through it so they
 * run on that thread rather than on the thread the model reports on. A successful system-config
 * call chains straight into the ad-config request, so a BaseDataView sees only the ad-config
 * outcome in that case. requestMediaLimit2 reports to no view and only sets a shared application
 * flag.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MediaLimitBean;
import com.evsavex.bell.callback.BaseDataCallBack;
import com.evsavex.bell.callback.MediaLimitCallBack;
import com.evsavex.bell.model.MediaLimitModel;
import com.evsavex.bell.model.impl.MediaLimitImpl;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.view.BaseDataView;
import com.evsavex.bell.view.MediaLimitView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only the field matching the constructor used is set: the MediaLimitView constructor fills view,
 * the BaseDataView constructor fills baseDataView, and the other stays null, so each instance
 * serves just the request methods that report to its own view kind.
 */
public class BasisPresenter {
    private MediaLimitView view;
    private MediaLimitModel model;
    private Handler handler;
    public BaseDataView baseDataView;

    public BasisPresenter(MediaLimitView view) {
        this.view = view;
        this.model = new MediaLimitImpl();
        // new Handler() binds to the Looper of the constructing thread and throws if that thread
        // has none, so the presenter must be created on a looper thread such as the main thread.
        handler = new Handler();
    }

    public BasisPresenter(BaseDataView view) {
        baseDataView = view;
        this.model = new MediaLimitImpl();
        handler = new Handler();
    }

    //获取媒体限制，结果写入MyApplication.isExtractEnable
    public void requestMediaLimit2() {
        Map<String, String> mParams = new ConcurrentHashMap<String, String>();
        mParams.put("mediaType", "4");
        // Errors are ignored. On success the flag is written directly from the model's callback,
        // without going through the handler.
        model.requestMediaLimit(mParams, "System/MediaLimit", new MediaLimitCallBack() {

            @Override
            public void onError(String result) {
            }

            @Override
            public void onSuccess(MediaLimitBean mediaLimitBean) {
                MyApplication.isExtractEnable = mediaLimitBean.isEnable();
            }
        });
    }
    public void requestMediaLimit(Map<String, String> mParams) {
        // The caller supplies every parameter. Both outcomes are posted, so the MediaLimitView
        // methods run on the handler's thread.
        model.requestMediaLimit(mParams, "System/MediaLimit", new MediaLimitCallBack() {

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMediaLimitError(result);
                    }
                });
            }

            @Override
            public void onSuccess(final MediaLimitBean mediaLimitBean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMediaLimitSuccess(mediaLimitBean);
                    }
                });
            }
        });
    }

    public void requestAdConfig() {
        // Every outcome reports with code 0. Network errors and empty responses reach
        // callBackError just like server errors, and the empty case uses a fixed message.
        model.requestAdConfig("Ad/Config", new BaseDataCallBack() {
            @Override
            public void onError(String result) {
                handler.post(() -> baseDataView.callBackError(0, result));
            }

            @Override
            public void networkError(String result) {
                handler.post(() -> baseDataView.callBackError(0, result));
            }

            @Override
            public void onSuccess(int what, Object obj) {
                handler.post(() -> baseDataView.callBackSuccess(0, obj));
            }

            @Override
            public void noData() {
                handler.post(() -> baseDataView.callBackError(0, "无数据"));
            }
        });
    }

    public void requestSystemConfig() {
        // The parameters describe the client: type 3, plus OS version, app version name and app
        // version code, all read through BellUtil. The integer version code is turned into text
        // with + "", so 42 is sent as "42".
        Map<String, String> mParams = new HashMap<>();
        mParams.put("type", "3");
        mParams.put("os_type", "android");
        mParams.put("os_version", BellUtil.getSystemVersion());
        mParams.put("app_version", BellUtil.getVersionName(MyApplication.context));
        mParams.put("app_code", BellUtil.getVersionCode(MyApplication.context) + "");
        model.requestSystemConfig(mParams, "System/Config", new BaseDataCallBack() {
            @Override
            public void onError(String result) {
                handler.post(() -> baseDataView.callBackError(0, result));
            }

            @Override
            public void networkError(String result) {
                handler.post(() -> baseDataView.callBackError(0, result));
            }

            @Override
            public void onSuccess(int what, Object obj) {
                // The config payload in obj is not handed to the view. Success only starts
                // requestAdConfig, and the view then receives that request's outcome with code 0.
                requestAdConfig();
            }

            @Override
            public void noData() {
                handler.post(() -> baseDataView.callBackError(0, "无数据"));
            }
        });
    }

    //获取签到信息
    public void requestSignSignInfo() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("os_type", "android");
        mParams.put("os_version", BellUtil.getSystemVersion());
        mParams.put("app_version", BellUtil.getVersionName(MyApplication.context));
        mParams.put("app_code", BellUtil.getVersionCode(MyApplication.context) + "");
        // No callback is passed, so nothing in this presenter reports the sign-info result to a
        // view.
        model.requestSignSignInfo(mParams, "Sign/SignInfo");
    }
}
