/*
 * Shows a bottom sheet with "图片" (images) and "视频" (video) options, each opening the
 * PictureSelector gallery with request code 101 so the result returns to the host activity.
 * showPop stores the caller's current selection and a size flag, then shows the sheet. Each option
 * passes along only the already-selected items of its own MIME type: images (GIFs included) allow
 * 9 picks, or 2 when the flag is 3, and video allows 1. getInstance keeps one shared instance per
 * activity.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.util.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorPop extends BasePopupWindow {

    /**
     * Single shared instance: getInstance builds it on the first call and builds it again
     * whenever a different activity is passed.
     */
    private static PictureSelectorPop mAuthorizedUsePop;
    /**
     * Full screen width, read once in the constructor and used as the window width.
     */
    public int screenWidth;
    private TextView tv_selfie;
    /**
     * 视频选择
     */
    private TextView tv_album_choose;
    /**
     * 取消
     */
    private TextView tv_cancel;
    /**
     * 数据
     */
    private List<LocalMedia> dataList = new ArrayList<>();

    /**
     * 为3时图片最多可选2张，否则9张
     */
    private int maxSelectable = 0;

    public PictureSelectorPop(Activity activity) {
        this.activity_2 = activity;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_change_user_pic, null);
        initWindow();
        initView();
    }

    public static PictureSelectorPop getInstance(Activity activity) {
        // The instance is rebuilt when the activity differs by reference from the stored one, so
        // views are never reused across activities.
        if (mAuthorizedUsePop == null || mAuthorizedUsePop.activity_2 != activity) {
            mAuthorizedUsePop = new PictureSelectorPop(activity);
        }
        return mAuthorizedUsePop;
    }

    private void initWindow() {
        // Full width and wrap-content height; true makes the window focusable.
        popupWindow = new PopupWindow(popupLayout, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity_2.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //讓窗口背景后退
                setWindowAlpha(1f);
            }
        });
    }


    private void initView() {
        tv_selfie = (TextView) popupLayout.findViewById(R.id.tv_selfie);
        tv_album_choose = (TextView) popupLayout.findViewById(R.id.tv_album_choose);
        tv_cancel = (TextView) popupLayout.findViewById(R.id.tv_cancel);
        // The layout's option labels are overwritten in code, so these two texts are the ones the
        // user sees.
        tv_selfie.setText("图片");
        tv_album_choose.setText("视频");
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });
        //图片选择
        tv_selfie.setOnClickListener(v -> {
            // Keeps items whose MIME type contains "image/" so they stay pre-selected in the
            // gallery. GIFs match this as well, and videos are left out.
            List<LocalMedia> list = new ArrayList<>();
            for (LocalMedia localMedia : dataList) {
                if (localMedia.getMimeType().contains("image/gif")) {
                    list.add(localMedia);
                    continue;
                }
                if (localMedia.getMimeType().contains("image/")) {
                    list.add(localMedia);
                }
            }
            // The limit comes from the flag given to showPop: showPop(list, 3) allows 2 picks, and
            // any other value allows 9.
            int maxSize = 9;
            if (maxSelectable == 3) {
                maxSize = 2;
            }
            //只带入已选的图片，打开图库选择图片
            PictureSelector.create(activity_2)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(maxSize)
                    .isGif(true)
                    .isCamera(false)
                    .setCircleDimmedBorderColor(activity_2.getResources().getColor(R.color.colorPrimary))
                    .selectionData(list)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(101);
            // The sheet is closed right after the gallery is launched; the choice itself arrives
            // later in the activity's result callback.
            dismiss();

        });

        //视频选择
        tv_album_choose.setOnClickListener(v -> {
            // Keeps only items whose MIME type contains "video/", so an existing video is carried
            // into the gallery as selected.
            List<LocalMedia> list = new ArrayList<>();
            for (LocalMedia localMedia : dataList) {
                if (localMedia.getMimeType().contains("video/")) {
                    list.add(localMedia);
                }
            }
            //只带入已选的视频，打开图库选择视频
            PictureSelector.create(activity_2)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxSelectNum(1)
                    .isCamera(false)
                    .setCircleDimmedBorderColor(activity_2.getResources().getColor(R.color.colorPrimary))
                    .selectionData(list)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(101);
            // Both gallery options use request code 101, so the activity must tell images from
            // videos by the returned media and not by the code.
            dismiss();
        });
    }

    /**
     * The caller's list is stored as is, not copied, and read when an option is tapped. Call this
     * before the options are used, because dataList otherwise stays an empty list.
     */
    public void showPop(List<LocalMedia> list, int maxSize) {
        maxSelectable = maxSize;
        dataList = list;
        // Shows the sheet at the bottom of the screen through the base class.
        show(Gravity.BOTTOM);
    }
}
