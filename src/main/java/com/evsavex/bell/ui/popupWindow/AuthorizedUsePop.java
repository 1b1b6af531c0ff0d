/*
 * Shows a popup explaining why the app asks for a set of Android permissions, with the title and
 * body text built from the permission list. getInstance keeps one instance in a static field and
 * rebuilds it only when a different Activity asks. showPop walks the permissions, appends a title
 * fragment and a tip fragment for each recognised group, strips a leading separator, appends fixed
 * endings and shows the popup offset by the status bar height. The views must exist before
 * showPop, which the constructor's init() ensures.
 */
package com.evsavex.bell.ui.popupWindow;

import android.Manifest;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.util.ScreenUtil;

import java.util.List;

public class AuthorizedUsePop extends BasePopupWindow {
    /**
     * Holds the last popup and, through it, its Activity until another Activity replaces it.
     */
    private static AuthorizedUsePop mAuthorizedUsePop;

    public AuthorizedUsePop(Activity activity) {
        this.activity = activity;
        // Set before init(), because initWindow subtracts from it to size the popup.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_authorized_use, null);
        init();
    }

    /**
     * The Activity passed is kept for the life of the instance. Later calls with the same Activity
     * get the same popup; a different Activity gets a new popup.
     */
    public static AuthorizedUsePop getInstance(Activity activity) {
        // Compares by reference, so the same Activity object reuses the popup and its views, while
        // any other Activity builds a fresh one.
        if (mAuthorizedUsePop == null || mAuthorizedUsePop.activity != activity) {
            mAuthorizedUsePop = new AuthorizedUsePop(activity);
        }
        return mAuthorizedUsePop;
    }

    private void init() {
        initWindow();
        initView();
    }

    private void initWindow() {
        // Width is the screen width minus ScreenUtil.dip2px(activity, 30), with the height
        // wrapping the content.
        popupWindow = new PopupWindow(popupLayout, screenWidth - ScreenUtil.dip2px(activity, 30), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));

    }

    /**
     * These initialisers run before the constructor body, so the null does not overwrite what
     * init() assigns later.
     */
    private TextView tvTitle = null;
    private TextView tvTip = null;
    public int screenWidth;

    private void initView() {
        tvTitle = (TextView) popupLayout.findViewById(R.id.tvTitle);
        tvTip = (TextView) popupLayout.findViewById(R.id.tvTip);
    }

    public void showPop(List<String> perms) {
        StringBuilder title = new StringBuilder();
        StringBuffer tip = new StringBuffer();
        // Permissions that match no branch are ignored. An empty list leaves only the fixed
        // endings added below.
        for (String str : perms) {
            // Storage text is added at most once even when both storage permissions are listed,
            // because of the contains check.
            if ((Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(str) ||
                    Manifest.permission.READ_EXTERNAL_STORAGE.equals(str)) && !title.toString().contains("存储")) {
                title.append("存储");
                tip.append("当您在我们的产品中使用图片上传与编辑、音视频/文件的上传与下载和扫描");
            } else if (Manifest.permission.CAMERA.equals(str)) {
                title.append("、相机");
                tip.append("、头像拍照");
            } else if ((Manifest.permission.READ_PHONE_STATE.equals(str) ||
                    Manifest.permission.READ_CONTACTS.equals(str) ||
                    Manifest.permission.WRITE_CONTACTS.equals(str) ||
                    Manifest.permission.GET_ACCOUNTS.equals(str)
            ) && !title.toString().contains("电话、访问用户联系人")) {
                title.append("、电话、访问用户联系人");
                tip.append("、设置手机铃声、修改系统设置");
            }
        }
        // Storage text has no leading separator, so this only trims when another group came first.
        // For example, [CAMERA, READ_EXTERNAL_STORAGE] builds "、相机存储", which becomes "相机存储" before
        // the ending is added.
        if (title.indexOf("、") == 0) {
            title.deleteCharAt(0);
        }
        if (tip.indexOf("、") == 0) {
            tip.deleteCharAt(0);
        }
        title.append("权限使用说明");
        tip.append("时，需要获取您相关权限，不授权该权限不影响App其他功能使用");

        tvTitle.setText(title.toString());
        tvTip.setText(tip);

        // The status bar height is passed to the base class's showWindowY.
        showWindowY(ScreenUtil.getStatusBarHeight(activity));
    }

}
