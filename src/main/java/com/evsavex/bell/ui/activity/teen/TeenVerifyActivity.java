/*
 * Holds the user on this screen until the stored teen-mode code is entered. A correct code resets
 * the usage time to 0, sends the verification-success broadcast that restarts TeenMainActivity's
 * timer, and closes the screen; a wrong code clears the input and shows an error.
 */
package com.evsavex.bell.ui.activity.teen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.widget.TeenSerialnumberLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_teen_verify)
public class TeenVerifyActivity extends BaseActivity {
    @ViewInject(R.id.teenSerialnumberLayout)
    private TeenSerialnumberLayout teenSerialnumberLayout;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TeenVerifyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListener();
    }

    private void initListener() {
        teenSerialnumberLayout.setOnInputListener(input -> {
            if (input.equals(SPUtils.getTeenModeCode())) {
                SPUtils.setTeenModeTime(0);
                sendBroadcast(new Intent("广播：青少年模式校验密码成功"));
                closeSoftInput();
                finish();
            } else {
                teenSerialnumberLayout.cleanData();
                TipsUtils.TipsTeen(this, "密码错误，请重新输入");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the back key
        // cannot close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
