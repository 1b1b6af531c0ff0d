/*
 * Offers edit, set-as-ringtone, delete and cancel actions for one song in one of two modes. The
 * first show overload sets type "1" for an uploaded MusicBean, and the second sets type "2" for a
 * downloaded DownloadBean. Each click handler branches on type, and edit acts only in mode "1".
 * Uploaded deletes and renames go through the presenters while a waiting popup shows, whereas
 * downloaded deletes go straight to MyDownloadMusicAdapter. The window is reused, so each show
 * overwrites only its own mode's fields and leaves the other mode's fields as they were.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MyDownloadMusicAdapter;
import com.evsavex.bell.adapter.MyUploadedMusicAdapter;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.presenter.R_A_IPresenter;
import com.evsavex.bell.presenter.R_A_TPresenter;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.Util;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.popup_my_uploaded_setting)
public class UploadedSettingPopupWindow extends BasePopupWindow {

    private LocalMusicDao localMusicDao;
    private R_A_IPresenter r_a_iPresenter;
    private R_A_TPresenter r_a_tPresenter;

    /**
     * While this is empty, before any show, the delete and edit handlers do nothing and the
     * setting handler only closes the window.
     */
    private String type = "";

    private LinearLayout mEditLinearLayout;
    private LinearLayout mSettingLinearLayout;
    private LinearLayout mDeleteLinearLayout;
    private LinearLayout mCancelLinearLayout;

    private SettingMusicPopupWindow mSettingMusicPopupWindow;

    private MusicBean bean;
    private DownloadBean downloadBean;

    private WaitingPopupWindow waitingPopupWindow;

    private int position;
    private MyUploadedMusicAdapter myUploadedMusicAdapter;
    private MyDownloadMusicAdapter myDownloadMusicAdapter;

    public UploadedSettingPopupWindow(Activity activity) {
        this.activity_2 = activity;
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_my_uploaded_setting, null);
        init();
    }

    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initWindow() {
        // Full width, and anchored at the bottom by show, unlike the rename popups sized to nine
        // tenths of the screen.
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity_2.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void initView() {
        mEditLinearLayout = (LinearLayout) popupLayout.findViewById(R.id.editLinearLayout);
        mSettingLinearLayout = (LinearLayout) popupLayout.findViewById(R.id.settingLinearLayout);
        mDeleteLinearLayout = (LinearLayout) popupLayout.findViewById(R.id.deleteLinearLayout);
        mCancelLinearLayout = (LinearLayout) popupLayout.findViewById(R.id.cancelLinearLayout);
    }

    private void initListener() {
        mCancelLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mDeleteLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The deletion runs inside the dialog's click listener, so nothing is deleted
                // until that button is pressed, and this menu stays open until then.
                if ("1".equals(type)) {
                    DialogUtil.showSureDialog(activity_2, Util.msg(R.string.text_delete_this_upload_music), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            r_a_iPresenter.delete(bean.getSongId(), bean.getAudioUrl());

                            // The row index is stored on the adapter next to the delete request,
                            // and the waiting popup is shown while that request is outstanding.
                            myUploadedMusicAdapter.deletePosition = position;

                            waitingPopupWindow.show();

                            dismiss();
                        }
                    });
                } else if ("2".equals(type)) {
                    DialogUtil.showSureDialog(activity_2, "是否删除该音乐", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            myDownloadMusicAdapter.deleteSong(position, downloadBean);
                            dismiss();
                        }
                    });
                }
            }
        });

        mSettingLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(type)) {
                    // Created lazily and kept for later clicks in uploaded mode, whereas
                    // downloaded mode builds a fresh SettingMusicPopupWindow on each click without
                    // a permission check.
                    if (mSettingMusicPopupWindow == null) {
                        mSettingMusicPopupWindow = new SettingMusicPopupWindow(activity_2);
                    }

                    // From API 23, changing system settings requires the user-granted
                    // WRITE_SETTINGS permission, checked here with Settings.System.canWrite.
                    // Without it the user is sent to the system screen for this package, and the
                    // result returns to the activity under
                    // AppConstants.REQUEST_CODE_WRITE_SETTINGS. In that case the ringtone popup is
                    // not shown.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!Settings.System.canWrite(activity_2)) {
                            DialogUtil.showSureDialog3(activity_2, "设置手机铃声，需允许修改系统设置权限", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity_2.getPackageName()));
                                    activity_2.startActivityForResult(intent, AppConstants.REQUEST_CODE_WRITE_SETTINGS);
                                }
                            });
                        } else {
                            mSettingMusicPopupWindow.showBean(bean);
                        }
                    } else {
                        mSettingMusicPopupWindow.showBean(bean);
                    }
                } else if ("2".equals(type)) {
                    SettingMusicPopupWindow settingMusicPopupWindow = new SettingMusicPopupWindow(activity_2);
                    settingMusicPopupWindow.showBean(downloadBean);
                }
                // Runs for both types, so this menu closes as soon as the ringtone popup or the
                // permission dialog appears.
                dismiss();
            }
        });

        mEditLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(type)) {
                    // A new rename popup is built on each click and given the same presenter,
                    // position, adapter and waiting popup this menu received.
                    UploadedChangeNamePopupWindow changeNamePopupWindow = new UploadedChangeNamePopupWindow(activity_2);
                    changeNamePopupWindow.show(bean, r_a_tPresenter, position, myUploadedMusicAdapter, waitingPopupWindow);
                    dismiss();
                }
            }
        });
    }

    public void show(MusicBean bean, LocalMusicDao localMusicDao, R_A_IPresenter r_a_iPresenter, R_A_TPresenter r_a_tPresenter, int position, WaitingPopupWindow waitingPopupWindow, MyUploadedMusicAdapter uploadedMusicAdapter) {
        this.type = "1";
        this.bean = bean;
        this.localMusicDao = localMusicDao;
        this.r_a_iPresenter = r_a_iPresenter;
        this.r_a_tPresenter = r_a_tPresenter;
        this.myUploadedMusicAdapter = uploadedMusicAdapter;

        this.waitingPopupWindow = waitingPopupWindow;

        this.position = position;

        // Anchored to the bottom of the screen with zero offset, with the activity dimmed to half
        // opacity; the dismiss listener restores full opacity.
        popupWindow.showAtLocation(popupLayout, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f);
    }

    public void show(DownloadBean downloadBean, int position, MyDownloadMusicAdapter myDownloadMusicAdapter) {
        this.type = "2";
        this.downloadBean = downloadBean;
        this.myDownloadMusicAdapter = myDownloadMusicAdapter;
        this.position = position;

        popupWindow.showAtLocation(popupLayout, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f);
    }

}
