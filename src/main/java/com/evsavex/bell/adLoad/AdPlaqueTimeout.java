/*
 * Decides whether and how to show an ad after a timeout and then shows it, either by launching
 * TimeoutAdActivity or by loading an interstitial from one of two ad SDKs. setAdTimeoutType stores
 * the type and calls showTimeoutAd straight away. showTimeoutAd returns early in audit mode, or
 * while the start ad, the in-progress ad or the timeout ad is flagged as showing. The static
 * isShowAdTimeout flag is set before each display path begins, and the callbacks here clear it on
 * load error, close or render failure. setActivity must be called first, because every path uses
 * the stored activity.
 */
package com.evsavex.bell.adLoad;

import android.app.Activity;
import android.content.Intent;

import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.ui.activity.TimeoutAdActivity;
import com.evsavex.bell.util.StringUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class AdPlaqueTimeout {
    private Activity activity;
    /**
     * Static, so every instance and the guard in showTimeoutAd read one shared flag. It stays true
     * from the start of a timeout ad until something clears it.
     */
    public static boolean isShowAdTimeout = false;
    /**
     * Type 1 launches the ad screen and keeps the type. Type 2 launches it and resets the type to
     * 0. Type 3 resets to 0 and loads an interstitial. Any other value shows nothing.
     */
    private int adTimeoutType = 0;
    /**
     * Kept in a field so the listener callbacks, which run after loading, can check the ad, show
     * it and release it; it is set to null after destroy.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;//广点通插屏广告类
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /*--------------------------------------------------超时广告---------------------------------------------------------------*/
    public void setAdTimeoutType(int adType) {
        // Assigned before showing, so showTimeoutAd switches on the new value.
        adTimeoutType = adType;
        showTimeoutAd();
    }
    public int getAdTimeoutType() {
        return adTimeoutType;
    }
    //展示超时广告
    public void showTimeoutAd(){
        // One flag that is still set blocks this call, and nothing is queued for later.
        if(MyApplication.isAuditMode || AdPlaqueStart.isShowAdStartPlash3 ||AdPlaqueIng.isShowAdIng ||
                isShowAdTimeout){
            return;
        }

        switch (adTimeoutType){
            // The type is not reset here, so a later showTimeoutAd call with no new
            // setAdTimeoutType launches the ad screen again once the flags allow it.
            case 1:
                showAdTimeoutSplash3();
                break;
            case 2:
                // Reset before showing, so a repeated showTimeoutAd call without a new type does
                // nothing.
                adTimeoutType = 0;
                showAdTimeoutSplash3();
                break;
            case 3:
                adTimeoutType = 0;
                showAdTimeoutSplash5();
                break;
        }
    }
    //显示超时广告 类型3 闪屏
    public void showAdTimeoutSplash3(){
        // Set before the launch so re-entrant calls are blocked; nothing in this method clears it
        // again.
        isShowAdTimeout = true;
        Intent intent = new Intent(activity, TimeoutAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    //显示超时广告 类型5 插屏（穿山甲，广点通切换）
    public void showAdTimeoutSplash5(){
        isShowAdTimeout = true;
        // The provider is chosen by matching the configured label exactly; any other value,
        // including null, clears the flag right away.
        String adType = MyApplication.mAc.getTimeoutPlaqueType();
        if("头条".equals(adType)){
            loadingTtAd();
        }else if ("腾讯".equals(adType)){
            loadingTxAd();
        }else {
            //未匹配到合适的广告
            isShowAdTimeout = false;
        }
    }

    //加载穿山甲插屏广告
    private TTAdNative ttAdNative = null;
    private void loadingTtAd(){
        // When no ID is configured, the fallback depends on isFullscreen, but both choices are
        // loaded as a full-screen video ad.
        String adId = MyApplication.mAc.getTt_timeout_plaque_adid();
        if(StringUtil.isEmpty(adId)){
            if(MyApplication.mAc.isFullscreen()){
                adId = "TT_FULLSCREEN_PLAQUE_AD_ID";//【头条广告】插屏全屏
            }else {
                adId = "TT_PLAQUE_AD_ID";//【头条广告】插屏
            }
        }
        // The slot asks for a 500 by 500 dp express view in portrait orientation, with deep links
        // enabled.
        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(adId)
                .setExpressViewAcceptedSize(500,500)//设置期望模板广告view的size,单位dp
                .setSupportDeepLink(true)//是否支持DeepLink
                .setOrientation(1)//竖屏
                .setAdLoadType(TTAdLoadType.LOAD)//加载类型：正常拉取广告
                .build();

        // A new native loader is created on each call, bound to the stored activity.
        ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
        ttAdNative.loadFullScreenVideoAd(adslot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // A load failure clears the flag so a later timeout can show an ad.
                isShowAdTimeout = false;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The ad is shown only from this cached callback, and only with a non-null ad; the
                // load callback and the no-argument cached callback do nothing.
                if(ttFullScreenVideoAd == null){
                    isShowAdTimeout = false;
                    return;
                }
                //设置广告与用户交互监听器
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        //广告显示
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //广告中的视频被点击
                    }

                    // Only closing clears the flag; completing or skipping the video leaves it set
                    // until close.
                    @Override
                    public void onAdClose() {
                        //广告被关闭
                        isShowAdTimeout = false;
                    }

                    @Override
                    public void onVideoComplete() {
                        //广告视频播放结束
                    }

                    @Override
                    public void onSkippedVideo() {
                        //跳过广告视频播放
                    }
                });
                // Shown after the listener is attached, so the close event is reported and clears
                // the flag.
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);
            }
        });
    }

    //加载广点通插屏广告
    private void loadingTxAd(){
        // The full-screen branch pairs loadFullScreenAD with showFullScreenAD, and the other
        // branch pairs loadAD with show. Apart from that, the two listeners behave the same.
        if(MyApplication.mAc.isFullscreen()){//加载全屏插屏广告
            UnifiedInterstitialADListener txListenser = new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {}

                @Override
                public void onVideoCached() {}

                @Override
                public void onNoAD(AdError adError) {
                    // No fill clears the flag, then closes, destroys and drops the ad so nothing
                    // holds it.
                    isShowAdTimeout = false;
                    if (null != unifiedInterstitialAD) {
                        unifiedInterstitialAD.close();
                        unifiedInterstitialAD.destroy();
                        unifiedInterstitialAD = null;
                    }
                }

                @Override
                public void onADOpened() {}

                @Override
                public void onADExposure() {}

                @Override
                public void onADClicked() {}

                @Override
                public void onADLeftApplication() {}

                @Override
                public void onADClosed() {
                    isShowAdTimeout = false;
                    if (null != unifiedInterstitialAD) {
                        unifiedInterstitialAD.close();
                        unifiedInterstitialAD.destroy();
                        unifiedInterstitialAD = null;
                    }
                }

                @Override
                public void onRenderSuccess() {
                    // The field may already be null after another callback released it; returning
                    // here leaves the flag as it is.
                    if(null == unifiedInterstitialAD) {//注意这个return
                        return;
                    }
                    // Validity is checked just before showing; an invalid ad is released and the
                    // flag cleared instead.
                    if (unifiedInterstitialAD.isValid()){
                        unifiedInterstitialAD.showFullScreenAD(activity);
                    }else {
                        isShowAdTimeout = false;
                        unifiedInterstitialAD.close();
                        unifiedInterstitialAD.destroy();
                        unifiedInterstitialAD = null;
                    }
                }

                @Override
                public void onRenderFail() {
                    isShowAdTimeout = false;
                    if (null != unifiedInterstitialAD) {
                        unifiedInterstitialAD.close();
                        unifiedInterstitialAD.destroy();
                        unifiedInterstitialAD = null;
                    }
                }
            };
            String adId = MyApplication.mAc.getTx_timeout_plaque_adid();
            if(StringUtil.isEmpty(adId)){
                adId = "TX_FULLSCREEN_PLAQUE_AD_ID";//【腾讯广告】插屏全屏
            }
            // Stored before loading starts, so the callbacks that run later reach this instance
            // through the field.
            unifiedInterstitialAD = new UnifiedInterstitialAD(activity, adId, txListenser);
            unifiedInterstitialAD.loadFullScreenAD();
        }else {//加载插屏广告
            // Same release rules as the full-screen listener; only onRenderSuccess differs,
            // calling show instead of showFullScreenAD.
            UnifiedInterstitialADListener txListenser = new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {}

                @Override
                public void onVideoCached() {}

                @Override
                public void onNoAD(AdError adError) {
                    isShowAdTimeout = false;
                    if (null != unifiedInterstitialAD) {
                        unifiedInterstitialAD.close();
                        unifiedInterstitialAD.destroy();
                        unifiedInterstitialAD = null;
                    }
                }

                @Override
                public void onADOpened() {}

                @Override
                public void onADExposure() {}

                @Override
                public void onADClicked() {}

                @Override
                public void onADLeftApplication() {}

                @Override
                public void onADClosed() {
                    isShowAdTimeout = false;
                    if (null != unifiedInterstitialAD) {
                        unifiedInterstitialAD.close();
                        unifiedInterstitialAD.destroy();
                        unifiedInterstitialAD = null;
                    }
                }

                @Override
                public void onRenderSuccess() {
                    if(null == unifiedInterstitialAD) {//注意这个return
                        return;
                    }
                    if (unifiedInterstitialAD.isValid()) {
                        unifiedInterstitialAD.show();
                    }else {
                        isShowAdTimeout = false;
                        unifiedInterstitialAD.close();
                        unifiedInterstitialAD.destroy();
                        unifiedInterstitialAD = null;
                    }
                }

                @Override
                public void onRenderFail() {
                    isShowAdTimeout = false;
                    if (null != unifiedInterstitialAD) {
                        unifiedInterstitialAD.close();
                        unifiedInterstitialAD.destroy();
                        unifiedInterstitialAD = null;
                    }
                }
            };
            String adId = MyApplication.mAc.getTx_timeout_plaque_adid();
            if(StringUtil.isEmpty(adId)){
                adId = "TX_PLAQUE_AD_ID";//【腾讯广告】插屏
            }
            unifiedInterstitialAD = new UnifiedInterstitialAD(activity, adId, txListenser);
            // Windowed interstitial load; the configured ID falls back to the non-full-screen ID
            // when empty.
            unifiedInterstitialAD.loadAD();
        }
    }


}
