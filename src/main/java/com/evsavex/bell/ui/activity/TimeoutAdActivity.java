/*
 * Shows one splash ad from whichever SDK MyApplication.mAc names as the timeout start type, and
 * closes itself when that ad ends or fails. onCreate picks the loader, and each loader's listener
 * calls finish on close, dismissal, no fill or failure. onDestroy then clears
 * AdPlaqueTimeout.isShowAdTimeout and moves an ad timeout type of 1 to 3 on the shared
 * MyApplication.adPlaqueTimeout.
 */
package com.evsavex.bell.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.adLoad.AdPlaqueTimeout;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.statusbar.StatusBarUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 超时其他页面   广告页面
 */
public class TimeoutAdActivity extends Activity {
    private FrameLayout flt_advertisement;
    private TextView tv_jump;
    private SplashAD mSplashAD;//腾讯需要的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        // The status bar is made transparent before the layout is set, so the ad can draw under
        // it.
        setContentView(R.layout.activity_timeout_ad);
        flt_advertisement = findViewById(R.id.flt_advertisement);
        tv_jump = findViewById(R.id.tv_jump);
        // For any value other than the two platform strings, no ad is requested and nothing here
        // finishes the activity.
        String advsplashAdPriority = MyApplication.mAc.getTimeoutStartType();
        if ("头条".equals(advsplashAdPriority)) {
            loadToutiaoSplashAd();
        } else if ("腾讯".equals(advsplashAdPriority)) {
            initTenCentAdvertisement();
            // Only the SplashAD path gets the skip label, and tapping it simply finishes the
            // activity.
            tv_jump.setVisibility(View.VISIBLE);
            tv_jump.setOnClickListener(v -> finish());
        }
    }

    private void loadToutiaoSplashAd() {
        // Uses the timeout ad id from the app config, or the built-in code id when that is empty,
        // and sizes the request like the launch splash, adding the status bar height to the screen
        // height.
        String tt_timeout_adid = MyApplication.mAc.getTt_timeout_adid();
        String codeId = tt_timeout_adid;
        if (StringUtil.isEmpty(codeId)) {
            codeId = "YOUR_TT_TIMEOUT_CODE_ID";
        }
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        int height = dm.heightPixels + statusBarHeight;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setImageAcceptedSize(ScreenUtil.getWidthPX(this), ScreenUtil.getHeightPX(this))
                .setExpressViewAcceptedSize(ScreenUtil.px2dip(this, (dm.widthPixels)), ScreenUtil.px2dip(this, (height)))
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(this);
        // A load or render failure finishes at once; a rendered ad replaces the container content
        // and finishes the activity when it closes.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                finish();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        flt_advertisement.removeAllViews();
                        finish();
                    }
                });
                flt_advertisement.removeAllViews();
                ad.showSplashView(flt_advertisement);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                finish();
            }
        }, 3600);
    }

    //腾讯广告视频提前加载
    private void initTenCentAdvertisement() {
        // Fetches a full-screen ad without showing it; onADLoaded then shows it in the container,
        // and dismissal or no fill finishes the activity.
        String tx_timeout_adid = MyApplication.mAc.getTx_timeout_adid();
        String codeId = tx_timeout_adid;
        if (StringUtil.isEmpty(codeId)) {
            codeId = "YOUR_TX_TIMEOUT_CODE_ID";
        }
        mSplashAD = new SplashAD(this, codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                finish();
            }

            @Override
            public void onNoAD(AdError error) {
                finish();
            }

            @Override
            public void onADPresent() {
                LogUtils.LogE("==", "onADPresent");
            }

            @Override
            public void onADClicked() {
                LogUtils.LogE("==", "onADClicked");
            }

            @Override
            public void onADTick(long l) {
                LogUtils.LogE("==", "onADTick");
            }

            @Override
            public void onADExposure() {
                LogUtils.LogE("==", "onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                if (mSplashAD != null) {
                    mSplashAD.showFullScreenAd(flt_advertisement);
                }
            }
        });
        mSplashAD.fetchFullScreenAdOnly();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit path, whether an ad showed or not, clearing the shared flag and
        // turning a timeout type of 1 into 3; other types are left as they are.
        AdPlaqueTimeout.isShowAdTimeout = false;
        if (MyApplication.adPlaqueTimeout != null && MyApplication.adPlaqueTimeout.getAdTimeoutType() == 1) {
            MyApplication.adPlaqueTimeout.setAdTimeoutType(3);
        }
    }

    private void initStatusBar() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
    }
}
