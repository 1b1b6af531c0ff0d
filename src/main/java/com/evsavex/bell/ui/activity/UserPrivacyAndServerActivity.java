/*
 * Shows either the user agreement or the privacy page in a WebView from the X5 browser SDK
 * (com.tencent.smtt.sdk), chosen by a boolean extra. Callers open it through startActivity, which
 * sets the extra that onCreate reads to pick the title and URL; onDestroy then releases the
 * WebView.
 */
package com.evsavex.bell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户协议与隐私保护
 */
@ContentView(R.layout.acitvity_privacy_and_server)
public class UserPrivacyAndServerActivity extends BaseActivity {


    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.webView)
    private WebView webView;


    /**
     * isServer true asks for the user agreement and false for the privacy page; the key written
     * here must match the one read in onCreate.
     */
    public static void startActivity(Context context, boolean isServer) {
        Intent intent = new Intent(context, UserPrivacyAndServerActivity.class);
        intent.putExtra("isUserServer", isServer);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            toolbar.setNavigationOnClickListener(v -> finish());
            // A missing extra defaults to true, so an Intent built without it shows the user
            // agreement.
            boolean isUserServer = getIntent().getBooleanExtra("isUserServer", true);
            if (isUserServer) {
                toolbar.setTitle("用户协议");
                webView.loadUrl("http://terms.example/ls/2/rules.html");
            } else {
                toolbar.setTitle("隐私保护");
                webView.loadUrl("http://terms.example/ls/2/privacy.html");
            }



        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The null check skips destroy when the field was never set.
            webView.destroy();
        }
    }
}
