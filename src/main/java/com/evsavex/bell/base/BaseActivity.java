/*
 * Base screen for the app. onCreate plays the enter slide, drops the title bar, binds views by
 * xUtils annotation injection and gives a white status bar with dark icons. finish plays the exit
 * slide, and results from other activities are passed on to the sharing SDK. Subclasses can call
 * immersionBar, setStatusBarView and closeSoftInput.
 */
package com.evsavex.bell.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.evsavex.bell.R;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.SoftInputUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMShareAPI;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        // Requested before view injection, since window features must be set before content is
        // added.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        // true sets the light-status-bar flag, which gives dark icons on the white bar.
        changStatusIconColor(true);
        if (BellUtil.isQAbove()) {
            //关闭Android 10系统导航栏的黑色圆角矩形框
            getWindow().setNavigationBarContrastEnforced(false);
        }
    }

    /**
     * 沉浸式状态栏
     */
    protected void immersionBar(boolean isDarkFont) {
        ImmersionBar.with(this)
                .transparentBar()//状态栏透明
                .statusBarAlpha(0.0f)
                .navigationBarColor(R.color.colorTransparent)//导航栏透明
                .keyboardEnable(true)
                .fullScreen(false)
                .statusBarDarkFont(isDarkFont)//状态栏字体是深色，不写默认为亮色
                .init();

    }

    /**
     * 设置状态栏占位View
     */
    protected void setStatusBarView() {
        // Only layouts that contain statusBarView get the status-bar-height placeholder.
        View statusBarView = findViewById(R.id.statusBarView);
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        }
    }

    /**
     * 设置状态栏背景颜色
     *
     * @param isLight true 设置黑色调
     */
    private void changStatusIconColor(boolean isLight) {
        getWindow().setStatusBarColor(Color.WHITE);
        // The light-status-bar flag exists from API 23; below that, only the colour is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int ui = decorView.getSystemUiVisibility();
            if (isLight) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(ui);
        }
    }


    protected void closeSoftInput() {
        // When no view has focus, there is no keyboard to hide.
        View view = getCurrentFocus();
        if (view != null) {
            SoftInputUtil.hideKeyboard(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the sharing SDK deliver results of share and login screens to its listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//微信、qq等
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit slide replaces the default closing animation.
        overridePendingTransition(R.anim.slide_right_in1, R.anim.slide_left_out1);
    }

}
