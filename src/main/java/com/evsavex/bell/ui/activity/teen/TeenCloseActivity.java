/*
 * Closes teen mode when the entered code equals the stored teen-mode code. On a match it clears
 * the stored code and time, copies two static flags into MyApplication, posts a close broadcast
 * after 500 ms, sets RESULT_OK and finishes. On a mismatch it clears the input and shows an error
 * tip. The request code 1 used by start matches TeenIntroduceActivity.REQUEST_CODE_TEEN, so that
 * screen also finishes on success.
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
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.widget.TeenSerialnumberLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 青少年模式关闭页面
 */
@ContentView(R.layout.activity_teen_close)
public class TeenCloseActivity extends BaseActivity {

    @ViewInject(R.id.teenSerialnumberLayout)
    private TeenSerialnumberLayout teenSerialnumberLayout;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Both default to false. Whatever values they hold when the code matches are copied into
     * MyApplication's fields of the same names.
     */
    public static boolean isAuditMode = false;
    public static boolean isShowAd = false;


    public static void start(Activity activity) {
        // The literal 1 equals TeenIntroduceActivity.REQUEST_CODE_TEEN, which lets that activity
        // react to this screen's RESULT_OK.
        activity.startActivityForResult(new Intent(activity, TeenCloseActivity.class), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListener();
    }

    private void initListener() {
        toolbar.setOnClickListener(view -> {
            closeSoftInput();
            finish();
        });

        teenSerialnumberLayout.setOnInputListener(code -> {

            if (code.equals(SPUtils.getTeenModeCode())) {

                // Clearing the code to "" is what TeenIntroduceActivity reads as teen mode being
                // off.
                SPUtils.setTeenModeCode("");
                SPUtils.setTeenModeTime(0L);
                closeSoftInput();

                // The broadcast is delayed 500 ms on the xUtils task queue, so it fires after this
                // activity has finished.
                x.task().postDelayed(() -> {
                    Intent intent = new Intent("广播：青少年模式关闭");
                    sendBroadcast(intent);
                }, 500L);

                MyApplication.isAuditMode = isAuditMode;
                MyApplication.isShowAd = isShowAd;

                TipsUtils.TipsTeen(this, "关闭成功，加载中..");
                setResult(RESULT_OK);
                finish();

            } else {
                teenSerialnumberLayout.cleanData();
                TipsUtils.TipsTeen(this, "密码错误，请重新输入");
            }
        });
    }
}
