/*
 * Centred popup with cancel and confirm text views, sized from the screen width, that outside
 * touches do not dismiss. The constructor reads the width before init(), which runs window setup,
 * view lookup and listener wiring in that order. Closing the popup resets the window alpha through
 * the base class.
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

public class CheckPrivacyPopupWindow extends BasePopupWindow {
    private TextView cancelTextView;
    private TextView sureTextView;
    private int screenWidth;

    public CheckPrivacyPopupWindow(Activity activity) {
        this.activity = activity;
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_check_privacy, null);
        // Must be set before init(), because initWindow divides it to get the popup width.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
        init();
    }

    /**
     * initView has to run before initListener, because the listeners attach to the views it finds.
     * In the other order, setOnClickListener would be called on null.
     */
    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initListener() {
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initView() {
        cancelTextView = (TextView) popupLayout.findViewById(R.id.cancelTextView);
        sureTextView = (TextView) popupLayout.findViewById(R.id.sureTextView);
    }

    private void initWindow() {
        // Width is screenWidth / 1.2 truncated, e.g. 1080 px gives 900 px. Height wraps the
        // layout.
        popupWindow = new PopupWindow(popupLayout, (int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches do not close the popup and it does not take focus, so it closes only
        // when code dismisses it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }
}
