/*
 * Shows a menu of two choices for the home background. Replace opens the system image picker and
 * sends the result to the host activity under UserInfoActivity.HOME_BG; view opens
 * ImageCheckActivity. Each choice closes the popup after launching, and dismissing restores the
 * activity's alpha to 1.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.ui.activity.ImageCheckActivity;
import com.evsavex.bell.ui.activity.UserInfoActivity;

public class HomeBgPopupWindow extends BasePopupWindow {

    private TextView mTvBgReplace;//更換首頁背景
    private TextView mTvBgCheck;//查看原圖
    public int screenWidth;

    public HomeBgPopupWindow(Activity activity) {
        this.activity_2=activity;
        screenWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_home_bg, null);
        init();
    }

    /*
     * 初始化布局
     * */
    private void init(){
        initWindow();
        initView();
        initListener();
    }

    /*
     * 初始化Window
     * */
    private void initWindow() {
        // Width uses integer division: 1080 / 11 = 98, then times 9 gives 882 px.
        popupWindow = new PopupWindow(popupLayout, screenWidth / 11 * 9, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity_2.getResources().getDrawable(android.R.color.transparent));
        // Runs on every dismissal, including the dismiss call made by each option.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //讓窗口背景后退
                setWindowAlpha(1f);
            }
        });
        //不响应窗口外部的触摸
        popupWindow.setOutsideTouchable(false);
    }

    /*
     * 初始化View
     * */
    private void initView(){
        mTvBgReplace = (TextView)popupLayout.findViewById(R.id.tv_bg_replace);
        mTvBgCheck = (TextView)popupLayout.findViewById(R.id.tv_bg_check);
    }

    /*
     * 初始化监听器
     * */
    private void initListener(){
        mTvBgReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK over external images lets the user choose a picture. The chosen
                // image comes back to activity_2's onActivityResult with request code HOME_BG.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity_2.startActivityForResult(intent, UserInfoActivity.HOME_BG);
                dismiss();
            }
        });
        mTvBgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This intent carries no extras.
                Intent intent = new Intent(activity_2, ImageCheckActivity.class);
                activity_2.startActivity(intent);
                dismiss();
            }
        });
    }

}
