/*
 * Shows a full-screen, focusable waiting overlay built from popup_wating, with no views wired.
 * Callers drive it only through showPopup, isShowPopup and dismissPopup. Every dismissal resets
 * the activity alpha to 1.0.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;

public class WaitingPopupWindow extends BasePopupWindow {

    public WaitingPopupWindow(Activity activity){
        this.activity = activity;
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_wating, null);
        init();
    }

    private void init() {
        initWindow();
    }

    private void initWindow() {
        // MATCH_PARENT in both dimensions makes the popup cover the whole activity window.
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);//第一个参数是popupLayout,第二个参数是width,第三个是height
        popupWindow.setOnDismissListener(onDismissListener);
    }

    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            //当PopupWindow消失的时候，恢复成Activity原来的透明度
            setWindowAlpha(1.0f);
        }
    };

    public void showPopup(){
        show();
    }

    /**
     * popupWindow is created in the constructor, so this reads its state directly.
     */
    public boolean isShowPopup(){
        return popupWindow.isShowing();
    }

    public void dismissPopup(){
        dismiss();
    }

}
