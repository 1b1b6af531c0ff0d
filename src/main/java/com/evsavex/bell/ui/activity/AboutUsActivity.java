/*
 * Shows the about screen: the version text view gets a fixed app title followed by the version
 * name from BellUtil, and the toolbar's navigation button closes the activity.
 */
package com.evsavex.bell.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.util.BellUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_client_version)
    private TextView mTvClientVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a version name of 1.2 yields the title followed by " (V1.2)".
        mTvClientVersion.setText("手机铃声库" + " (V" + BellUtil.getVersionName(this) + ")");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
