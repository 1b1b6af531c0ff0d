/*
 * Shows a centered reward popup in one of three states: a reward with a watch-video button, a
 * reward with a plain close button, or a countdown that reveals another button when it ends. Each
 * show method sets type, resets which of the four action views is visible, then calls showWindow.
 * type decides whether tapping tvRewardText1 starts an incentive video on the saved fragment. Only
 * one CountDownTimer is held in timer, and a new countdown starts only after cancelTimer has
 * cleared the old one. Every click target closes the window.
 */
package popupwindow

import android.app.Activity
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.evsavex.active.R

import utils.ActiveUtil
import utils.AdIncentiveVideo

/**
 * 激励视频奖励弹窗
 */
class RewardListeningPop(activity: Activity) : BasePopupWindow(activity), View.OnClickListener {

    /**
     * Only showWindowReward1 sets this, and it is also the only method that makes type 2, so the
     * video branch in onClick never reads it as null.
     */
    private var mFragment: Fragment? = null

    private var timer: CountDownTimer? = null
    /**
     * The value is 0 before any show call, 2 after showWindowReward1, and 3 after
     * showWindowReward2 or setVideoTime; only 2 makes onClick start a video.
     */
    private var type = 0

    private var tvRewardNumber: TextView? = null
    private var tvRewardTitle: TextView? = null
    private var tvRewardText1: TextView? = null
    private var tvRewardText2: TextView? = null
    private var tvRewardText3: TextView? = null
    private var tvRewardText4: LinearLayout? = null
    private var tvVideoTime: TextView? = null
    private var ivRewardClose: ImageView? = null
    private var tvRewardSure: FrameLayout? = null

    init {
        popupWindow.isDismiss = false
        tvRewardNumber = popupLayout.findViewById(R.id.tvRewardNumber)
        tvRewardTitle = popupLayout.findViewById(R.id.tvRewardTitle)
        tvRewardText1 = popupLayout.findViewById(R.id.tvRewardText1)
        tvRewardText2 = popupLayout.findViewById(R.id.tvRewardText2)
        tvRewardText3 = popupLayout.findViewById(R.id.tvRewardText3)
        tvRewardText4 = popupLayout.findViewById(R.id.tvRewardText4)
        tvVideoTime = popupLayout.findViewById(R.id.tvVideoTime)
        ivRewardClose = popupLayout.findViewById(R.id.ivRewardClose)
        tvRewardSure = popupLayout.findViewById(R.id.tvRewardSure)
        ivRewardClose!!.setOnClickListener(this)
        tvRewardText1!!.setOnClickListener(this)
        tvRewardText2!!.setOnClickListener(this)
        tvRewardText3!!.setOnClickListener(this)
        tvRewardText4!!.setOnClickListener(this)
    }


    override fun setLayout(): Int {
        return R.layout.popup_reward_listening
    }

    override fun setWindowWidth(): Int {
        return screenWidth - ActiveUtil.dip2px(activity, 54f)
    }

    override fun onClick(v: View?) {
        if (v == tvRewardText1) {
            // type is 2 for both t values of showWindowReward1, but tvRewardText1 is only visible
            // when t is 1, so only that variant can reach this branch.
            if (type == 2) {
                // 点击启动视频
                val adVideo = AdIncentiveVideo.getAdVideo()
                adVideo.lookAd(mFragment!!)
            }
            closeWindow()
        } else if (v == ivRewardClose) {
            closeWindow()
        } else if (v == tvRewardText2) {
            closeWindow()
        } else if (v == tvRewardText3) {
            closeWindow()
        } else if (v == tvRewardText4) {
            closeWindow()
        }
    }

    /**
     * t 1 普通奖励 2 翻倍奖励
     */
    fun showWindowReward1(coins: Int, t: Int, fragment: Fragment) {
        type = 2
        mFragment = fragment
        // Stops any countdown left from setVideoTime, so that its onFinish cannot later make
        // tvRewardText3 visible over this layout.
        cancelTimer()
        tvRewardSure!!.setBackgroundResource(R.drawable.shape_reward_sure)
        tvRewardNumber!!.text = coins.toString()
        tvRewardText3!!.visibility = View.GONE
        tvRewardText4!!.visibility = View.GONE
        // Any t other than 1 or 2 leaves the title and the first two buttons as an earlier call
        // set them.
        if (t == 1) {
            tvRewardTitle!!.text = "恭喜获得\n整点奖励"
            tvRewardText1!!.visibility = View.VISIBLE
            tvRewardText2!!.visibility = View.GONE
        } else if (t == 2) {
            tvRewardTitle!!.text = "恭喜获得\n翻倍整点奖励"
            tvRewardText1!!.visibility = View.GONE
            tvRewardText2!!.visibility = View.VISIBLE
        }
        showWindow()
    }

    fun showWindowReward2(coins: Int, title: String?) {
        type = 3
        cancelTimer()
        tvRewardSure!!.setBackgroundResource(R.drawable.shape_reward_sure)
        tvRewardNumber!!.text = coins.toString()
        tvRewardTitle!!.text = title
        tvRewardText1!!.visibility = View.GONE
        tvRewardText2!!.visibility = View.VISIBLE
        tvRewardText3!!.visibility = View.GONE
        tvRewardText4!!.visibility = View.GONE
        showWindow()
    }

    /**
     * 设置视频播放倒计时
     *
     * @param waitseconds 剩余等待秒数
     */
    fun setVideoTime(waitseconds: Int) {
        // Sets a non-video state, so tapping any button here only closes the window.
        type = 3
        tvRewardText1!!.visibility = View.GONE
        tvRewardText2!!.visibility = View.GONE
        // For example, waitseconds 30 shows tvRewardText4 on the timer background and counts down
        // 30 seconds, while 0 or a negative value shows tvRewardText3 at once.
        if (waitseconds > 0) {
            tvRewardText3!!.visibility = View.GONE
            tvRewardText4!!.visibility = View.VISIBLE
            tvRewardSure!!.setBackgroundResource(R.drawable.shape_reward_time)
            // If a timer already exists, it keeps its old duration, because setRewardCountdown
            // only creates a timer when timer is null.
            setRewardCountdown(waitseconds)
        } else {
            cancelTimer()
            tvRewardText3!!.visibility = View.VISIBLE
            tvRewardText4!!.visibility = View.GONE
            tvRewardSure!!.setBackgroundResource(R.drawable.shape_reward_sure)
        }
        showWindow()
    }

    private fun setRewardCountdown(time: Int) {
        if (timer == null) {
            // Multiplies by a Long so that large second counts cannot overflow Int, and ticks
            // every 1000 ms.
            timer = object : CountDownTimer(time * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // millisUntilFinished is narrowed to Int before it is formatted; the first
                    // tick of a 30-second countdown passes about 30000.
                    if (tvVideoTime != null) tvVideoTime!!.text =
                        ActiveUtil.getTime(millisUntilFinished.toInt())
                }

                override fun onFinish() {
                    // When the activity counts as destroyed, this returns before cancelTimer, so
                    // timer stays set and no new countdown starts until cancelTimer is called.
                    if (ActiveUtil.isDestroy(activity)) return
                    // Clears timer so that the next setVideoTime can start a fresh countdown.
                    cancelTimer()
                    tvRewardText3!!.visibility = View.VISIBLE
                    tvRewardText4!!.visibility = View.GONE
                }
            }.start()
        }
    }

    /**
     * Does nothing when no timer exists, so it can be called more than once.
     */
    fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    override fun setLocate(): Int {
        return Gravity.CENTER
    }

    override fun setWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

}
