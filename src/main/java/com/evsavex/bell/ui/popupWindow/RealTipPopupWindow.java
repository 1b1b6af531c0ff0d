/*
 * Shows a tip dialog 80% of the screen wide with a message, a cancel/confirm text and an optional
 * sure text. The sure text opens WebViewBridgeActivity for a result. Each public show variant sets
 * the message, the cancel label and listener, the sure visibility and both focus flags, then calls
 * the inherited show(). Because of this, none of these settings carries over from an earlier call.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.ui.activity.WebViewBridgeActivity;

public class RealTipPopupWindow extends BasePopupWindow {

    private TextView cancelTextView, sureTextView, tv_tips_info2;
    private View view_line;

    public RealTipPopupWindow(Activity activity) {
        this.activity = activity;
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popuwindow_real_tips, null);
        init();
    }

    private void init() {

        initWindow();
        initView();
        initListener();
    }

    private void initWindow() {

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Divides before multiplying: a 1080-pixel width gives 1080/10*8 = 864.
        popupWindow = new PopupWindow(popupLayout, width / 10 * 8, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Overrides the focusable true passed to the constructor, so the window starts closable
        // neither by back nor by an outside touch until a show variant changes this.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void initView() {
        sureTextView = popupLayout.findViewById(R.id.sureTextView2);
        cancelTextView = popupLayout.findViewById(R.id.cancelTextView);
        tv_tips_info2 = popupLayout.findViewById(R.id.tv_tips_info2);
        view_line = popupLayout.findViewById(R.id.view_line);
    }

    private void initListener() {

        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result, request code 100, goes to the host activity's onActivityResult; the
                // popup does not dismiss itself here.
                Intent intent = new Intent(activity, WebViewBridgeActivity.class);
                // The page address is passed under the "loadUrl" extra.
                intent.putExtra("loadUrl", "http://verify.example/h5/realname/verify.html?product=3");
                activity.startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * isConfirmOnly takes precedence over hideSure. Confirm-only makes the window closable by back
     * or an outside touch, and its button just dismisses, ignoring onClickListener. Otherwise the
     * caller's listener handles the cancel text, and the window stays unclosable by an outside
     * touch.
     */
    public void show(String info, boolean hideSure, boolean isConfirmOnly, View.OnClickListener onClickListener) {

        tv_tips_info2.setText(info);

        if (isConfirmOnly) {
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            cancelTextView.setText("确定");
            sureTextView.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);

            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {

            cancelTextView.setText("取消");
            cancelTextView.setOnClickListener(onClickListener);

            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            if (hideSure) {
                sureTextView.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            } else {
                sureTextView.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            }
        }

        show();
    }

    /**
     * Behaves as show(info, hideSure, false, onClickListener).
     */
    public void show2(String info, boolean hideSure, View.OnClickListener onClickListener) {

        tv_tips_info2.setText(info);
        cancelTextView.setText("取消");
        cancelTextView.setOnClickListener(onClickListener);

        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        if (hideSure) {
            sureTextView.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else {
            sureTextView.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        }

        show();
    }

    /**
     * 展示警告提示框
     */
    public void showTipRemaining(String info, boolean canBack, View.OnClickListener onClickListener) {

        tv_tips_info2.setText(info);

        // canBack drives both flags, so true lets back or an outside touch close the window.
        popupWindow.setFocusable(canBack);
        popupWindow.setOutsideTouchable(canBack);

        cancelTextView.setText("确定");
        sureTextView.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);

        // The caller's listener handles the tap; this method attaches no dismissal of its own.
        cancelTextView.setOnClickListener(onClickListener);

        show();
    }

    /**
     * Returns false when the window has not been built.
     */
    public boolean isShowing() {
        boolean isShow = false;
        if (popupWindow != null) {
            isShow = popupWindow.isShowing();
        }

        return isShow;

    }


}
