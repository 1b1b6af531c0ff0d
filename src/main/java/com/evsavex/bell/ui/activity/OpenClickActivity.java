/*
 * Opened when the user taps a notification delivered through a phone maker's push channel; it
 * shows the message fields in a bare TextView and reports the click to JPush.
 */
package com.evsavex.bell.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.TipsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends BaseActivity {
    private static final String TAG = "OpenClickActivity";


    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);
        // The activity has no layout of its own; handleOpenClick fills the TextView created just
        // above.
        handleOpenClick();
    }

    private void handleOpenClick() {
        String content = null;
        // The toast appears on every open, even when no message content is found.
        TipsUtils.TipsToastShort("厂商通道-用户点击打开了通知");
        // Message JSON comes from the intent's data URI first, and the JMessageExtra extra is used
        // only when that is empty.
        if (getIntent().getData() != null) {
            content = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(content) && getIntent().getExtras() != null) {
            //data 为空时从 extras 中读取消息内容
            content = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG, "msg content is " + String.valueOf(content));
        // With no content there is nothing to parse or report, so the screen stays blank.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject contentJson = new JSONObject(content);
            String msgId = contentJson.optString("msg_id");
            // optInt returns 0 when rom_type is missing; the value is narrowed to a byte because
            // both getPushSDKName and reportNotificationOpened take it in that form. Missing
            // string fields come back from optString as "".
            byte which = (byte) contentJson.optInt(KEY_WHICH_PUSH_SDK);
            String title = contentJson.optString(KEY_TITLE);
            String contentText = contentJson.optString(KEY_CONTENT);
            String extras = contentJson.optString(KEY_EXTRAS);

            String from = BellUtil.getPushSDKName(which);
            mTextView.setText("msgId:" + msgId + "\ntitle:" + title + "\ncontent:" + contentText + "\nextras:" + extras + "\nplatform:" + from);
            //上报厂商消息点击
            JPushInterface.reportNotificationOpened(this, msgId, which);
        } catch (JSONException e) {
            // Malformed JSON is only logged; the click is then not reported and the text stays
            // empty.
            Log.w(TAG, "parse notification error");
        }
    }
}
