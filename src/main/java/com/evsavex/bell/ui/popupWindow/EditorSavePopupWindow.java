/*
 * Shows a centred dialog for naming something before saving it. show fills the text field with the
 * given name after StringUtil.separationSuffix, stores the caller's Message and opens the window.
 * Confirming puts the edited text into Message.obj and sends it to that Message's handler, while
 * cancelling just closes. Dismissing the window always restores the activity's alpha to 1.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.util.StringUtil;

public class EditorSavePopupWindow extends BasePopupWindow {

    private TextView sureTextView; //确定
    private TextView cancelTextView; //取消
    private EditText et_name; //名字
    private int screenWidth;
    /**
     * Supplied with each show call. An Android Message can be delivered only once, so every show
     * needs a fresh one.
     */
    private Message message; //傳回名字

    public EditorSavePopupWindow(Activity activity) {
        this.activity_2=activity;
        screenWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_save_editor, null);
        init();
    }
    
    private void init() {
        initWindow();
        initView();
        initListener();
    }

    /*
     * 初始化Window
     * */
    private void initWindow() {
        // The width is computed with integer division first: 1080 / 10 * 9 = 972 px. The height
        // wraps the content, and true makes the window focusable so the EditText can receive
        // input.
        popupWindow = new PopupWindow(popupLayout, screenWidth / 10 * 9, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity_2.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //讓窗口背景后退
                setWindowAlpha(1f);
            }
        });
    }

    /*
     * 初始化View
     * */
    private void initView(){
        et_name=popupLayout.findViewById(R.id.popup_save_editor_et_name);
        sureTextView=popupLayout.findViewById(R.id.sureTextView);
        cancelTextView=popupLayout.findViewById(R.id.cancelTextView);
    }

    /*
     * 初始化监听器
     * */
    private void initListener(){
        //确定
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //傳回名字
                message.obj=et_name.getText().toString();
                // Delivers the Message to the Handler it was obtained from, carrying the current
                // text as a String in obj.
                message.sendToTarget();
                dismiss();
            }
        });
        //取消
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /*
     * 外部显示popupwindow
     * */
    public void show(String name, Message message){
        this.message=message;
        //分割后缀
        name= StringUtil.separationSuffix(name);
        // The field starts with the name after separationSuffix, not the raw name that was passed
        // in.
        et_name.setText(name);
        super.show();
    }

}
