/*
 * Loads and shows one interstitial ad as soon as an instance is constructed, using the platform
 * named by adPlatform: "头条" loads a full-screen video through TTAdManagerHolder, "腾讯" loads a
 * UnifiedInterstitialAD, and any other value does nothing. While the ad is on screen the static
 * isShowAdStartPlash3 flag is true, which the running-interstitial poller checks so it skips its
 * own ads. When the ad closes, the flag is cleared and the registered timeout ad, if any, is asked
 * to show.
 */
package com.evsavex.bell.adLoad;

import android.app.Activity;

import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.util.StringUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 启动时插屏广告
 */

public class AdPlaqueStart {
    /**
     * Public and static so the other ad classes can read it; set only when an ad is about to show,
     * and cleared on close.
     */
    public static boolean isShowAdStartPlash3;//标志是否正在显示插屏广告
    private UnifiedInterstitialAD unifiedInterstitialAD;
    /**
     * Passed to the SDK both when loading and when showing the ad.
     */
    public Activity activity;
    /**
     * Loading starts inside the constructor, so building the object is enough to trigger an ad;
     * the constructor returns before the ad arrives.
     */
    public AdPlaqueStart(Activity activity, String adPlatform) {
        this.activity = activity;
        switch (adPlatform) {
            case "头条":
                loadingTtAd();
                break;
            case "腾讯":
                loadingTxAd();
                break;
            default:
                break;
        }
    }

    /**
     * 显示头条广告
     */
    private void loadingTtAd() {
        // Uses a fixed code id when the configured start id is empty.
        String ID = MyApplication.mAc.getTt_start_adid();
        if(StringUtil.isEmpty(ID)) {
            ID = "946984908";
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ID)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)//广告方向：竖屏
                .setAdLoadType(TTAdLoadType.LOAD)//实时加载
                .build();
        TTAdManagerHolder.get().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // A load failure leaves isShowAdStartPlash3 false, so polling ads are not blocked.
            @Override
            public void onError(int i, String s) {

            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad is ignored and the flag stays false.
                if (ttFullScreenVideoAd == null) {
                    return;
                }
                isShowAdStartPlash3 = true;
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }
                    @Override
                    public void onAdVideoBarClick() {
                    }
                    @Override
                    public void onAdClose() {
                        // Cleared before the timeout ad is asked to show, so neither it nor later
                        // polling ticks are held back by this flag.
                        isShowAdStartPlash3 = false;
                        if (MyApplication.adPlaqueTimeout != null) {
                            MyApplication.adPlaqueTimeout.showTimeoutAd();
                        }
                    }
                    @Override
                    public void onVideoComplete() {

                    }
                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Shows with the HOME_OPEN_BONUS scene, where the running poller uses
                // GAME_GIFT_BONUS.
                ttFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.HOME_OPEN_BONUS, null);
            }
            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * 显示腾讯广告
     */
    private void loadingTxAd() {
        UnifiedInterstitialADListener ADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                //广告加载成功回调
            }
            @Override
            public void onVideoCached() {

            }
            @Override
            public void onNoAD(AdError adError) {
                // With no ad, only the instance is released; the flag was never set, so nothing
                // else changes.
                if (unifiedInterstitialAD != null) {
                    unifiedInterstitialAD.close();
                    unifiedInterstitialAD.destroy();
                    unifiedInterstitialAD = null;
                }
            }
            @Override
            public void onADOpened() {

            }
            @Override
            public void onADExposure() {

            }
            @Override
            public void onADClicked() {

            }
            @Override
            public void onADLeftApplication() {

            }
            @Override
            public void onADClosed() {
                isShowAdStartPlash3 = false;
                if (MyApplication.adPlaqueTimeout != null) {
                    MyApplication.adPlaqueTimeout.showTimeoutAd();
                }
                if (unifiedInterstitialAD != null) {
                    unifiedInterstitialAD.close();
                    unifiedInterstitialAD.destroy();
                    unifiedInterstitialAD = null;
                }
            }
            @Override
            public void onRenderSuccess() {
                // Shows only if the instance still exists and the SDK reports it valid; the flag
                // is set just before showing.
                if (unifiedInterstitialAD != null && unifiedInterstitialAD.isValid()) {
                    isShowAdStartPlash3 = true;
                    unifiedInterstitialAD.show();
                }
            }
            @Override
            public void onRenderFail() {
                // A render failure releases the ad without touching the flag, which is set only on
                // render success.
                if (unifiedInterstitialAD != null) {
                    unifiedInterstitialAD.close();
                    unifiedInterstitialAD.destroy();
                    unifiedInterstitialAD = null;
                }
            }
        };
        String ID = MyApplication.mAc.getTx_start_adid();
        if(StringUtil.isEmpty(ID)) {
            ID = "2062751270329298";
        }
        // Stored in the field before loadAD so the listener callbacks can close and destroy it.
        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, ID, ADListener);
        //调用此方法后广告开始拉取
        unifiedInterstitialAD.loadAD();
    }
}
