/*
 * Shows a fixed-width dialog asking the user to read two agreements. Its content line has two
 * bracketed titles that work as tappable links to UserPrivacyAndServerFirstActivity. The
 * constructor reads the screen width before init because initWindow sizes the window from it. init
 * then builds the window, finds the views and wires the buttons, in that order, since initListener
 * needs the views that initView finds. The confirm and cancel buttons only forward to a
 * caller-supplied SureListener, so the caller decides what accepting or exiting does.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.ui.activity.UserPrivacyAndServerFirstActivity;

public class UserPrivacyAndServerPopupWindow extends BasePopupWindow {
    /**
     * Stays null until setSureListener is called; button clicks made before then are ignored by
     * the null checks below.
     */
    private SureListener mSureListener;
    private TextView tipContentTextView;
    private TextView sureOrExitTextView;
    private TextView cancelTextView;
    /**
     * Display width in pixels, read in the constructor before init so initWindow can derive the
     * popup width from it.
     */
    private int screenWidth;

    public interface SureListener {
        void sure();
        void exit();
    }

    public void setSureListener(SureListener sureListener) {
        mSureListener = sureListener;
    }

    public UserPrivacyAndServerPopupWindow(Activity a) {
        activity = a;
        popupLayout = LayoutInflater.from(a).inflate(R.layout.popup_privacy_and_server, null);
        screenWidth = a.getWindowManager().getDefaultDisplay().getWidth();
        init();
    }

    /**
     * Runs on every dismissal and puts the activity's window alpha back to 1.0.
     */
    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            //当PopupWindow消失的时候，恢复成Activity原来的透明度
            setWindowAlpha(1.0f);
        }
    };

    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initListener() {
        sureOrExitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSureListener==null){
                    return;
                }
                mSureListener.sure();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSureListener==null){
                    return;
                }
                mSureListener.exit();
            }
        });
    }

    private void initView() {
        sureOrExitTextView = popupLayout.findViewById(R.id.sureOrExitTextView);
        cancelTextView = popupLayout.findViewById(R.id.cancelTextView);
        tipContentTextView = (TextView)popupLayout.findViewById(R.id.tipContentTextView);

        // 设置TextView需要显示的文本
        tipContentTextView.setText(getSpan());


        // 设置可以点击,必须调用,否则无法点击
        // 设置高亮颜色,如果不希望出现高亮效果,可以设置为透明颜色,即下面这种  Color.parseColor("#00000000")
        tipContentTextView.setHighlightColor(Color.parseColor("#00000000"));
        // LinkMovementMethod routes touches to the ClickableSpans built by getSpan; without it the
        // two titles are drawn but never receive clicks.
        tipContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Offsets are character indices into tipContent, with an exclusive end. Range 20–26 covers the
     * first bracketed title including both brackets (indices 20 to 25). Range 29–35 covers the
     * second (29 to 34) and skips the space, 和 and space between them. Any edit to the text needs
     * these offsets recomputed, and an end past the string length makes setSpan throw.
     */
    private SpannableString getSpan() {
        String tipContent = "在您使用手机铃声库前，请您认真阅读并了解《用户协议》 和 《隐私保护》";
        SpannableString span = new SpannableString(tipContent);
        // 根据位置属性设置监听监听
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the base link styling from super but turns off the underline.
                ds.setUnderlineText(false); // 去掉下划线 , 可选项
            }

            @Override
            public void onClick(@NonNull View widget) {
                UserPrivacyAndServerFirstActivity.startActivity(activity, false);
            }
        }, 29, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 起始位置的索引将从 0 开始,结束位置的索引也包括空格等符号的索引

        span.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FB3")), 29, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 根据位置属性设置监听监听
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线 , 可选项
            }

            @Override
            public void onClick(@NonNull View widget) {
                UserPrivacyAndServerFirstActivity.startActivity(activity, true);
            }
        }, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 起始位置的索引将从 0 开始,结束位置的索引也包括空格等符号的索引

        span.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FB3")), 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return span;
    }

    private void initWindow() {
        // Example: a 1080 px wide screen gives (int)(1080 / 1.2) = 900 px; the height wraps the
        // content.
        int w = (int) (screenWidth / 1.2);
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(popupLayout, w, h, true);//第一个参数是popupLayout,第二个参数是width,第三个是height
        popupWindow.setOutsideTouchable(false);//设置点击外部区域是否可以退出，true可以退出，默认false不能退出
        // Overrides the focusable value of true passed to the constructor just above, leaving the
        // window non-focusable.
        popupWindow.setFocusable(false);//设置是否可以获取到焦点
        popupWindow.setTouchable(true);//设置popup窗口里的内容是否可以点击
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));//设置背景为透明
        popupWindow.setOnDismissListener(onDismissListener);
    }

}
