/*
 * Shows a full-width popup at the bottom of the screen with two ways to upload. One button opens
 * UploadMusicActivity and the other opens VideoLinkExtractionRingActivity with false. A close icon
 * dismisses the popup, and each option also dismisses it after starting its screen. The
 * constructor inflates the layout, then init builds the window, finds the views and attaches
 * listeners, in that order. show() decides whether the video option is visible from
 * MyApplication.isExtractEnable before displaying the popup.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.ui.activity.UploadMusicActivity;
import com.evsavex.bell.ui.activity.VideoLinkExtractionRingActivity;

/**
 * 上传选择框
 */
public class SelecteUploadMusicTypeWindow extends BasePopupWindow {

    private FrameLayout mFlUploadRing;
    private FrameLayout mFlUploadVideo;
    private ImageView mIvUploadClose;

    /**
     * activity must be assigned before inflating, because the inflater and the later window setup
     * both read it.
     */
    public SelecteUploadMusicTypeWindow(Activity activity) {
        this.activity = activity;
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_upload_works, null);
        init();
    }

    /**
     * initView must run before initListener, since the listeners attach to the fields initView
     * assigns and would hit null otherwise.
     */
    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initWindow() {
        // Width matches the parent and height wraps the content; passing true makes the popup
        // focusable so it takes key input such as back.
        popupWindow = new PopupWindow(popupLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from an option, the close icon or the system,
                // so setWindowAlpha(1.0f) is always applied once the popup closes.
                setWindowAlpha(1.0f);
            }
        });
    }

    private void initView() {
        mFlUploadRing = popupLayout.findViewById(R.id.fl_upload_ring);
        mFlUploadVideo = popupLayout.findViewById(R.id.fl_upload_video);
        mIvUploadClose = popupLayout.findViewById(R.id.iv_upload_close);
    }

    private void initListener(){
        mFlUploadRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, UploadMusicActivity.class));
                // Dismissed after startActivity so the popup does not stay over the activity when
                // the user returns.
                dismiss();
            }
        });

        mFlUploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoLinkExtractionRingActivity.startActivity(activity,false);
                dismiss();
            }
        });

        mIvUploadClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Checked on every show rather than once at construction, so a change to the flag between
        // shows takes effect the next time.
        if (MyApplication.isExtractEnable){
           mFlUploadVideo.setVisibility(View.VISIBLE);
        }else {
           mFlUploadVideo.setVisibility(View.GONE);
        }
       // Anchored to the bottom edge with zero x and y offsets.
       popupWindow.showAtLocation(popupLayout, Gravity.BOTTOM, 0, 0);
    }
}
