/*
 * Shows the teen-mode introduction, with the title, button text and icon chosen by whether a
 * stored teen-mode code exists. The button opens TeenCloseActivity when a code is stored and
 * TeenOpen1Activity when it is not. When a child screen started with REQUEST_CODE_TEEN returns
 * RESULT_OK, this screen passes RESULT_OK to its own caller and finishes, so the change reaches
 * the screen that opened it.
 */
package com.evsavex.bell.ui.activity.teen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 青少年模式介绍
 */
@ContentView(R.layout.activity_teen_introduce)
public class TeenIntroduceActivity extends BaseActivity {

    /**
     * TeenCloseActivity.start uses the literal 1, which has to stay equal to this value for the
     * result check below to match.
     */
    public static final int REQUEST_CODE_TEEN = 1;

    @ViewInject(R.id.ivTeenIcon)
    private ImageView ivTeenIcon;
    @ViewInject(R.id.tvTeenSure)
    private TextView tvTeenSure;
    @ViewInject(R.id.tvTeenTitle)
    private TextView tvTeenTitle;
    @ViewInject(R.id.tvTeenInfo)
    private TextView mTvTeenInfo;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, TeenIntroduceActivity.class), REQUEST_CODE_TEEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        initListener();

    }

    private void init() {
        // A non-empty stored code means teen mode is on. The state is read once, when the screen
        // is created.
        if (!StringUtil.isEmpty(SPUtils.getTeenModeCode())) {
            tvTeenTitle.setText("青少年模式已开启");
            tvTeenSure.setText("关闭青少年模式");
            ivTeenIcon.setImageResource(R.mipmap.ic_teen_yes);
        } else {
            tvTeenTitle.setText("青少年模式介绍");
            tvTeenSure.setText("开启青少年模式");
            ivTeenIcon.setImageResource(R.mipmap.ic_teen_no);
        }

        // The info string resource holds HTML markup, which Html.fromHtml renders as styled text.
        mTvTeenInfo.setText(Html.fromHtml(getResources().getString(R.string.teen_introduce_info)));
    }

    private void initListener() {
        toolbar.setOnClickListener(view -> finish());
        tvTeenSure.setOnClickListener(view -> {
            // The stored code is read again at click time instead of reusing the state from init,
            // so the button acts on the current mode.
            if (!StringUtil.isEmpty(SPUtils.getTeenModeCode())) {
                TeenCloseActivity.start(this);
            } else {
                TeenOpen1Activity.start(this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only success is forwarded. A cancelled child or another request code leaves this screen
        // open.
        if (REQUEST_CODE_TEEN == requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
