/*
 * Collects a new display name for one uploaded song and hands it to a presenter. show stores the
 * song, presenter, list position, adapter and waiting popup, then fills the text field with the
 * song's audio name. Confirming sends the update through R_A_TPresenter, records the position and
 * new name on the adapter, shows the waiting popup and closes. Those collaborators stay null until
 * show runs, so the buttons only work after it.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MyUploadedMusicAdapter;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.presenter.R_A_TPresenter;

public class UploadedChangeNamePopupWindow extends BasePopupWindow {

    private int screenWidth;

    private R_A_TPresenter r_a_tPresenter;

    private EditText mNameEditText;
    private TextView mCancelTextView;
    private TextView mSureTextView;

    private MusicBean bean;
    private int position;
    private MyUploadedMusicAdapter myUploadedMusicAdapter;

    private WaitingPopupWindow waitingPopupWindow;

    public UploadedChangeNamePopupWindow(Activity activity) {
        this.activity_2 = activity;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_edit_name, null);
        init();
    }

    private void init() {
        initWindow();
        initView();
        initListener();
    }


    private void initWindow() {
        // Integer division sizes the window to nine tenths of the display width, e.g. 1080 / 10 *
        // 9 = 972 pixels; the true flag makes it focusable for text entry.
        popupWindow = new PopupWindow(popupLayout, screenWidth / 10 * 9, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
        mNameEditText = (EditText) popupLayout.findViewById(R.id.nameEditText);
        mCancelTextView = (TextView) popupLayout.findViewById(R.id.cancelTextView);
        mSureTextView = (TextView) popupLayout.findViewById(R.id.sureTextView);
    }

    private void initListener() {
        mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //按下回车键时
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        mSureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The adapter gets the target row in updatePosition and the name in newName
                // alongside this request, so all three describe the same pending update.
                r_a_tPresenter.update(bean.getSongId(), mNameEditText.getText().toString());

                myUploadedMusicAdapter.updatePosition = position;

                waitingPopupWindow.show();

                myUploadedMusicAdapter.newName = mNameEditText.getText().toString();
                dismiss();
            }
        });

        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show(MusicBean bean, R_A_TPresenter r_a_tPresenter, int position, MyUploadedMusicAdapter myUploadedMusicAdapter, WaitingPopupWindow waitingPopupWindow) {
        this.r_a_tPresenter = r_a_tPresenter;
        this.bean = bean;
        this.position = position;
        this.myUploadedMusicAdapter = myUploadedMusicAdapter;

        this.waitingPopupWindow = waitingPopupWindow;

        // Prefills the field with the current audio name so the user edits it rather than retyping
        // it.
        mNameEditText.setText(bean.getAudioName());
        show();
    }
}
