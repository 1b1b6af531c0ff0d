/*
 * Lets the user choose which sounds a ringtone should become (call, SMS notification, alarm), then
 * applies that choice. One of three showBean overloads stores the source bean and sets type: 0 for
 * online, 1 for downloaded, 2 for trimmed. It then resets the form and calls requestPermission,
 * which checks system-settings write access before show(). Confirm goes through getStorage, which
 * asks for storage and phone-state permissions on API 28 and below, then start. start turns the
 * checkboxes into flags and either sends them to DownloadMusicService or runs
 * RingtoneUtil.setRingtone on an xUtils background task. The contact row instead asks for contact
 * permissions and opens ChooseContactActivity.
 */
package com.evsavex.bell.ui.popupWindow;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.EditMusicBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.ui.activity.ChooseContactActivity;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.RingtoneUtil;
import com.evsavex.bell.util.TipsUtils;

import org.xutils.x;

/*
 * 下载铃声后设置铃声的弹出框
 * */

public class SettingMusicPopupWindow extends BasePopupWindow {
    private CheckBox cb_sms;
    private CheckBox cb_call;
    private CheckBox cb_alarm;
    private LinearLayout ll_sms;
    private LinearLayout ll_call;
    private LinearLayout ll_alarm;
    private TextView tv_sure;
    private TextView tv_cancel;
    private LinearLayout mContactLinearLayout;
    /**
     * Only the bean that matches the current type is read, so the other two may still hold values
     * from earlier showBean calls.
     */
    private DownloadBean downloadBean;
    private EditMusicBean editMusicBean;

    private MusicBean musicBean;
    /*
     * 是否设置响铃
     * */
    private boolean isRingtone = false;
    /*
     * 是否设置通知
     * */
    private boolean isNotify = false;
    /*
     * 是否设置闹钟
     * */
    private boolean isAlarm = false;

    /*
     *  0为从在线铃声过来的
     *  1为从下载好的铃声过来
     *  2为从剪切好的铃声过来
     * */
    private int type = 0;

    /**
     * Mirrors whichever of the call_rg_1, call_rg_2 and call_rg_12 buttons is checked, as "1", "2"
     * or "12". It is passed on unchanged to the service or RingtoneUtil and defaults to "12".
     */
    private String selectCard = "12";
    private RadioGroup callRgAll;
    private RadioButton callRg1;
    private RadioButton callRg12;
    private RadioButton callRg2;

    /**
     * activity is set before init because inflation, screen-width sizing and resource lookups all
     * use it.
     */
    public SettingMusicPopupWindow(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_setting_music, null);
        initWindow();
        initView();
        initListener();

    }

    private void initWindow() {
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Integer division happens before the multiply: a 1080 px screen gives 1080 / 10 * 9 =
        // 972, and 1085 px also gives 108 * 9 = 972.
        popupWindow = new PopupWindow(popupLayout, width / 10 * 9, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Called whenever the popup closes, whatever closed it.
                setWindowAlpha(1.0f);
            }
        });
    }

    private void initView() {
        cb_sms = popupLayout.findViewById(R.id.popup_setting_music_cb_sms);
        cb_call = popupLayout.findViewById(R.id.popup_setting_music_cb_call);
        tv_sure = popupLayout.findViewById(R.id.popup_setting_music_tv_sure);
        cb_alarm = popupLayout.findViewById(R.id.popup_setting_music_cb_alarm);
        ll_sms = popupLayout.findViewById(R.id.popup_setting_music_ll_sms);
        ll_call = popupLayout.findViewById(R.id.popup_setting_music_ll_call);
        tv_cancel = popupLayout.findViewById(R.id.popup_setting_music_tv_cancel);
        ll_alarm = popupLayout.findViewById(R.id.popup_setting_music_ll_alarm);
        mContactLinearLayout = popupLayout.findViewById(R.id.contactLinearLayout);
        callRgAll = popupLayout.findViewById(R.id.popup_setting_music_ll_call_rg);
        callRg1 = popupLayout.findViewById(R.id.call_rg_1);
        callRg2 = popupLayout.findViewById(R.id.call_rg_2);
        callRg12 = popupLayout.findViewById(R.id.call_rg_12);
        // The default selection is set in code so selectCard and the checked button start out
        // matching.
        selectCard = "12";
        callRg12.setChecked(true);
    }

    private void initListener() {
        // Tapping the row toggles the checkbox. setChecked then also fires the listener below,
        // which sets the same radio-group visibility, so both paths agree.
        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_call.isChecked()) {
                    cb_call.setChecked(false);
                    callRgAll.setVisibility(View.GONE);
                } else {
                    cb_call.setChecked(true);
                    callRgAll.setVisibility(View.VISIBLE);
                }
            }
        });
        // Covers taps on the checkbox itself, so the card radio group is visible exactly while
        // call is checked.
        cb_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    callRgAll.setVisibility(View.VISIBLE);
                } else {
                    callRgAll.setVisibility(View.GONE);
                }
            }
        });
        ll_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_sms.isChecked()) {
                    cb_sms.setChecked(false);

                } else {
                    cb_sms.setChecked(true);
                }
            }
        });
        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_alarm.isChecked()) {
                    cb_alarm.setChecked(false);

                } else {
                    cb_alarm.setChecked(true);
                }
            }
        });
        mContactLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                // Storage, contacts and accounts are requested together, and only a full grant
                // leads to the contact picker.
                final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
                PermissionUtil.ApplyForPermission(activity, permissions, new PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        jumpChooseContactActivity();
                    }

                    @Override
                    public void onDenied() {
                        if (activity == null) {
                            return;
                        }
                        // The popup is dismissed right away, without waiting for the dialog. The
                        // dialog's button opens permission settings with request code 10015.
                        DialogUtil.showSureDialog(activity, "需要授予存储权限和电话权限才可以使用", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PermissionUtil.gotoPermission(activity, 10015);
                            }
                        });
                        dismiss();
                    }
                });
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not read the checkboxes here; it first passes through the
                // permission step in getStorage.
                getStorage();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Adds the bean that matches type, plus an isLocal flag. Type 2 adds no bean extra, but
     * showBean for that type hides the contact row.
     */
    private void jumpChooseContactActivity() {
        Intent intent = new Intent(activity, ChooseContactActivity.class);
        if (type == 0) {
            intent.putExtra("isLocal", false);
            intent.putExtra("musicBean", musicBean);
        }
        if (type == 1) {
            intent.putExtra("isLocal", true);
            intent.putExtra("downloadBean", downloadBean);
        }
        int type = this.type;
        activity.startActivity(intent);
        // Dismissed after the contact screen starts, so returning does not show the stale form.
        dismiss();
    }

    private void getStorage() {
        // Above API 28 no storage or phone-state prompt is made, and start runs directly.
        if (Build.VERSION.SDK_INT > 28) {
            start();
        } else {
            final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            PermissionUtil.ApplyForPermission(activity, STORAGE, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    start();
                }

                @Override
                public void onDenied() {
                    // The missing permissions are checked again before the settings dialog
                    // (request code 1) is offered. If nothing is missing, nothing more happens.
                    if (!PermissionUtil.hasPermissions(activity, STORAGE)) {
                        DialogUtil.showSureDialog(activity, "需要授予存储权限和电话权限才可以使用设置铃音", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PermissionUtil.gotoPermission(activity, 1);
                            }
                        });
                    }
                }
            });
        }
    }

    private void start() {
        // The flags are only ever set to true here, and reset() is what clears them, so each
        // showBean starts fresh. Example: call checked with call_rg_2 selected gives isRingtone
        // true and selectCard "2".
        if (cb_call.isChecked()) {
            isRingtone = true;
            if (callRg1.isChecked()) {
                selectCard = "1";
            } else if (callRg2.isChecked()) {
                selectCard = "2";
            } else if (callRg12.isChecked()) {
                selectCard = "12";
            }
        }
        if (cb_sms.isChecked()) {
            isNotify = true;
        }
        if (cb_alarm.isChecked()) {
            isAlarm = true;
        }
        // If no box is checked, the user gets a short toast and the popup closes without touching
        // any ringtone.
        if (!isAlarm && !isNotify && !isRingtone) {
            TipsUtils.TipsToastShort("铃声设置模式未选择");
            dismiss();
            return;
        }

        // An online bean has no local file yet, so the service gets the bean, the three flags and
        // the card, with action AC_READY_TO_DOWNLOAD.
        if (this.type == 0) {//在线铃声下载并设置铃声
            Intent intent = new Intent(activity, DownloadMusicService.class);
            intent.putExtra("musicBean", musicBean);
            intent.putExtra("isRingtone", isRingtone);
            intent.putExtra("isNotify", isNotify);
            intent.putExtra("isAlarm", isAlarm);
            intent.putExtra("selectCard", selectCard);
            intent.setAction("AC_READY_TO_DOWNLOAD");
            activity.startService(intent);
        } else if (this.type == 1) {//已经下载好的铃声路径设置
            // The static RingtoneUtil fields are assigned on the calling thread before the
            // background task starts. The same flags are also passed as arguments.
            RingtoneUtil.setRing = isRingtone;
            RingtoneUtil.setNotify = isNotify;
            RingtoneUtil.setAlarm = isAlarm;
            // Runs through the xUtils task manager, using the downloaded bean's getAudioUrl as the
            // source.
            x.task().run(() -> RingtoneUtil.setRingtone(selectCard, activity, downloadBean.getAudioUrl(), isRingtone, isNotify, isAlarm));


        } else if (this.type == 2) {//剪切铃声路径设置
            RingtoneUtil.setRing = isRingtone;
            RingtoneUtil.setNotify = isNotify;
            RingtoneUtil.setAlarm = isAlarm;
            // The same call as type 1, with the trimmed file's getPath as the source.
            x.task().run(() -> RingtoneUtil.setRingtone(selectCard, activity, editMusicBean.getPath(), isRingtone, isNotify, isAlarm));
        }


        // Reached for all three types right after the work is handed off, so the popup never waits
        // for the download or the ringtone write.
        dismiss();
    }

    private void reset() {
        // Makes the contact row visible again, because a type-2 showBean hides it and the instance
        // is reused.
        mContactLinearLayout.setVisibility(View.VISIBLE);
        cb_call.setChecked(false);
        callRgAll.setVisibility(View.GONE);
        callRg1.setChecked(false);
        callRg2.setChecked(false);
        selectCard = "12";
        callRg12.setChecked(true);
        cb_sms.setChecked(false);
        cb_alarm.setChecked(false);
        isRingtone = false;
        isNotify = false;
        isAlarm = false;
    }

    /**
     * type is set before reset and requestPermission, so every later handler sees the new source.
     * The popup is shown only if requestPermission reaches show().
     */
    public void showBean(MusicBean musicBean) {
        this.musicBean = musicBean;
        this.type = 0;
        reset();
        requestPermission();
    }

    public void showBean(DownloadBean downloadBean) {
        this.downloadBean = downloadBean;
        this.type = 1;
        reset();
        requestPermission();
    }

    public void showBean(EditMusicBean editMusicBean) {
        this.editMusicBean = editMusicBean;
        this.type = 2;
        reset();
        // This must come after reset(), which would otherwise make the row visible again.
        mContactLinearLayout.setVisibility(View.GONE);
        requestPermission();
    }

    /**
     * 动态获取权限
     */
    private void requestPermission() {
        // 设置手机铃声需要在系统修改设置选项，申请权限
        try {
            // From API 23 changing ringtones needs the write-settings grant. Without it the dialog
            // sends the user to the system screen with REQUEST_CODE_WRITE_SETTINGS, and the popup
            // is not shown on that path.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite(activity)) {//这个判断，可以提醒用户开启权限(用户开启了权限后，下面的方法照样可执行。如果用户关闭了权限，会提醒用户开启权限)
                    DialogUtil.showSureDialog3(activity, "设置手机铃声，需允许修改系统设置权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_WRITE_SETTINGS);
                        }
                    });
                } else {
                    show();
                }
            } else {
                show();
            }
        } catch (Exception e) {
            // Any exception while checking or requesting leaves the popup hidden and shows a short
            // toast instead.
            e.printStackTrace();
            TipsUtils.TipsToastShort("该设备无法获取系统设置权限");
        }
    }

}
