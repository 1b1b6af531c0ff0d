/*
 * Shows interstitial ads at configured intervals while the app is running, through one shared
 * instance from getAdPlaqueIng. pollingIngAd posts a runnable on the main looper that calls
 * showAdIngPlash3 and then re-posts itself every three seconds. A tick that finds no interstitial
 * on screen takes the next delay in seconds from getRunningCp and counts it down. It then loads an
 * ad from the platform named by getIngPlaqueType for the current foreground activity. The static
 * isShowAdIng flag stays true from the start of a countdown until the ad closes or fails, so ticks
 * in between do nothing; a close then calls showTimeoutAd.
 */
package com.evsavex.bell.adLoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.ForegroundCallbacks;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.widget.CustomCountDownTimer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 运行中插屏广告
 */
public class AdPlaqueIng {
    private static AdPlaqueIng adPlaqueIng;//广告插屏
    /**
     * Interval in milliseconds between polling ticks, here 3 000.
     */
    private long POLLING_TIME = 3 * 1000L;
    private Handler mHandler = null;//线程
    /**
     * Set here and read by the other interstitial classes; together with their own flags it keeps
     * two interstitials from showing at once.
     */
    public static boolean isShowAdIng;//标志是否正在显示插屏广告
    /**
     * Creates the instance on the first call and returns that same one afterwards, so the delay
     * index and timer persist across callers.
     */
    public static AdPlaqueIng getAdPlaqueIng() {
        if (adPlaqueIng == null) {
            adPlaqueIng = new AdPlaqueIng();
        }
        return adPlaqueIng;
    }


    /**
     * Each run checks for the next ad first and then schedules itself again after POLLING_TIME.
     */
    private final Runnable mTimeCounterRunnable = new Runnable() {
        public void run() {
            showAdIngPlash3();
            getHandler().postDelayed(this, POLLING_TIME);
        }
    };
    /**
     * Created on first use and bound to the main looper, so the polling runnable runs on the UI
     * thread.
     */
    private Handler getHandler() {
        if(mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }



//-------------------------------------------插屏广告
    private CustomCountDownTimer mTimer = null;

    /**
     * Starts polling only when a platform type is configured and the delay list has at least one
     * entry; the first check happens POLLING_TIME after this call, and each call posts the
     * runnable once more.
     */
    public void pollingIngAd() {
        if (!StringUtil.isEmpty(MyApplication.mAc.getIngPlaqueType())  && MyApplication.mAc.getRunningCp() != null && MyApplication.mAc.getRunningCp().size() > 0) {
            getHandler().postDelayed(mTimeCounterRunnable, POLLING_TIME);
        }
    }
    /**
     * Index of the next delay in getRunningCp; it only increases, so each entry is used once.
     * Example: with delays [30, 60] the first free tick starts a 30 000 ms countdown and sets it
     * to 1, the next free tick starts 60 000 ms and sets it to 2, and after that ticks take the
     * else branch.
     */
    private int showTotalNum = 0;
    /**
     * 显示定时
     */
    private void showAdIngPlash3() {
        //间隔启动插屏
        if (MyApplication.mAc.getRunningCp() != null && showTotalNum < MyApplication.mAc.getRunningCp().size()) {
            // Skips this tick while any interstitial (start, timeout or this one) is showing, or
            // in audit mode; the index is not advanced, so the same delay is tried on a later
            // tick.
            if(!MyApplication.isAuditMode && !AdPlaqueStart.isShowAdStartPlash3 && !AdPlaqueTimeout.isShowAdTimeout && !isShowAdIng){
                // Set before the countdown starts so further ticks wait until this cycle ends.
                isShowAdIng = true;
                long time = MyApplication.mAc.getRunningCp().get(showTotalNum)*1000L;
                showTotalNum++;
                // Drops any earlier countdown so only one timer is live.
                cancelTimer();
                mTimer = new CustomCountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                    @Override
                    public void onFinish(long millisUntilFinished) {
                        // Clears the field so a later resumeTimer cannot restart a finished
                        // countdown.
                        cancelTimer();
                        // The current activity is looked up when the countdown finishes, not when
                        // it began, so the ad attaches to whatever screen is in front at that
                        // moment.
                        switch (MyApplication.mAc.getIngPlaqueType()) {
                            case "头条":
                                loadIngTtAd(ForegroundCallbacks.get().getCurrentActivity());
                                break;
                            case "腾讯":
                                loadIngTxAd(ForegroundCallbacks.get().getCurrentActivity());
                                break;
                            default:
                                break;
                        }
                    }
                };
                mTimer.start();
            }
        }else{
            // Reached when the delay list is null or every delay has been used.
            getHandler().removeCallbacks(mTimeCounterRunnable);
        }
    }
    /**
     * Forwards to the pending countdown if there is one and does nothing otherwise; resumeTimer
     * below follows the same rule.
     */
    public void pauseTimer() {
        if (mTimer != null) {
            mTimer.stop();
        }
    }
    public void resumeTimer() {
        if (mTimer != null) {
            mTimer.start();
        }
    }
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    /**
     * 头条显示广告
     */
    private void loadIngTtAd(Activity activity) {
        // Falls back to a fixed code id when the configured one is empty.
        String ID = MyApplication.mAc.getTt_ing_ad_id();
        if (StringUtil.isEmpty(ID)) {
            ID = "946984908";
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ID)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setOrientation(TTAdConstant.VERTICAL)//广告方向：竖屏
                .setAdLoadType(TTAdLoadType.LOAD)//实时加载
                .build();
        TTAdManagerHolder.get().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // Clears the flag so the next polling tick can start another countdown.
                isShowAdIng = false;
            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
            @Override
            public void onFullScreenVideoCached() {

            }
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The ad is shown here, once the video is cached, rather than in
                // onFullScreenVideoAdLoad.
                isShowAdIng = true;

                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }
                    @Override
                    public void onAdVideoBarClick() {
                    }
                    @Override
                    public void onAdClose() {
                        // Ends this cycle and hands over to the timeout ad if one is registered on
                        // the application.
                        isShowAdIng = false;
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
                ttFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }
        });
    }


    /**
     * Holds the ad being loaded or shown; the failure and close callbacks close, destroy and null
     * it.
     */
    private UnifiedInterstitialAD uiAd = null;
    /**
     * 腾讯显示广告
     */
    private void loadIngTxAd(Activity activity) {
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                //广告加载成功回调
            }
            @Override
            public void onVideoCached() {

            }
            @Override
            public void onNoAD(AdError adError) {
                isShowAdIng = false;
                if (uiAd != null) {
                    uiAd.close();
                    uiAd.destroy();
                    uiAd = null;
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
                if (uiAd != null) {
                    uiAd.close();
                    uiAd.destroy();
                    uiAd = null;
                }
                isShowAdIng = false;
                if (MyApplication.adPlaqueTimeout != null) {
                    MyApplication.adPlaqueTimeout.showTimeoutAd();
                }
            }
            @Override
            public void onRenderSuccess() {
                // The null check covers a callback arriving after a failure path has already
                // released the ad.
                if (uiAd != null) {
                    isShowAdIng = true;
                    uiAd.show();
                }

            }
            @Override
            public void onRenderFail() {
                isShowAdIng = false;
                if (uiAd != null) {
                    uiAd.close();
                    uiAd.destroy();
                    uiAd = null;
                }
            }
        };
        String ID = MyApplication.mAc.getTx_ing_ad_id();
        if (StringUtil.isEmpty(ID)) {
            ID = "2062751270329298";
        }
        // Assigned before loadAD so the listener callbacks can reach this instance.
        uiAd = new UnifiedInterstitialAD(activity, ID, adListener);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)// 设置自动播放时，是否静音
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)// 总是自动播放
                .build();
        uiAd.setVideoOption(videoOption);
        //调用此方法后广告开始拉取
        uiAd.loadAD();
    }
}
