/*
 * Confirms the code from TeenOpen1Activity by asking for it a second time. On a match it saves the
 * code and duration and resets the usage time to 0. It then forces audit mode on and ads off,
 * broadcasts that teen mode is on, opens TeenMainActivity, and returns RESULT_OK so
 * TeenOpen1Activity closes as well.
 */
package com.evsavex.bell.ui.activity.teen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.SoftInputUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.widget.TeenSerialnumberLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_teen_open2)
public class TeenOpen2Activity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.teenSerialnumberLayout)
    private TeenSerialnumberLayout teenSerialnumberLayout;

    private String codeOne;
    private int duration;

    public static void start(Activity activity, String codeOne, int duration) {
        Intent intent = new Intent(activity, TeenOpen2Activity.class);
        intent.putExtra("code", codeOne);
        intent.putExtra("duration", duration);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initListener();
    }

    private void init() {
        codeOne = getIntent().getStringExtra("code");
        // When the extra is missing, the duration falls back to 1 hour, the first label.
        duration = getIntent().getIntExtra("duration", 1);
        SoftInputUtil.showKeyboard(teenSerialnumberLayout);
    }

    private void initListener() {
        toolbar.setOnClickListener(v -> {
            closeSoftInput();
            finish();
        });

        teenSerialnumberLayout.setOnInputListener(input -> {
            if (input.equals(codeOne)) {
                SPUtils.setTeenModeCode(input);
                SPUtils.setTeenModeDuration(duration);
                SPUtils.setTeenModeTime(0);
                // The current audit and ad flags are copied into TeenCloseActivity before
                // MyApplication's values are overwritten.
                TeenCloseActivity.isAuditMode = MyApplication.isAuditMode;
                TeenCloseActivity.isShowAd = MyApplication.isShowAd;
                MyApplication.isAuditMode = true;
                MyApplication.isShowAd = false;
                closeSoftInput();
                sendBroadcast(new Intent("广播：青少年模式开启"));
                TipsUtils.TipsTeen(this, "开启成功");
                // TeenMainActivity.start sees this activity and sets teenEntrance to 2, so the
                // night-time check on entry is skipped.
                TeenMainActivity.start(this);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // On a mismatch only the second entry is cleared; the first code is kept, so only
                // the confirmation is retried.
                teenSerialnumberLayout.cleanData();
                TipsUtils.TipsTeen(this, "两次输入密码不一致");
            }
        });
    }
}
