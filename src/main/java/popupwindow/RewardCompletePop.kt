/*
 * Shows a centered popup that wraps its content in height, with a title, a tip and one button. One
 * of five show methods fills these in and then calls showWindow, and tapping the button calls
 * dismissWindow. Each show method sets all three texts, so a reused instance never keeps text left
 * over from an earlier call.
 */
package popupwindow

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.evsavex.active.R

import utils.ActiveUtil

/**
 * 领取完成
 */
class RewardCompletePop(mActivity: Activity) : BasePopupWindow(mActivity) {

    /**
     * These views are looked up once, after the base constructor runs. The init block and every
     * show method force-unwrap them, so the layout must contain all three ids.
     */
    private var tvRewardTitle: TextView? = popupLayout.findViewById(R.id.tvRewardTitle)
    private var tvRewardText2: TextView? = popupLayout.findViewById(R.id.tvRewardText2)
    private var tvCompleteTip: TextView? = popupLayout.findViewById(R.id.tvCompleteTip)


    init {
        tvRewardText2!!.setOnClickListener { dismissWindow() }
    }



    override fun setLayout(): Int {
        return R.layout.popup_reward_complete
    }

    override fun setWindowWidth(): Int {
        // The popup is narrower than the screen by the pixel value that ActiveUtil.dip2px returns
        // for 54, which leaves a margin at the sides.
        return screenWidth - ActiveUtil.dip2px(activity, 54f)
    }

    fun showCompleteVideo() {
        tvRewardTitle!!.text = "领取机会已用完"
        tvCompleteTip!!.text = "今日领取机会已用完，记得明日再来哦"
        tvRewardText2!!.text = "我知道了"
        showWindow()
    }

    fun showCompleteShare() {
        tvRewardTitle!!.text = "分享成功"
        tvCompleteTip!!.text = "今日分享奖励已领完，记得明日再来哦"
        tvRewardText2!!.text = "我知道了"
        showWindow()
    }

    fun showCompleteCmt(msg:String?) {
        tvRewardTitle!!.text = "好评完成"
        // Unlike the fixed-text variants, the tip text comes from the caller, and a null msg is
        // passed straight to the TextView.
        tvCompleteTip!!.text = msg
        tvRewardText2!!.text = "我知道了"
        showWindow()
    }

    fun showSleep(msg:String?) {
        tvRewardTitle!!.text = "睡觉打卡成功"
        tvCompleteTip!!.text = msg
        tvRewardText2!!.text = "我知道啦"
        showWindow()
    }

    fun showGetUp(msg:String?) {
        tvRewardTitle!!.text = "起床打卡成功"
        tvCompleteTip!!.text = msg
        tvRewardText2!!.text = "我知道啦"
        showWindow()
    }

    override fun setLocate(): Int {
        return Gravity.CENTER
    }

    override fun setWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

}
