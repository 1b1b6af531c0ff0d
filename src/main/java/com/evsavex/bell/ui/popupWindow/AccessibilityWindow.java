/*
 * Builds a centred popup that is two-thirds of the screen width, colours two fixed character
 * ranges of its tip text with the primary colour, and attaches the caller's click listener to the
 * confirm text only when shown. The constructor inflates the layout and reads the screen width
 * before init(), because initWindow and initView both need them. Closing the popup resets the
 * window alpha through the base class.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;

public class AccessibilityWindow extends BasePopupWindow {

    private int screenWidth;
    private TextView sureTextView;
    private View.OnClickListener listener;
    private TextView tipsTextView;

    public AccessibilityWindow(Activity activity) {
        this.activity = activity;
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_accessibility, null);
        // Read once at construction, in pixels. It must be set before init(), because initWindow
        // sizes the popup from it.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
        init();
    }


    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initWindow() {
        // Width is screenWidth / 1.5 truncated, e.g. 1080 px gives 720 px. The constructor's
        // focusable flag is true, but the next lines turn focus off again.
        popupWindow = new PopupWindow(popupLayout, (int) (screenWidth / 1.5), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void initView() {
        sureTextView = (TextView) popupLayout.findViewById(R.id.sureTextView2);
        tipsTextView = (TextView) popupLayout.findViewById(R.id.tv_tips_info2);

        // Copies the text already set in the layout, so the spans colour whatever string the
        // resource holds.
        SpannableStringBuilder spannableStringBuild1 = new SpannableStringBuilder(tipsTextView.getText());
        // Each range needs its own span object, because setting the same span again on a Spannable
        // moves it instead of adding a second one.
        ForegroundColorSpan span1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan span2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimary));

        // 改变字体颜色
        spannableStringBuild1.setSpan(span1, 9, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Offsets 9–13 and 14–18 index into the tip text, which must be at least 18 characters
        // long or setSpan throws IndexOutOfBoundsException.
        spannableStringBuild1.setSpan(span2, 14, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipsTextView.setText(spannableStringBuild1);
    }

    private void initListener() {

    }

    /**
     * Nothing in this class dismisses the popup on a confirm tap, so the passed listener decides
     * what happens, including closing it.
     */
    public void show(View.OnClickListener listener) {
        this.listener = listener;
        sureTextView.setOnClickListener(listener);
        show();
    }
}
