/*
 * Receives JPush callbacks and turns the few that matter to the app into local actions. Custom
 * messages and the registration ID are rebroadcast as intents limited to this app's package, both
 * under the same action, so listeners tell them apart by the "msg" or "rid" extra. Opening a
 * notification reports the open to JPush, then reads its extras JSON and, when its type is 100,
 * asks MusicDataPresenter to fetch the pushed ring by its ringid. Button clicks and status
 * callbacks are only logged, and the tag, alias and mobile-number results go straight to the base
 * class.
 */
package com.evsavex.bell.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.evsavex.bell.presenter.MusicDataPresenter;
import com.evsavex.bell.util.JsonUtil;
import com.evsavex.bell.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Jpush Event Receiver
 */

public class JPushBroadcastService extends JPushMessageService {
    private static final String TAG = "JPushBroadcastService";

    /**
     * Hands the payload of a custom (non-notification) message to in-app listeners; setPackage
     * keeps the broadcast inside this app.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.putExtra("msg", customMessage.message);
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Returns early on a null message or empty extras, so only notifications that carry extras
        // are reported as opened or parsed.
        if (message == null) {
            return;
        }
        String notificationExtras = message.notificationExtras;
        if (StringUtil.isEmpty(notificationExtras)) {
            return;
        }
        try {
            // Reporting comes before parsing, so the open is counted even when the extras turn out
            // to be malformed.
            JPushInterface.reportNotificationOpened(context, message.msgId);
            JSONTokener jsonParser = new JSONTokener(notificationExtras);//JSON对象需要用JSONTokener类来解析
            // The cast throws if the extras are a JSON array or a bare value rather than an
            // object; the outer catch prints it and the tap does nothing else.
            JSONObject object = (JSONObject) jsonParser.nextValue();
            if (object == null) {
                return;
            }
            int type = JsonUtil.getInt(object, "type");
            // Only type 100 leads to any work; every other value is ignored.
            switch (type) {
                case 100:
                    String data = JsonUtil.getString(object, "data");
                    if (StringUtil.isEmpty(data)) {
                        return;
                    }
                    // The "data" field holds a JSON string nested inside the extras, so it is
                    // parsed a second time to reach "ringid"; for data of {"ringid":42} the
                    // presenter gets the map {"ringid":"42"} and 1.
                    JSONObject jsonData = new JSONObject(data);
                    int ringid = JsonUtil.getInt(jsonData, "ringid");
                    Map<String, String> paramsPushMap = new HashMap<>();
                    paramsPushMap.put("ringid", ringid + "");
                    new MusicDataPresenter(context).requestPushData(paramsPushMap, 1);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The extra names which action button was pressed; the three known values are only logged.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
        // Uses the same action as onMessage, so receivers must check which extra, "rid" or "msg",
        // is present.
        Intent registrationIntent = new Intent("com.jiguang.demo.message");
        registrationIntent.putExtra("rid", registrationId);
        registrationIntent.setPackage(context.getPackageName());
        context.sendBroadcast(registrationIntent);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
