/*
 * A centered popup explains the sleep-to-earn rules. showExplainPop splices four caller-supplied
 * hour strings into a fixed Chinese sentence, sets it on the tip view and shows the window. The
 * only dismissal path wired here is the close text.
 */
package popupwindow

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.evsavex.active.R

import utils.ActiveUtil

class ActivityExplainPop(mActivity: Activity) : BasePopupWindow(mActivity) {

    private var tvExplainTip: TextView = popupLayout.findViewById(R.id.tvExplainTip)

    private var tvClose: TextView = popupLayout.findViewById(R.id.tvClose)

    override fun setLayout(): Int {
        return R.layout.popup_activity_explain
    }

    init {
        tvClose.setOnClickListener { dismissWindow() }
    }

    /**
     * The width is the screen width minus ActiveUtil.dip2px(activity, 54f), so the centered dialog
     * is inset from both edges.
     */
    override fun setWindowWidth(): Int {
        return screenWidth - ActiveUtil.dip2px(activity, 54f)
    }

    override fun setWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun setLocate(): Int {
        return Gravity.CENTER
    }

    /**
     * The strings are inserted as given with no validation. The two sleep values form the evening
     * range and the two wakeup values form the next-morning range.
     */
    fun showExplainPop(wakeupStartHour:String,wakeupEndHour:String,sleepStartHour:String,sleepEndHour:String){
        val tipStart="1、睡觉赚金豆，每晚"+sleepStartHour+"到"+sleepEndHour+"点，点击‘开始睡觉’开启睡觉赚金豆模式，次日"
        val tipEnd=wakeupStartHour+"到"+wakeupEndHour+"，点击‘我睡醒了’，就能获得相应睡觉金豆奖励。"
        tvExplainTip.text = tipStart+tipEnd
        showWindow()
    }

}
