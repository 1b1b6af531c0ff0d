/*
 * Confirm popup for an app update. The constructor inflates the layout and measures the screen
 * before init() builds an 80%-width PopupWindow, binds its three text views and wires cancel to
 * dismiss. Callers pass the confirm action to show(listener, visiable), which attaches it and then
 * defers to BasePopupWindow.show().
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;

/**
 * 更新下载 tips 窗口
 */
public class UpdateAppTipsWindow extends BasePopupWindow {

    private TextView tipsTextView;
    private TextView sureTextView;
    private TextView cancelTextView;
    private int screenWidth;

    public UpdateAppTipsWindow(Activity activity) {
        this.activity = activity;
        this.popupLayout = LayoutInflater.from(activity).inflate(R.layout.popuwindow_update_tips, null);
        // The width must be known before init(), because initWindow sizes the window from it.
        this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        init();
    }


    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initWindow() {
        // Integer division floors first: a 1080 px screen gives 108 * 8 = 864 px, and 1085 px
        // gives the same.
        popupWindow = new PopupWindow(popupLayout, (screenWidth / 10) * 8, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the host window alpha to 1 whenever the popup closes.
                setWindowAlpha(1f);
            }
        });
    }

    private void initView() {
        sureTextView = (TextView) popupLayout.findViewById(R.id.sureTextView2);
        tipsTextView = (TextView) popupLayout.findViewById(R.id.tv_tips_info2);
        cancelTextView = (TextView) popupLayout.findViewById(R.id.cancelTextView);
    }

    private void initListener() {
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show(View.OnClickListener listener, int visiable) {
        // The listener is replaced on every call, so only the latest caller's action runs on
        // confirm.
        sureTextView.setOnClickListener(listener);
        show();
    }
}
