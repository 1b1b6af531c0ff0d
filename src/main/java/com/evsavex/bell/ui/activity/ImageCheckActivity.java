package com.evsavex.bell.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.bumptech.glide.Glide;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看原图
 * <p>
 * Shows the image at the URL passed as "userAvatarUrl" (another user's avatar) on black, fitted to
 * the screen. Without it, the signed-in user's home background is shown in its original size.
 * A tap anywhere closes the page.
 */
@ContentView(R.layout.activity_image_check)
public class ImageCheckActivity extends BaseActivity {

    @ViewInject(R.id.ac_image_check_iv)
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("userAvatarUrl");
        if (StringUtil.isEmpty(url)) {
            //首页背景原图
            url = SPUtils.getBannerUrl();
            mImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Glide.with(this).load(url).into(mImageView);
    }

    //点击关闭
    @Event(value = {R.id.ac_image_check_fl, R.id.ac_image_check_iv}, type = View.OnClickListener.class)
    private void clickClose(View view) {
        finish();
    }
}
