/*
 * Base for popup windows: subclasses supply popupWindow, popupLayout and an activity, and these
 * methods show the popup at the center, a given gravity, the bottom or a top offset, and dismiss
 * it. Each method first resolves activity_2, falling back to activity, and returns if BellUtil
 * reports it destroyed. show and show(gravity) post with a 100 ms delay and dim the window to half
 * alpha; dismiss restores full alpha.
 */
package com.evsavex.bell.base;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evsavex.bell.util.BellUtil;

/**
 * 描述：popupWindow基类
 */

public class BasePopupWindow {

    protected PopupWindow popupWindow;
    public Activity activity_2;
    public Activity activity;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the popup.
     */
    protected Handler handler = new Handler();
    protected View popupLayout;

    //设置窗口透明度，0.0f变全暗，1.0f全亮
    protected void setWindowAlpha(float alpha) {
        if (activity_2 == null) activity_2 = activity;

        if (BellUtil.isDestroy(activity_2)) {
            return;
        }

        Window window = activity_2.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = alpha;
        window.setAttributes(wl);
    }

    //显示窗口
    public void show() {
        if (activity_2 == null) activity_2 = activity;

        if (BellUtil.isDestroy(activity_2)) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The destroyed check is repeated inside the task because the activity can be
                // destroyed during the 100 ms wait.
                if (BellUtil.isDestroy(activity_2)) {
                    return;
                }

                popupWindow.showAtLocation(popupLayout, Gravity.CENTER, 0, 0);
                //窗口背景半透明
                setWindowAlpha(0.5f);
            }
        }, 100);
    }

    public void show(final int gravity) {
        if (activity_2 == null) activity_2 = activity;

        if (BellUtil.isDestroy(activity_2)) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (BellUtil.isDestroy(activity_2)) {
                    return;
                }

                popupWindow.showAtLocation(popupLayout, gravity, 0, 0);
                //窗口背景半透明
                setWindowAlpha(0.5f);
            }
        }, 100);
    }

    //显示窗口
    public void showBottomInvariant() {
        if (activity_2 == null) activity_2 = activity;

        if (BellUtil.isDestroy(activity_2)) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (BellUtil.isDestroy(activity_2)) {
                    return;
                }

                // Shown at the bottom without dimming the background.
                popupWindow.showAtLocation(popupLayout, Gravity.BOTTOM, 0, 0);
            }
        }, 100);
    }

    //显示窗口
    public void showWindowY(int y) {
        if (activity_2 == null) activity_2 = activity;

        if (BellUtil.isDestroy(activity_2)) {
            return;
        }

        // Unlike the other show methods, this one shows at once, with no delay and no dimming.
        popupWindow.showAtLocation(popupLayout, Gravity.TOP, 0, y);
    }

    //隐藏窗口
    public void dismiss() {
        if (activity_2 == null) activity_2 = activity;

        if (BellUtil.isDestroy(activity_2)) {
            return;
        }

        //恢复透明
        setWindowAlpha(1f);
        popupWindow.dismiss();
    }
}
