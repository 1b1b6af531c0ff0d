/*
 * Edits a nickname passed in the "nickname" extra, starting the field with that value. The confirm
 * button returns the current text under the same key with RESULT_OK and closes the screen. The
 * toolbar back arrow finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.evsavex.bell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_nickname)
public class EditNicknameActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.sureTextView)
    private TextView mSureTextView;

    @ViewInject(R.id.nicknameEditText)
    private EditText mNicknameEditText;

    @Event(value = R.id.sureTextView, type = View.OnClickListener.class)
    private void clickSure(View view) {
        // The text is returned exactly as typed, including an empty string; no check is made here.
        String nickname = mNicknameEditText.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("nickname",nickname);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String nickname = getIntent().getExtras().getString("nickname");

        mNicknameEditText.setText(nickname);

    }
}
