/*
 * Edits one entry of the shared UploadMusicService.beanList, picked by index. show(position) fills
 * the name field from the entry's file name and checks the radio button that matches its type
 * code. Each radio click writes its type code straight into that entry. The confirm button renames
 * the file on disk and, on success, updates the entry's name and path and asks for a media rescan.
 * The window is built once in the constructor, so one instance can be reshown for different
 * positions.
 */
package com.evsavex.bell.ui.popupWindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.service.UploadMusicService;
import com.evsavex.bell.ui.activity.UploadMusicActivity;
import com.evsavex.bell.util.RingtoneUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;

import java.io.File;

public class UploadEditInfoPopupWindow extends BasePopupWindow {

    /**屏幕宽度*/
    private int screenWidth;

    private EditText mRingtoneNameEditText;
    private TextView tv_sure;
    private TextView tv_cancel;
    private RadioButton r1, r2, r3, r4, r5, r6, r7;

    /**
     * Index into UploadMusicService.beanList of the entry being edited. It is set by show and read
     * by every radio listener and by rename, so those must not run before show has been given a
     * valid index.
     */
    private int position;

    private UploadMusicActivity uploadMusicActivity;

    public UploadEditInfoPopupWindow(UploadMusicActivity uploadMusicActivity) {
        this.activity_2 = uploadMusicActivity;
        this.uploadMusicActivity = uploadMusicActivity;
        screenWidth = this.activity_2.getWindowManager().getDefaultDisplay().getWidth();
        popupLayout = LayoutInflater.from(activity_2).inflate(R.layout.popup_edit_upload_info, null);
        init();
    }

    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initWindow() {
        // Integer division truncates before scaling: a 1080-pixel display gives 1080 / 10 * 9 =
        // 972, and so does 1085. The true flag makes the window focusable so the EditText can take
        // keyboard input.
        popupWindow = new PopupWindow(popupLayout, screenWidth / 10 * 9, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background, even a transparent one, is what lets a PopupWindow close on
        // outside touches and the back key on older platform versions.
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
        mRingtoneNameEditText = (EditText) popupLayout.findViewById(R.id.ringtoneNameEditText);
        tv_sure = (TextView) popupLayout.findViewById(R.id.popup_update_ringtone_tv_sure);
        tv_cancel = (TextView) popupLayout.findViewById(R.id.popup_update_ringtone_tv_cancel);

        r1 = (RadioButton) popupLayout.findViewById(R.id.oneRadioButton);
        r2 = (RadioButton) popupLayout.findViewById(R.id.twoRadioButton);
        r3 = (RadioButton) popupLayout.findViewById(R.id.threeRadioButton);
        r4 = (RadioButton) popupLayout.findViewById(R.id.fourRadioButton);
        r5 = (RadioButton) popupLayout.findViewById(R.id.fiveRadioButton);
        r6 = (RadioButton) popupLayout.findViewById(R.id.sixRadioButton);
        r7 = (RadioButton) popupLayout.findViewById(R.id.sevenRadioButton);
    }

    private void initListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rename();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Each radio listener stores its type code into the current entry at once, before confirm
        // is pressed, so cancel does not undo a type change. The mapping is r1 to r5 for codes 1
        // to 5, r6 for 8 and r7 for 11, the same mapping whichOneChecked reads back.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadMusicService.beanList.get(position).setType(1);
                check(r1);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadMusicService.beanList.get(position).setType(2);
                check(r2);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadMusicService.beanList.get(position).setType(3);
                check(r3);
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadMusicService.beanList.get(position).setType(4);
                check(r4);
            }
        });


        r5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadMusicService.beanList.get(position).setType(5);
                check(r5);
            }
        });

        r6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadMusicService.beanList.get(position).setType(8);
                check(r6);
            }
        });

        r7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadMusicService.beanList.get(position).setType(11);
                check(r7);
            }
        });
    }

    /**
     * Reverses the listener mapping, so the entry's type code selects one button. A code outside 1
     * to 5, 8 and 11 matches no case and leaves every button unchecked, because show calls reset
     * first.
     */
    private void whichOneChecked() {
        switch (UploadMusicService.beanList.get(position).getType()) {
            case 1:
                r1.setChecked(true);
                break;
            case 2:
                r2.setChecked(true);
                break;
            case 3:
                r3.setChecked(true);
                break;
            case 4:
                r4.setChecked(true);
                break;
            case 5:
                r5.setChecked(true);
                break;
            case 8:
                r6.setChecked(true);
                break;
            case 11:
                r7.setChecked(true);
                break;
        }
    }

    private void check(RadioButton radioButton) {
        reset();
        radioButton.setChecked(true);
    }

    private void reset() {
        r1.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
    }

    @Override
    public void show(int position) {
        this.position = position;

        // An index at or past the list size returns here without showing the window.
        if(position >= UploadMusicService.beanList.size()){
            return ;
        }

        String separationSuffix = StringUtil.separationSuffix(UploadMusicService.beanList.get(position).getName());

        mRingtoneNameEditText.setText(separationSuffix);

        /*去掉文件名中的来源标记*/
        if (separationSuffix.contains("铃声多多")) {
            String separationUnderline = StringUtil.separationRing(separationSuffix);
            separationUnderline = StringUtil.separationUnderlineText(separationUnderline);
            mRingtoneNameEditText.setText(separationUnderline);
        }

        // The marker checks run in sequence and each calls setText, so when a name holds more than
        // one marker the last matching branch decides the text. Here the last '_' piece is dropped
        // along with the marker prefix: for '<marker>_Rain_123' the suffix is '_123', and both
        // replacements leave 'Rain'.
        if (separationSuffix.contains("66铃声")) {
            String[] split = separationSuffix.split("_");
            String suffix = split.length >= 1 ? "_" + split[split.length - 1] : "";
            String name = separationSuffix.replace("66铃声_", "").replace(suffix, "");
            mRingtoneNameEditText.setText(name);
        }

        if (separationSuffix.contains("y2002")) {
            separationSuffix = StringUtil.separationRingByY2(separationSuffix);
            separationSuffix = StringUtil.separationUnderlineTextByY2(separationSuffix);
            mRingtoneNameEditText.setText(separationSuffix);
        }

        reset();
        whichOneChecked();

        super.show();
    }

    private void rename() {
        File file = new File(UploadMusicService.beanList.get(position).getPath());

        String suffix = StringUtil.getSuffix(UploadMusicService.beanList.get(position).getPath());
        if (suffix.equals(UploadMusicService.beanList.get(position).getPath())) {
            TipsUtils.TipsToastShort("" + Util.msg(R.string.tip_rename_fail));
        } else {
            // The new file keeps its directory and extension and takes the edited text as its base
            // name, e.g. /x/old.mp3 with text 'Rain' becomes /x/Rain.mp3. File.renameTo reports
            // failure by returning false rather than throwing, and the entry is updated only on
            // true.
            if (file.renameTo(new File(file.getParent() + File.separator + mRingtoneNameEditText.getText().toString() + "." + suffix))) {

                //重命名该文件
                UploadMusicService.beanList.get(position).setName(mRingtoneNameEditText.getText().toString() + "." + suffix);
                UploadMusicService.beanList.get(position).setPath(file.getParent() + File.separator + mRingtoneNameEditText.getText().toString() + "." + suffix);

                /*更新系统媒体数据库*/
                RingtoneUtil.refreshLocalMedia(activity_2, UploadMusicService.beanList.get(position).getPath());
            } else {
                TipsUtils.TipsToastShort("" + Util.msg(R.string.tip_rename_fail));
            }
        }
        // These two steps run on every outcome, including both failure toasts, so the activity is
        // refreshed and the window closed even when nothing was renamed.
        uploadMusicActivity.updateShow();
        dismiss();
    }
}
