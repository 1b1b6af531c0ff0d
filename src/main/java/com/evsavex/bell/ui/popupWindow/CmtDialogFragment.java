/*
 * Bottom dialog for writing a comment or a reply, which sends trimmed, non-empty text to a
 * CmtPopupWindow together with a parent id and a reply id. setDfData stores the hint and ids. The
 * hint is applied when onCreateDialog builds the dialog, while the ids are read at tap time.
 * onCreateDialog also recolours the send button as text changes and opens the keyboard after a
 * short delay. onDismiss hides the keyboard before the normal fragment dismissal.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evsavex.bell.R;
import com.evsavex.bell.util.SoftInputUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;

import org.xutils.x;

public class CmtDialogFragment extends DialogFragment {

    private EditText et_cmt_content;
    private TextView tv_cmt_sure;
    /**
     * Both ids default to 0 and are passed to onClickSure unchanged.
     */
    private int parentId = 0, replayId = 0;
    private String hint = "";
    /**
     * Receives the submitted text. When the fragment is built with the no-argument constructor,
     * which the framework uses to recreate fragments, this is null and the send tap does nothing
     * past the empty check.
     */
    public CmtPopupWindow cmtPopupWindow = null;


    public CmtDialogFragment() {
    }

    public CmtDialogFragment(CmtPopupWindow cmtPopupWindow) {
        this.cmtPopupWindow = cmtPopupWindow;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The dialog from super is discarded and replaced by one styled with BottomDialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_write_comment);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        // 设置宽度为屏宽, 靠近屏幕底部。
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.animate_dialog);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

        }

        et_cmt_content = (EditText) dialog.findViewById(R.id.et_cmt_content);
        // Cleared on each creation, so an earlier draft does not carry over. The hint is whatever
        // setDfData stored before the dialog was created.
        et_cmt_content.setText("");
        et_cmt_content.setHint(hint);
        tv_cmt_sure = (TextView) dialog.findViewById(R.id.tv_cmt_sure);
        tv_cmt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and only triggers the toast. This handler
                // never dismisses the dialog itself.
                String et_cmt_content_str = et_cmt_content.getText().toString().trim();
                if (StringUtil.isEmpty(et_cmt_content_str)) {
                    TipsUtils.TipsToastShort("请输入评论内容");
                } else {
                    if (cmtPopupWindow != null) {
                        cmtPopupWindow.onClickSure(et_cmt_content_str, parentId, replayId);
                    }
                }
            }
        });

        et_cmt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty trimmed text turns the send button bold in the primary colour. Empty
                // text turns it normal weight in 999999 grey.
                if (!StringUtil.isEmpty(et_cmt_content.getText().toString().trim())) {
                    tv_cmt_sure.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                    tv_cmt_sure.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tv_cmt_sure.setTextColor(getActivity().getResources().getColor(R.color.color_999999));
                    tv_cmt_sure.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        });

        // Asks for the keyboard 100 ms later through the xUtils task runner, after onCreateDialog
        // has returned the dialog to be shown.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(et_cmt_content);
            }
        }, 100);

        return dialog;
    }

    public void showKeyboard(EditText mEditText) {
        if (mEditText != null) {
            //设置可获得焦点
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            //请求获得焦点
            mEditText.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) mEditText
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
            inputManager.showSoftInput(mEditText, 1); // 显示软键盘
        }
    }

    /**
     * Call this before the dialog is created for the hint to appear. The ids can still change
     * later, because the send handler reads them when tapped.
     */
    public void setDfData(String hintStr, int pid, int rid) {
        parentId = pid;
        replayId = rid;
        hint = hintStr;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Hides the keyboard from the comment field before the fragment's own dismissal runs.
        SoftInputUtil.hideKeyboard(et_cmt_content);
        super.onDismiss(dialog);
    }
}
