/*
 * Shows a bottom-sheet report form with five reason rows, a free-text field and a submit button.
 * It keeps its own window, handler and alpha helper rather than inheriting them. show() records
 * the id being reported, creates the report model on first use and a new Handler, and resets the
 * selection. Tapping a row records the reason through viewShowHidden. Submit checks the login and
 * the chosen reason, builds a parameter map and sends it to "User/Report". The callbacks post back
 * through the handler to toast and dismiss.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.callback.ReportCallBack;
import com.evsavex.bell.model.ReportModel;
import com.evsavex.bell.model.impl.ReportModelImpl;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportPopupWindow implements View.OnClickListener {

    /**
     * Set by show() and sent as "dataid".
     */
    private int reportId;
    private ReportModel reportModel;
    /**
     * 0 means no reason is chosen; 1 to 5 are the row numbers, and 5 also needs free text.
     */
    private int selectReportType = 0;

    private Activity activity;
    private EditText mEtReportContent;
    private ImageView mIvDialogOne, mIvDialogTwo, mIvDialogThree, mIvDialogFore, mIvDialogFive;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Created by show(), so requestReport must not run before show().
     */
    private Handler handler;

    public ReportPopupWindow(Activity context) {
        this.activity = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_report, null);
        initWindow();
        initView();
    }

    private void initWindow() {
        // The window is focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭弹窗设置屏幕透明度为不透明
                setWindowAlpha(1.0f);
            }
        });
    }

    private void initView() {

        contentView.findViewById(R.id.fl_dialog_one).setOnClickListener(this);                //第一个弹窗按钮
        contentView.findViewById(R.id.fl_dialog_two).setOnClickListener(this);                //第二个弹窗按钮

        contentView.findViewById(R.id.fl_dialog_three).setOnClickListener(this);              //第三个弹窗按钮
        contentView.findViewById(R.id.fl_dialog_fore).setOnClickListener(this);               //第四个弹窗按钮
        contentView.findViewById(R.id.fl_dialog_five).setOnClickListener(this);               //第五个弹窗按钮
        contentView.findViewById(R.id.popup_report_tv_sure).setOnClickListener(this);         //确定按钮

        mIvDialogOne = contentView.findViewById(R.id.iv_dialog_one);
        mIvDialogTwo = contentView.findViewById(R.id.iv_dialog_two);

        mIvDialogThree = contentView.findViewById(R.id.iv_dialog_three);
        mIvDialogFore = contentView.findViewById(R.id.iv_dialog_fore);
        mIvDialogFive = contentView.findViewById(R.id.iv_dialog_five);

        mEtReportContent = contentView.findViewById(R.id.et_report_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fl_dialog_one:
                viewShowHidden(mIvDialogOne, 1);
                break;
            case R.id.fl_dialog_two:
                viewShowHidden(mIvDialogTwo, 2);
                break;

            case R.id.fl_dialog_three:
                viewShowHidden(mIvDialogThree, 3);
                break;
            case R.id.fl_dialog_fore:
                viewShowHidden(mIvDialogFore, 4);
                break;
            case R.id.fl_dialog_five:
                viewShowHidden(mIvDialogFive, 5);
                break;
            case R.id.popup_report_tv_sure:

                // Both the stored "isLogin" flag and the in-memory user are required; otherwise it
                // toasts and returns with the selection kept.
                if (!SPUtils.getSpf().getBoolean("isLogin", false) || MyApplication.userBean == null) {
                    TipsUtils.TipsToastShort("请先登录");
                    return;
                }

                if (selectReportType == 0) {
                    TipsUtils.TipsToastShort("请选择举报原因");
                } else if (selectReportType == 5) {

                    // Trimmed, so text of only whitespace counts as empty and is rejected.
                    String strReportContent = mEtReportContent.getText().toString().trim();

                    if (!StringUtil.isEmpty(strReportContent)) {

                        Map<String, String> map = new HashMap<>();
                        map.put("dataid", reportId + "");
                        // datatype is always "1"; each number becomes a string by concatenation.
                        map.put("datatype", 1 + "");
                        map.put("reporttype", selectReportType + "");
                        map.put("detail", strReportContent);

                        requestReport(map, "User/Report");

                    } else {
                        TipsUtils.TipsToastShort("请输入举报原因，越详细处理的越快哦");
                    }
                } else {
                    // Reasons 1 to 4 send an empty detail and need no text.
                    Map<String, String> map = new HashMap<>();
                    map.put("dataid", reportId + "");
                    map.put("datatype", 1 + "");
                    map.put("reporttype", selectReportType + "");
                    map.put("detail", "");

                    requestReport(map, "User/Report");
                }
                break;
        }
    }

    /**
     * @desc 处理条目点击显示问题
     */
    private void viewShowHidden(View v, int i) {

        // Keeps the selection single: it hides all five marks and the text field, then shows the
        // tapped row's mark. The text field is shown only for the fifth row.
        selectReportType = i;

        mIvDialogOne.setVisibility(View.GONE);
        mIvDialogTwo.setVisibility(View.GONE);
        mIvDialogThree.setVisibility(View.GONE);
        mIvDialogFore.setVisibility(View.GONE);
        mIvDialogFive.setVisibility(View.GONE);
        mEtReportContent.setVisibility(View.GONE);

        v.setVisibility(View.VISIBLE);

        if (mIvDialogFive == v) {
            mEtReportContent.setVisibility(View.VISIBLE);
        }
    }

    public void requestReport(Map<String, String> map, String url) {
        // reportModel is created in show(), so it is null until show() has run.
        reportModel.requestReport(map, url, activity, new ReportCallBack() {

            @Override
            public void onSuccess() {
                // Both outcomes post through the handler made in show(), so the toast and
                // dismissal run on that thread's looper. The destroyed check skips them once the
                // activity is gone.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (BellUtil.isDestroy(activity)) {
                            return;
                        }

                        TipsUtils.TipsToastShort("举报成功");
                        dismiss();
                    }
                });

            }

            @Override
            public void onError(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (BellUtil.isDestroy(activity)) {
                            return;
                        }

                        TipsUtils.TipsToastShort("举报失败 " + message);
                        dismiss();
                    }
                });
            }
        });
    }

    public void show(int id, boolean isDropList) {

        this.reportId = id;
        // Created once and reused by later shows.
        if (reportModel == null) {
            reportModel = new ReportModelImpl();
        }

        // The no-argument Handler binds to the calling thread's Looper, so show() needs a thread
        // that has one, such as the UI thread.
        handler = new Handler();
        // Clears any earlier choice and hides every mark and the text field, so each show starts
        // blank.
        selectReportType = 0;

        mIvDialogOne.setVisibility(View.GONE);
        mIvDialogTwo.setVisibility(View.GONE);
        mIvDialogThree.setVisibility(View.GONE);
        mIvDialogFore.setVisibility(View.GONE);
        mIvDialogFive.setVisibility(View.GONE);
        mEtReportContent.setVisibility(View.GONE);

        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0); //PopupWindow弹出位置
        // With isDropList true the activity is not dimmed; the dismiss listener still sets alpha
        // 1.0.
        if (!isDropList)
            setWindowAlpha(0.5f);
    }

    /**
     * 设置窗口透明度
     */
    private void setWindowAlpha(float alpha) {
        // Called with 0.5 from show() and with 1.0 from the dismiss listener.
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismiss() {
        // Does nothing when no window exists; it is used by the submit callbacks and by callers.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
