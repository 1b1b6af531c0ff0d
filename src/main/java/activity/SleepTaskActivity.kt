/*
 * Shows a sleep and wake-up check-in screen: on start it asks ActivePresenter for the sleep
 * config, and results come back through callBackData. The type-1 result fills the four hour
 * strings, picks a greeting, and sets the check-in button's state in its tag. When no window is
 * open, it starts a CountDownTimer to the next window; when that timer finishes, the config is
 * requested again, so the screen redraws itself. After a sleep or wake-up result (types 3 and 4),
 * the config is requested again, so the button state always comes from the latest server data.
 */
package activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import bean.SleepBean
import bean.TaskMakeChangeEvent

import com.evsavex.active.R
import com.gyf.immersionbar.ImmersionBar

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_sleep_task.*

import org.greenrobot.eventbus.EventBus

import popupwindow.ActivityExplainPop
import popupwindow.RewardCompletePop
import popupwindow.RewardListeningPop

import presenter.ActivePresenter

import utils.ActiveUtil

class SleepTaskActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_sleep_task
    }

    /**
     * Single countdown; only one runs at a time because setRewardCountdown skips creation while
     * this is non-null.
     */
    private var timer: CountDownTimer? = null
    private var mActivePresenter: ActivePresenter? = null

    /**
     * Creates the presenter lazily on first use and reuses it afterwards.
     */
    private fun getActivePresenter(): ActivePresenter {
        if (mActivePresenter == null) {
            mActivePresenter = ActivePresenter(this)
        }
        return mActivePresenter!!
    }

    /**
     * "HH:00" labels filled by the type-1 callback and reused in the popups' texts.
     */
    private var wakeupStartHour = ""
    private var wakeupEndHour = ""
    private var sleepStartHour = ""
    private var sleepEndHour = ""

    override fun init(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarView(status_bar_view)
                .statusBarColor(R.color.color_3F4150)
                .autoDarkModeEnable(true)
                .statusBarDarkFont(true)
                .init()
        getActivePresenter().requestSleepConfig()
        ivClose.setOnClickListener { finish() }
        tvExplain.setOnClickListener {
            if (!ActiveUtil.isFastDoubleClick()) {
                ActivityExplainPop(this@SleepTaskActivity).showExplainPop(wakeupStartHour, wakeupEndHour, sleepStartHour, sleepEndHour)
            }
        }
        // The tag holds the state set by callBackData: 1 means the sleep check-in is open, 2 the
        // wake-up check-in is open, 3 means wake-up is blocked because there was no sleep
        // check-in, and 4 means no window is open. The tag is null until the first config arrives,
        // so early taps do nothing.
        flClockInSure.setOnClickListener {
            if (flClockInSure.tag == null) {
                return@setOnClickListener
            }
            when (flClockInSure.tag as Int) {
                1 -> {
                    getActivePresenter().requestSleepSleep()
                }
                2 -> {
                    getActivePresenter().requestSleepWakeUp()
                }
                3 -> {
                    ActiveUtil.ToastLong(this@SleepTaskActivity, "您未进行睡眠打卡，无法进行起床打卡")
                }
                4 -> {
                    ActiveUtil.ToastShort(this@SleepTaskActivity, "未到打卡时间")
                }
            }
        }
    }

    /**
     * May be called off the main thread, so the work is posted to the UI thread. isFinishing is
     * checked again inside the posted block because the activity can finish between the post and
     * the run.
     */
    override fun callBackData(type: Int, any: Any?) {
        if (isFinishing) {
            return
        }
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            when (type) {
                3 -> {
                    getActivePresenter().requestSleepConfig()
                    // Shows the wake-up window in the popup text, prompting the user to check in
                    // at wake-up next.
                    RewardCompletePop(this@SleepTaskActivity).showSleep(wakeupStartHour + "-" + wakeupEndHour + "进行起床打卡赚金豆")
                }
                4 -> {
                    EventBus.getDefault().post(TaskMakeChangeEvent(2))
                    getActivePresenter().requestSleepConfig()
                    // An Int result carries a reward amount for the wake-up popup. A String result
                    // shows the sleep window instead.
                    if (any is Int) {
                        RewardListeningPop(this@SleepTaskActivity).showWindowReward2(any.toInt(), "起床打卡成功\n恭喜获得金豆奖励")
                    } else if (any is String) {
                        val s = "$sleepStartHour-$sleepEndHour" + "进行睡觉打卡赚金豆"
                        RewardCompletePop(this@SleepTaskActivity).showGetUp(s)
                    }
                }
                1 -> {
                    if (any is SleepBean) {
                        val sleep_starthour = any.sleep_starthour
                        val sleep_endhour = any.sleep_endhour
                        val wakeup_starthour = any.wakeup_starthour
                        val wakeup_endhour = any.wakeup_endhour
                        sleepStartHour = "${ActiveUtil.zeroFill2(sleep_starthour)}:00"
                        sleepEndHour = "${ActiveUtil.zeroFill2(sleep_endhour)}:00"
                        wakeupStartHour = "${ActiveUtil.zeroFill2(wakeup_starthour)}:00"
                        wakeupEndHour = "${ActiveUtil.zeroFill2(wakeup_endhour)}:00"
                        tvTimeAllOne.text = "$sleepStartHour-$sleepEndHour" + "进行睡眠打卡"
                        tvTimeAllTwo.text = "$wakeupStartHour-$wakeupEndHour" + "进行起床打卡"

                        // The result is read as an hour number. Hour 0 is changed to 24, so at
                        // 00:30 with a sleep start of 20, the greeting falls through every check
                        // to the evening case.
                        var nowHour = ActiveUtil.timeFormat6(System.currentTimeMillis())
                        if (nowHour.toInt() == 0) {
                            nowHour = "24"
                        }
                        ivModelIcon.visibility = View.VISIBLE
                        tvNoWakeupClockIn.visibility = View.GONE
                        // Before the wake-up start hour counts as early morning, and before noon
                        // as morning. After that, anything before the sleep start hour is
                        // afternoon, and the rest is evening.
                        if (nowHour.toInt() < wakeup_starthour) {
                            //凌晨
                            tvSleepTitle.text = "嗨，凌晨好"
                            ivModelIcon.setImageResource(R.mipmap.ic_sleep_night)
                        } else if (nowHour.toInt() < 12) {
                            //早上
                            tvSleepTitle.text = "嗨，早上好"
                            ivModelIcon.setImageResource(R.mipmap.ic_sleep_sun)
                        } else if (nowHour.toInt() < sleep_starthour.toInt()) {
                            //下午
                            tvSleepTitle.text = "嗨，下午好"
                            ivModelIcon.setImageResource(R.mipmap.ic_sleep_sun)
                        } else {
                            //晚上
                            tvSleepTitle.text = "嗨，晚上好"
                            ivModelIcon.setImageResource(R.mipmap.ic_sleep_night)
                        }
                        // The sleep window is open only while sleep_starthour <= nowHour <
                        // sleep_endhour and no sleep check-in exists. For example, with 20–24 at
                        // 21:10, nowHour 21 opens it. At 00:10, nowHour is 24, which is not below
                        // 24.
                        if ((sleep_starthour.toInt() <= nowHour.toInt() && sleep_endhour.toInt() > nowHour.toInt()) && !any.isSleepClockIn) {
                            tvSleepTime.text = "${sleepStartHour}-${sleepEndHour}" + "期间开启睡眠打卡赚金豆"
                            // Stops any countdown, since a window is already open.
                            cancelSleepRewardTimer()
                            tvClockInTip.visibility = View.VISIBLE
                            tvTime.visibility = View.GONE
                            tvTimeTip.visibility = View.GONE
                            tvClockIn.text = "我睡觉啦"
                            flClockInSure.setBackgroundResource(R.drawable.shape_sleep_sure)
                            flClockInSure.tag = 1
                        } else if ((wakeup_starthour <= nowHour.toInt()) && (wakeup_endhour > nowHour.toInt()) && !any.isWakeupClockIn) {
                            tvSleepTime.text = "${wakeupStartHour}-${wakeupEndHour}" + "期间开启起床打卡赚金豆"
                            cancelSleepRewardTimer()
                            tvClockInTip.visibility = View.VISIBLE
                            tvTime.visibility = View.GONE
                            tvTimeTip.visibility = View.GONE
                            tvClockIn.text = "我起床啦"
                            flClockInSure.setBackgroundResource(R.drawable.shape_sleep_sure)
                            flClockInSure.tag = 2
                            // Without a sleep check-in, the open wake-up window is shown but
                            // blocked by tag 3.
                            if (!any.isSleepClockIn) {
                                tvNoWakeupClockIn.visibility = View.VISIBLE
                                tvClockIn.text = "未进行睡眠打卡"
                                flClockInSure.setBackgroundResource(R.drawable.shape_sleep_no)
                                flClockInSure.tag = 3
                            }
                        } else {
                            tvClockIn.text = "未到打卡时间"
                            flClockInSure.setBackgroundResource(R.drawable.shape_sleep_no)
                            flClockInSure.tag = 4

                            ivModelIcon.visibility = View.GONE
                            tvClockInTip.visibility = View.GONE
                            tvTime.visibility = View.VISIBLE
                            tvTimeTip.visibility = View.VISIBLE
                            val date: Date
                            var date8 = ""
                            // Counts down to the wake-up start when wake-up is still pending
                            // before its end hour, or when the user has already checked in for
                            // sleep; otherwise it counts down to the sleep start.
                            if ((!any.isWakeupClockIn && nowHour.toInt() < wakeup_endhour) || any.isSleepClockIn) {
                                // Both check-ins are done, so the target is today at the sleep
                                // start hour.
                                if (any.isWakeupClockIn && any.isSleepClockIn) {
                                    // 最后一次睡觉时间
                                    tvSleepTime.text = "${sleepStartHour}-${sleepEndHour}" + "期间开启睡眠打卡赚金豆"
                                    tvTimeTip.text = "后开启睡眠打卡"
                                    date8 = ActiveUtil.timeFormat8(System.currentTimeMillis()) + " " + ActiveUtil.zeroFill2(sleep_starthour) + ":00:00"
                                } else {
                                    //起床
                                    tvSleepTime.text = "${wakeupStartHour}-${wakeupEndHour}" + "期间开启起床打卡赚金豆"
                                    tvTimeTip.text = "后开启起床打卡"

                                    // After the wake-up start (excluding the midnight value 24),
                                    // the target date comes from ActiveUtil.getOldDate(1) rather
                                    // than from today's date.
                                    if (nowHour.toInt() >= wakeup_starthour && nowHour.toInt() != 24) {
                                        val oldDate = ActiveUtil.getOldDate(1)
                                        date8 = oldDate + " " + ActiveUtil.zeroFill2(wakeup_starthour) + ":00:00"
                                    } else {
                                        date8 = ActiveUtil.timeFormat8(System.currentTimeMillis()) + " " + ActiveUtil.zeroFill2(wakeup_starthour) + ":00:00"
                                    }
                                }
                            } else {
                                // 最后一次睡觉时间
                                tvSleepTime.text = "${sleepStartHour}-${sleepEndHour}" + "期间开启睡眠打卡赚金豆"
                                tvTimeTip.text = "后开启睡眠打卡"
                                // For example, at 15:00 with wake-up done, no sleep check-in, and
                                // a sleep start of 20, the target is today 20:00:00. That is five
                                // hours, or 18,000,000 ms, ahead.
                                date8 = ActiveUtil.timeFormat8(System.currentTimeMillis()) + " " + ActiveUtil.zeroFill2(sleep_starthour) + ":00:00"
                            }
                            try {
                                // The pattern must match the "date HH:00:00" string built above. A
                                // parse failure only logs and starts no countdown.
                                date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date8)
                                // A target already in the past gives a zero or negative value,
                                // which setRewardCountdown ignores.
                                var reward = (date.time - System.currentTimeMillis())
                                setRewardCountdown(reward)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ticks once per second. The timer is not replaced while one exists, so a config refresh
     * during a countdown keeps the old target unless a branch cancelled it first.
     */
    private fun setRewardCountdown(millisecond: Long) {
        if (timer == null && millisecond > 0) {
            timer = object : CountDownTimer(millisecond, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (tvTime != null) {
                        // millisUntilFinished is narrowed to Int before formatting.
                        tvTime!!.text = ActiveUtil.calculatTime(millisUntilFinished.toInt())
                    }
                }

                override fun onFinish() {
                    // Skips the refresh if the activity is already gone.
                    if (ActiveUtil.isDestroy(this@SleepTaskActivity)) {
                        return
                    }
                    // Clears the field so the refreshed config can start a new countdown.
                    cancelSleepRewardTimer()
                    getActivePresenter().requestSleepConfig()
                }
            }
            timer!!.start()
        }
    }

    private fun cancelSleepRewardTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer so ticks and the onFinish refresh stop after the activity is
        // destroyed.
        cancelSleepRewardTimer()
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SleepTaskActivity::class.java))
        }
    }

}
