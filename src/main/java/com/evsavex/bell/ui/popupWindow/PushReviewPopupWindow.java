/*
 * Asks the user to rate the app. One button opens the app store page for this package, and the
 * other just closes the prompt. The constructor inflates the layout and measures the screen width
 * before building the window. It then finds the buttons and attaches the listeners, in that order,
 * because initWindow needs the width and addListener needs the buttons.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;

/**
 * @desc 推送评论
 */
public class PushReviewPopupWindow extends BasePopupWindow {

    private int width;
    private Button btn_review;
    private Button btn_cancel;

    public  PushReviewPopupWindow(Activity activity){
        this.activity = activity;
        init();
    }

    private void init() {

        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_push_review,null);
        width = activity.getWindowManager().getDefaultDisplay().getWidth();

        initWindow();
        initView();
        addListener();
    }

    private void initWindow() {
        // Integer division comes first: a 1080-pixel width gives 1080/3*2 = 720 and a 1000-pixel
        // width gives 333*2 = 666. The window is focusable.
        popupWindow = new PopupWindow(popupLayout, width/3*2, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置屏幕透明度为不透明
                setWindowAlpha(1.0f);
            }
        });
    }

    private void initView() {
        btn_review = popupLayout.findViewById(R.id.poPu_review_btn_review);
        btn_cancel = popupLayout.findViewById(R.id.poPu_review_btn_cancel);
    }

    private void addListener() {
        btn_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转市场评论
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());//评论应用地址
                // The market: scheme is handled only by an installed store app, so the lookup can
                // fail and is guarded below.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device can open the store listing.
                }
                // Runs whether or not the store opened, so the prompt always closes after a tap.
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭评论弹出框
                dismiss();
            }
        });
    }

}
