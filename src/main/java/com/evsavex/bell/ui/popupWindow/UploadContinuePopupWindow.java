/*
 * Post-upload prompt that offers to upload more or to view the uploader's page, built as a
 * 70%-width BasePopupWindow. Both buttons work with UploadMusicService's static state: when
 * FINISH_FLAG is set, the service's list and map are cleared first, and in either case the flag is
 * reset to false before the popup closes.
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
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.service.UploadMusicService;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.ChooseUploadMusicActivity;

public class UploadContinuePopupWindow extends BasePopupWindow {

    private TextView mContinueTextView;
    private TextView mCheckTextView;
    private int screenWidth;

    public UploadContinuePopupWindow(Activity activity) {
        this.activity = activity;
        this.popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_upload_continue, null);
        // Read before init(), since initWindow derives the popup width from it.
        this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        init();
    }

    private void init() {
        initWindow();
        initView();
        initAnimation();
        initListener();
    }

    private void initWindow() {
        // 70% of the screen width after integer division; for example, 1080 px gives 108 * 7 = 756
        // px.
        popupWindow = new PopupWindow(popupLayout, (screenWidth / 10) * 7, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void initView() {
        mContinueTextView = (TextView) popupLayout.findViewById(R.id.continueTextView);
        mCheckTextView = (TextView) popupLayout.findViewById(R.id.checkTextView);
    }

    private void initAnimation() {
    }

    private void initListener() {
        mContinueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a finished batch is cleared, and the upload list is told to refresh through
                // BC_NOTIFY_UPLOAD_ADAPTER; an unfinished batch is not cleared before the chooser
                // opens.
                if (UploadMusicService.FINISH_FLAG) {
                    UploadMusicService.clearListAndMap();
                    activity.sendBroadcast(new Intent("BC_NOTIFY_UPLOAD_ADAPTER"));
                }
                UploadMusicService.FINISH_FLAG = false;
                Intent intent = new Intent(activity, ChooseUploadMusicActivity.class);
                activity.startActivity(intent);
                dismiss();
            }
        });
        mCheckTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no loaded user, no profile opens, but the current activity still finishes.
                if (MyApplication.userBean != null) {
                    CelebrityHomeActivity.startActivity(activity, MyApplication.userBean.getId());
                }
                activity.finish();
                // Same clearing as the continue button, but without the adapter broadcast.
                if (UploadMusicService.FINISH_FLAG) {
                    UploadMusicService.clearListAndMap();
                }
                UploadMusicService.FINISH_FLAG = false;
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
