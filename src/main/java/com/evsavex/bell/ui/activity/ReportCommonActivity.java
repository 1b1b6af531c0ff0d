/*
 * Builds a report form from text plus picked images or a video, and submits the attachments in a
 * chain of presenter callbacks. Submitting hides the keyboard, clears earlier attachments, shows
 * the wait window and starts submitFeedBack at index 0. For each picked item the presenter returns
 * a token (what 1). That token drives the upload, and the upload returns an Attaches record (what
 * 2), which is stored before the next index is requested. After the last item, the collected
 * records are sent with the text, and what 3 confirms success and closes the screen. Touch and
 * back-key handling hide the keyboard, and leaving asks for confirmation when content would be
 * lost.
 */
package com.evsavex.bell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.ImageGridLocalAdapter;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.Attaches;
import com.evsavex.bell.bean.TokenBean;
import com.evsavex.bell.presenter.FeedBackNewPresenter;
import com.evsavex.bell.ui.popupWindow.WaitingPopupWindow;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.SoftInputUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.FeedBackNewView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一键举报
 */
@ContentView(R.layout.activity_report_common)
public class ReportCommonActivity extends BaseActivity implements FeedBackNewView {

    /** 输入框 */
    @ViewInject(R.id.etContent)
    private EditText mEtContent;

    /** RecyclerView */
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    private FeedBackNewPresenter mPresenter;

    /**
     * Created on first use on the UI thread and reused; dismissed and cleared in onDestroy.
     */
    private WaitingPopupWindow waitWindow = null;

    private ImageGridLocalAdapter mImageGridLocalAdapter = null;
    /**
     * Current picks, in the order they are uploaded. The picker merge keeps at most one video
     * here.
     */
    private List<LocalMedia> localMediaList = new ArrayList<>();
    /**
     * Upload results gathered in the same order as localMediaList, then serialized to JSON for the
     * final submit.
     */
    private List<Attaches> attachesList = new ArrayList<>();

    @Event(R.id.tvReportAll)
    private void clickReportAll(View view) {
        SoftInputUtil.hideKeyboard(mEtContent);
    }

    @Event(R.id.back_activity_img)
    private void clickBack(View view) {
        onBack();
    }

    @Event(R.id.tvSure)
    private void clickSure(View view) {

        // Blank or whitespace-only text blocks the submit, whatever media is attached.
        if (StringUtil.isEmpty(mEtContent.getText().toString().trim())) {
            TipsUtils.TipsToastShort("请输入内容");
            return;
        }

        SoftInputUtil.hideKeyboard(mEtContent);

        // Cleared before each run because every upload appends to it; without this, a second
        // submit would resend earlier attachments.
        attachesList.clear();

        showWaitWindow();
        submitFeedBack(0);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reopens the keyboard each time the window regains focus, for example after a dialog
            // or the picker closes.
            SoftInputUtil.showKeyboard(mEtContent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {

        mPresenter = new FeedBackNewPresenter(this);

        mImageGridLocalAdapter = new ImageGridLocalAdapter(this);
        // Shows attachments three per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mImageGridLocalAdapter);

    }

    /**
     * 提交数据
     */
    private void submitFeedBack(int index) {

        // Each index either uploads one item or, once it runs past the end, sends the form. With
        // two items the calls run 0, 1, 2, and index 2 sends. With no items, index 0 sends right
        // away with an empty array.
        if (localMediaList.size() > index) {

            mPresenter.feedBackAttachToken(index, localMediaList.get(index));
        } else {

            String content = mEtContent.getText().toString().trim();

            // The Attaches list goes through Gson and back into an org.json JSONArray, because
            // that is the type feedBackAdd takes.
            String str = new Gson().toJson(attachesList);

            try {
                mPresenter.feedBackAdd(0, content, new JSONArray(str));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:

                if (requestCode == 101 && mImageGridLocalAdapter != null) {
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);

                    List<LocalMedia> videoMediaList = new ArrayList<>();
                    List<LocalMedia> imageMediaList = new ArrayList<>();

                    // Splits the current selection by MIME type so one kind can be kept while the
                    // other is replaced.
                    for (int i = 0; i < localMediaList.size(); i++) {
                        if (localMediaList.get(i).getMimeType().contains("video/")) {
                            videoMediaList.add(localMediaList.get(i));
                        } else {
                            imageMediaList.add(localMediaList.get(i));
                        }
                    }

                    localMediaList.clear();

                    // The type of the first picked item decides the merge. A video keeps the old
                    // images and adds only that first video. Anything else keeps the old videos
                    // and replaces all images with the new picks. Example: current [image A, video
                    // V] and a pick of [image B, image C] gives [V, B, C]; a pick of [video W]
                    // gives [A, W].
                    if (localMedia.get(0).getMimeType().contains("video/")) {
                        localMediaList.addAll(imageMediaList);
                        localMediaList.add(localMedia.get(0));
                    } else {
                        localMediaList.addAll(videoMediaList);
                        localMediaList.addAll(localMedia);
                    }

                    mImageGridLocalAdapter.setData(localMediaList);
                }

                break;
        }

    }

    @Override
    public void showToast(final String msg) {
        // Callbacks may come from any thread, so each one checks isFinishing before posting and
        // again on the UI thread, because finishing can begin in between.
        if (isFinishing()) {
            return;
        }

        runOnUiThread(() -> {

            if (isFinishing()) {
                return;
            }

            TipsUtils.TipsToastShort(msg);
        });

    }


    @Override
    public void showWaitWindow() {

        if (isFinishing()) {
            return;
        }

        runOnUiThread(() -> {

            if (isFinishing()) {
                return;
            }

            if (waitWindow == null) {
                waitWindow = new WaitingPopupWindow(this);
            }

            waitWindow.show();
        });

    }

    @Override
    public void hideWaitWindow() {
        if (isFinishing()) {
            return;
        }

        runOnUiThread(() -> {

            if (isFinishing()) {
                return;
            }

            if (waitWindow != null) {
                waitWindow.dismiss();
                // The keyboard is hidden together with the dismiss, so it is not left open over
                // the finished form.
                SoftInputUtil.hideKeyboard(mEtContent);
            }
        });
    }


    @Override
    public void callBackData(int _what, Object _obj) {
        if (isFinishing()) {
            return;
        }

        runOnUiThread(() -> {

            if (isFinishing()) {
                return;
            }

            switch (_what) {
                // What 3 is the final submit result: a success toast, then the screen closes.
                case 3:

                    TipsUtils.TipsToastShort("提交成功");

                    finish();

                    break;
            }
        });
    }

    @Override
    public void callBackData(int _what, int index, LocalMedia localMedia, Object _obj) {
        if (isFinishing()) {
            return;
        }

        runOnUiThread(() -> {

            if (isFinishing()) {
                return;
            }

            // What 1 carries the token for this index and starts its upload. What 2 carries the
            // uploaded record, which is stored before the chain moves on to the next index.
            if (1 == _what) {
                TokenBean tokenBean = (TokenBean) _obj;

                mPresenter.uploadQny(index, localMedia, tokenBean);
            } else if (2 == _what) {
                attachesList.add((Attaches) _obj);

                submitFeedBack(index + 1);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 移除数据
        if (waitWindow != null) {
            waitWindow.dismiss();
            waitWindow = null;
        }

        // Drops focus and both lists so nothing stays tied to this activity after it is destroyed.
        mEtContent.clearFocus();
        attachesList.clear();
        localMediaList.clear();

    }

    /**
     * 点击区域隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the press that starts a gesture is checked; the event is always passed on to super,
        // so the touched view still gets it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = mEtContent;
            if (isShouldHideInput(v, event)) {

                mEtContent.clearFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 2);
                }

            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only for an EditText that the touch falls outside of. Its box is built from its
     * window location plus its size, and the comparisons are strict, so edges count as outside.
     * Example: left 40 and width 200 give right 240, so rawX 240 is outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};

            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }

        // 不是EditText则忽略
        return false;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up but handled only on up, so onBack runs once per
        // press and the default back action never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBack();
            }

            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 返回
     */
    private void onBack() {
        // Closes at once when the text is blank and the adapter is missing or has no data;
        // otherwise a confirmation dialog closes the screen only when it is accepted.
        if (StringUtil.isEmpty(mEtContent.getText().toString().trim()) && (mImageGridLocalAdapter == null || !mImageGridLocalAdapter.isData())) {

            SoftInputUtil.hideKeyboard(mEtContent);

            finish();

        } else {

            DialogUtil.showSureDialog(this, "内容将丢失，确定返回吗？", (dialog, which) -> {

                SoftInputUtil.hideKeyboard(mEtContent);

                finish();

            });

        }
    }

}
