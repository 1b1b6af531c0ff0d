/*
 * Sends user feedback. A logged-in user's opinion and contact text go to R_A_UPresenter together
 * with the app version name and a device description. The presenter answers through onSuccess,
 * which closes the screen, or through showTips. Users who are not logged in are sent to
 * LoginActivity instead.
 */
package com.evsavex.bell.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.presenter.R_A_UPresenter;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.R_A_UView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements R_A_UView {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.feedTextView)
    private TextView mFeedTextView;
    @ViewInject(R.id.opinionEditText)
    private EditText mOpinionEditText;
    @ViewInject(R.id.contactEditText)
    private EditText mContactEditText;

    @Event(value = R.id.feedTextView, type = View.OnClickListener.class)
    private void feedBack(View v) {
        if (MyApplication.isLogin() == true) {
            String content = mOpinionEditText.getText().toString();
            String contact = mContactEditText.getText().toString();
            // Checks run in order: if both fields are filled, the feedback is sent; if the opinion
            // is filled but the contact is empty, the user is asked for contact; an empty opinion
            // asks for content even when the contact is filled. Whitespace counts as filled.
            if (content.isEmpty() == false && contact.isEmpty() == false) {
                r_a_uPresenter.feed(content,contact,getVersion(),getHandSetInfo());
            } else if (content.isEmpty() == false && contact.isEmpty() == true) {
                TipsUtils.TipsToastShort("请输入联系方式");
            } else {
                TipsUtils.TipsToastShort("请输入内容");
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Created in onCreate, before any click can reach feedBack.
     */
    private R_A_UPresenter r_a_uPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        r_a_uPresenter = new R_A_UPresenter(this);

    }


    /**
     * 得到版本名
     */
    public String getVersion() {
        try {
            // Flag 0 requests no extra package data; on any failure, null is passed on as the
            // version.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    /**
     * 获取手机信息
     */
    private String getHandSetInfo() {
        // Example: brand B, model M and release 13 give "B(M,13)".
        String handSetInfo = Build.BRAND + "(" + Build.MODEL +","+ Build.VERSION.RELEASE  + ")";
        return handSetInfo;
    }


    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void showTips(String text) {
        TipsUtils.TipsToastShort(text);
    }
}
