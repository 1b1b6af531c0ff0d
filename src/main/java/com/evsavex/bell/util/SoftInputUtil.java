/*
 * Shows, hides and toggles the soft keyboard through InputMethodManager, and ties a FrameLayout's
 * visibility to the keyboard. addKeyBoardPluginGlobal estimates whether the keyboard is up from
 * the window's visible frame on each global layout. addKeyBoardPlugin follows an EditText's focus
 * instead.
 */
package com.evsavex.bell.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.xutils.x;

public class SoftInputUtil {

    /**
     * 隐藏软件盘
     * @param view
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is cleared first, so the view ends up unfocused as well as without a keyboard.
            view.clearFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     * @param view
     */
    public static void showKeyboard(final View view) {
        // Runs 300 ms later through the xUtils task handler, and the view takes focus before
        // showSoftInput is called.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    view.requestFocus();
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 300);
    }

    /**
     * 软键盘开关切换
     * @param view
     */
    public static void toggleSoftInput(View view){
        // Flips the keyboard between shown and hidden whichever view is passed; the view only
        // supplies the Context.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // 软键盘开关切换
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 监听软键盘弹出全局，显示表情
     * @param activity
     * @param llPlugin
     */
    public static void addKeyBoardPluginGlobal(Activity activity, FrameLayout llPlugin) {
        //全局监听软键盘弹出，弹出就显示表情布局
        activity.getWindow().getDecorView().getViewTreeObserver().
                addOnGlobalLayoutListener(new GlobalLayoutListener(activity, llPlugin));

    }
    /**
     * 监听软键盘弹出全局，显示表情
     */
    private static class GlobalLayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener {

        private Activity mActivity;
        private FrameLayout mLlPlugin;

        private GlobalLayoutListener(Activity activity, FrameLayout llPlugin) {
            mActivity = activity;
            mLlPlugin = llPlugin;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //获取当前界面可视部分
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = ScreenUtil.getHeightPX(mActivity);
            // Keyboard height is the screen height minus the visible frame's height. For example a
            // 2400 px screen with 1400 px visible gives 1000, which is above 2400/3 = 800, so the
            // layout is shown.
            int keyHeight = screenHeight - (r.bottom - r.top);
            //比较软键盘高度
            boolean isShowKeyboard = keyHeight > screenHeight / 3;
            //如果为弹出 显示表情
            if (isShowKeyboard) {
                mLlPlugin.setVisibility(View.VISIBLE);
            } else {
                // Hidden with GONE here, so it takes no space, whereas the focus-based variant
                // below uses INVISIBLE and keeps its space.
                mLlPlugin.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 监听软键盘弹出，显示表情
     * @param editText
     * @param llPlugin
     */
    public static void addKeyBoardPlugin(EditText editText, FrameLayout llPlugin) {
        //监听软键盘弹出，弹出就显示表情布局
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Visibility follows focus only, without checking whether the keyboard actually
                // appeared.
                if(hasFocus)  {
                    llPlugin.setVisibility(View.VISIBLE);
                }else{
                    llPlugin.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
