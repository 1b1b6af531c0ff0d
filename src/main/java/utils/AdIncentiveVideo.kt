/*
 * Runs one rewarded-video ad flow at a time for a fragment: lookAd stores the fragment, shows a
 * waiting indicator and loads an ad through TTAdSdk, then the load callback hides the indicator
 * and shows the ad in the fragment's activity. The ad listener records in ttRewardVerify whether
 * the SDK reported a valid reward, and on close grants the reward once if that flag is set. A
 * RedEnvelopeFragment is driven directly, while any other fragment is reached through
 * HourRewardEvent posts on EventBus. Each end of the flow clears the stored fragment and ad
 * native, so the next lookAd starts fresh.
 */
package utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import event.HourRewardEvent
import fragment.RedEnvelopeFragment
import org.greenrobot.eventbus.EventBus

/**
 * 激励视频
 */
object AdIncentiveVideo {

    fun getAdVideo(): AdIncentiveVideo {
        if (adIncentiveVideo == null) {
            adIncentiveVideo = AdIncentiveVideo
        }
        return adIncentiveVideo!!
    }

    /**
     * The fragment must be set before showLoading and loadTtAd, since both read it and loadTtAd
     * dereferences it to build the ad native.
     */
    fun lookAd(fragment: Fragment) {
        this.fragment = fragment
        showLoading()
        loadTtAd()
    }

    /**
     * A null fragment means the flow was already released, so nothing is granted.
     */
    internal fun receiveReward() {
        if (fragment == null) {
            return
        }
        when (fragment) {
            is RedEnvelopeFragment ->
                (fragment as RedEnvelopeFragment).getActivePresenter().taskWatchVideoResult()
            else ->
                EventBus.getDefault().post(HourRewardEvent(4))
        }
    }

    /**
     * Other fragments get HourRewardEvent(5) instead, so a listener elsewhere must show the
     * indicator.
     */
    private fun showLoading() {
        if (fragment == null) {
            return
        }
        when (fragment) {
            is RedEnvelopeFragment ->
                (fragment as RedEnvelopeFragment).showWaitWindow()
            else ->
                EventBus.getDefault().post(HourRewardEvent(5))
        }
    }

    internal fun hideLoading() {
        if (fragment == null) {
            return
        }
        when (fragment) {
            is RedEnvelopeFragment ->
                (fragment as RedEnvelopeFragment).hideWaitWindow()
            else ->
                EventBus.getDefault().post(HourRewardEvent(6))
        }
    }

    /**
     * Dropping the ad native as well makes the next load build it from the next fragment's context
     * rather than from one whose activity may be destroyed.
     */
    private fun releaseFragment() {
        fragment = null
        mTTAdNative = null
    }

    /**
     * Set by onRewardVerify or onRewardArrived, cleared on video error or load error, and consumed
     * in onAdClose.
     */
    internal var ttRewardVerify: Boolean = false
    var adid: String = ""
        get() {
            return field
        }
        set(id) {
            field = id
        }
    internal var fragment: Fragment? = null
    private var adIncentiveVideo: AdIncentiveVideo? = null
    private var mTTAdNative: TTAdNative? = null

    private fun loadTtAd() {
        // The ad native is built from the current fragment's context and released with the
        // fragment when the ad flow ends.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(fragment!!.context)
        }
        // An empty adid falls back to a fixed code id, and that value stays in adid for later
        // loads.
        if (ActiveUtil.isEmpty(adid)) {
            adid = "946531011"
        }
        val adSlot = AdSlot.Builder()
            .setCodeId(adid)
            .setExpressViewAcceptedSize(1080f, 1920f)
            .setOrientation(1)//设置视频方向
            .setAdLoadType(TTAdLoadType.LOAD)//预缓存类型，可选值：TTAdLoadType.LOAD，TTAdLoadType.PRELOAD
            .build()
        mTTAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                if (fragment == null) {
                    return
                }
                // If the host activity is gone, the flow ends without showing a dialog or touching
                // the indicator.
                if (ActiveUtil.isDestroy(fragment!!.activity)) {
                    releaseFragment()
                    return
                }
                ActiveUtil.showSureDialog5(
                    fragment!!.context,
                    "没有匹配到视频可以观看，请稍后重试；或者切换网络重新尝试"
                )
                hideLoading()
                // Resetting here keeps a flag left over from an earlier ad from granting a reward
                // in a later flow.
                ttRewardVerify = false
                releaseFragment()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                if (ActiveUtil.isDestroy(fragment!!.activity)) {
                    releaseFragment()
                    return
                }
                // The loading indicator is hidden before the ad is shown, so it does not stay up
                // behind the ad.
                hideLoading()
                ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {

                    }

                    override fun onAdVideoBarClick() {

                    }

                    // The reward is granted on close, not on verify, and the flag is cleared
                    // before receiveReward so a second close cannot grant again.
                    override fun onAdClose() {
                        if (ttRewardVerify) {
                            ttRewardVerify = false
                            receiveReward()
                        }
                        releaseFragment()
                    }

                    override fun onVideoComplete() {

                    }

                    // A playback error drops any verification seen so far, so closing afterward
                    // grants nothing.
                    override fun onVideoError() {
                        ttRewardVerify = false
                    }

                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String,
                        errorCode: Int,
                        errorMsg: String
                    ) {
                        ttRewardVerify = rewardVerify
                    }

                    override fun onSkippedVideo() {

                    }

                    // Either reward callback can set or clear the flag, and whichever runs last
                    // before close decides the outcome.
                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                        ttRewardVerify = isRewardValid
                    }
                })
                ad.showRewardVideoAd(fragment!!.activity)
            }

            override fun onRewardVideoCached() {

            }

            override fun onRewardVideoCached(cachedAd: TTRewardVideoAd?) {

            }
        })
    }
}
