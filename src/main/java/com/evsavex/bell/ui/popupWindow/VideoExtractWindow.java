/*
 * Shows a prompt offering to extract a ringtone from a video link, with a content line that the
 * caller fills through setUpdateContent. Confirming requires a logged-in user, checked through
 * both the saved isLogin flag and MyApplication.userBean. If that check fails, LoginActivity opens
 * and the window stays up. Cancelling closes the window at once and resets the clipboard half a
 * second later.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.VideoLinkExtractionRingActivity;
import com.evsavex.bell.util.SPUtils;

import org.xutils.x;

public class VideoExtractWindow extends BasePopupWindow {
    private TextView mTvExtractContent;
    private TextView mTvExtractCancel;
    private TextView mTvExtractSure;
    public int screenWidth;

    public VideoExtractWindow(Activity activity) {
        this.activity = activity;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_video_extract, null);
        init();
    }

    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initWindow() {
        // Integer arithmetic divides first: for 1080 px, 1080 / 11 = 98, then 98 * 8 = 784 px, a
        // little under 8/11 of the width.
        int w = screenWidth / 11 * 8;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(popupLayout, w, h, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        popupWindow.setOutsideTouchable(false);
    }

    private void initView() {
        mTvExtractContent = (TextView) popupLayout.findViewById(R.id.tv_extract_content);
        mTvExtractCancel = (TextView) popupLayout.findViewById(R.id.tv_extract_cancel);
        mTvExtractSure = (TextView) popupLayout.findViewById(R.id.tv_extract_sure);
    }

    private void initListener() {
        mTvExtractCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task runs 500 ms later through the xUtils task controller, after dismiss()
                // below has already returned; the null checks on activity and clipboard guard that
                // later run.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(activity==null){
                            return;
                        }
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if(clipboard==null){
                            return;
                        }
                        try{
                            // Re-sets the current primary clip, then sets the text to null; any
                            // exception from the clipboard calls is printed and swallowed, so the
                            // delayed task cannot crash.
                            clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                            clipboard.setText(null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },500);
                dismiss();
            }
        });

        mTvExtractSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = SPUtils.getSpf().getBoolean("isLogin", false);
                // Both conditions must hold for the extraction path: a true flag with a null
                // userBean still counts as logged out.
                if (!isLogin || MyApplication.userBean == null) {//未登录
                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(loginIntent);
                } else {
                    VideoLinkExtractionRingActivity.startActivity(activity, true);
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns false instead of throwing when no PopupWindow exists.
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Keeps the part of content before the first occurrence of sourceGroup, then appends one space
     * and sourceGroup, dropping whatever followed it. Example: content "abc XYZ tail" with
     * sourceGroup "XYZ" gives "abc " + " " + "XYZ" = "abc  XYZ". sourceGroup must occur in
     * content, because indexOf returns -1 otherwise and substring(0, -1) throws.
     */
    public void setUpdateContent(String sourceGroup, String content) {
        String sureContent = content.substring(0, content.indexOf(sourceGroup)) + " " + sourceGroup;
        mTvExtractContent.setText(sureContent);

        popupWindow.setOutsideTouchable(false);
    }
}
