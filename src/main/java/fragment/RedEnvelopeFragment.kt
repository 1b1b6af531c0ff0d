/*
 * Drives a rewards screen that shows wallet totals, a horizontal ranking strip and four task
 * tiles, and sends taps to other activities, popups or ActivePresenter requests. The presenter
 * answers through callBackData with an integer type and an untyped payload. That answer is posted
 * to the UI thread and dispatched by type, either to update views or to open popups. The video
 * task's state arrives as a "seconds,flag" string that either starts a CountDownTimer, which
 * re-queries the state when it ends, or resets the tile. lazyLoad and EventBus events trigger
 * wallet refreshes, and onDestroyView cancels the timer, unregisters from EventBus and dismisses
 * each popup that was created.
 */
package fragment

import activity.EarningsDetailActivity
import activity.SleepTaskActivity
import activity.WithdrawalActivity

import adapter.MakeMoneyRankAdapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import bean.CashSubmitChangeEvent
import bean.CoinsRank
import bean.TaskMakeChangeEvent
import bean.WalletInfoBean

import com.evsavex.active.R
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.fragment_red_envelope.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import popupwindow.CoinsPerDayPop
import popupwindow.CoinsRankPop
import popupwindow.MakeSharePopup
import popupwindow.RewardCompletePop
import popupwindow.RewardListeningPop

import presenter.ActivePresenter

import utils.ActiveUtil
import utils.AdIncentiveVideo
import utils.PlayAnimation

import view.ActiveView

import widget.HorizontalItemDecoration2

class RedEnvelopeFragment : BaseLazyFragment(), ActiveView {
    /**
     * Set in onAttach and later force-unwrapped or cast to Activity, so every use assumes the
     * fragment is attached to an Activity host.
     */
    private var mContext: Context? = null
    private var mActivePresenter: ActivePresenter? = null
    private var mRewardCompletePop: RewardCompletePop? = null
    private var mRewardListeningPop: RewardListeningPop? = null
    private var mMakeMoneyRankAdapter: MakeMoneyRankAdapter? = null
    private var mCoinsPerDayPop: CoinsPerDayPop? = null
    private var mCoinsRankPop: CoinsRankPop? = null
    /**
     * startTime and isClickMakeComment work as a pair: the second task tile sets both just before
     * leaving for the store, and onReturnApp consumes them once.
     */
    private var startTime: Long = 0
    private var isClickMakeComment = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun layoutId(): Int {
        return R.layout.fragment_red_envelope
    }

    /**
     * Issues the first round of requests; each answer comes back asynchronously through
     * callBackData. The 10-entry rank request feeds the strip, while the 100-entry request from
     * "check all" is used for the full list.
     */
    override fun lazyLoad() {
        getActivePresenter().requestWalletInfo();
        getActivePresenter().taskRewardVideoState(false)
        getActivePresenter().requestCoinsRank(10)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        // The view can be recreated while this instance lives, and EventBus throws if the same
        // subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        Glide.with(this).load(R.mipmap.ic_video).into(ivTaskOne)
        Glide.with(this).load(R.mipmap.ic_cmt).into(ivTaskTwo)
        Glide.with(this).load(R.mipmap.ic_share).into(ivTaskThree)
        Glide.with(this).load(R.mipmap.ic_sleep).into(ivTaskFore)

        // The adapter has to exist before a ranking callback arrives, because callBackData
        // force-unwraps it.
        mMakeMoneyRankAdapter = MakeMoneyRankAdapter(mContext!!, 1)
        val manager = LinearLayoutManager(mContext!!)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.addItemDecoration(HorizontalItemDecoration2(mContext!!))
        recyclerView.layoutManager = manager
        recyclerView.adapter = mMakeMoneyRankAdapter

    }


    /**
     * Creates the presenter on first use and then reuses that single instance, so all requests
     * report back to this fragment.
     */
    fun getActivePresenter(): ActivePresenter {
        if (mActivePresenter == null)
            mActivePresenter = ActivePresenter(this)
        return mActivePresenter!!
    }


    fun initListener() {
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireActivity().finish()
            }
        })
        tvTotalAmountTip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EarningsDetailActivity.startActivity(mContext!!)
            }
        })
        tvGoWithdrawal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WithdrawalActivity.startActivity(mContext!!)
            }
        })

        tvTotalAmount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WithdrawalActivity.startActivity(mContext!!)
            }
        })
        tv_unit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WithdrawalActivity.startActivity(mContext!!)
            }
        })


        tvTodayEarningsTip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getActivePresenter().requestWalletCoinsPerDay()
            }
        })
        tvTodayEarnings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getActivePresenter().requestWalletCoinsPerDay()
            }
        })
        tvRankCheckAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getActivePresenter().requestCoinsRank(100)
            }
        })

        llRankRefresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The refresh tap spins the icon, then re-requests wallet data, passing the icon
                // along, and reloads the 10-entry ranking.
                PlayAnimation.initPlayAnimation(2, ivRankRefreshIcon).startAnimation()
                getActivePresenter().requestWalletInfo2(requireActivity(), ivRankRefreshIcon)
                getActivePresenter().requestCoinsRank(10)
            }
        })

        llTaskOne.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The tile's action depends on the text currently on tvMakeVideo, which the 13/14
                // callback and the countdown write. The label therefore acts as the task state;
                // while a countdown is running, its time text matches none of the literals and
                // falls to the last branch.
                if (tvMakeVideo.text.toString() == "看视频") {
                    AdIncentiveVideo.getAdVideo().lookAd(this@RedEnvelopeFragment)
                } else if (tvMakeVideo.text.toString() == "视频赚钱") {
                    ActiveUtil.ToastShort(mContext, "数据刷新中...")
                    getActivePresenter().taskRewardVideoState(false)
                } else if (tvMakeVideo.text.toString() == "今日已领取完成") {
                    getRewardCompletePop().showCompleteVideo()
                } else {
                    ActiveUtil.ToastShort(mContext, "视频已观看，下一个时间点再来吧")
                }
            }
        })
        llTaskTwo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                try {
                    // The flag and start time are stored before the store intent is launched, so
                    // onReturnApp can measure how long the user was away. If no app handles the
                    // market URI, the exception is only printed.
                    isClickMakeComment = true
                    startTime = System.currentTimeMillis()
                    val mark = Uri.parse("market://details?id=" + mContext!!.getPackageName())
                    val intent2 = Intent(Intent.ACTION_VIEW, mark)
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent2)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        llTaskThree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MakeSharePopup(this@RedEnvelopeFragment).showWindow()
            }
        })
        llTaskFore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SleepTaskActivity.startActivity(mContext!!)
            }
        })
    }

    // Called when the user comes back from the app store; the review counts only after at least 7 seconds away
    fun onReturnApp() {
        // The flag makes the check run at most once per store visit; later returns do nothing
        // until the tile is tapped again.
        if (isClickMakeComment) {
            isClickMakeComment = false
            // Elapsed milliseconds are truncated to whole seconds. For example, 10,400 ms gives
            // 10, which is reported, while 6,900 ms gives 6 and shows the toast instead.
            var time = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            if (time >= 7)
                getActivePresenter().taskRateAppResult(time)
            else
                ActiveUtil.ToastShort(mContext, "您未到达好评标准")
            startTime = 0
        }
    }

    /**
     * A null value means no countdown is running; cancelTimer and onFinish both reset it to null.
     */
    var timer: CountDownTimer? = null
    private fun setRewardCountdown(time: Int) {
        // A countdown starts only when none is running, so a later call with a different time is
        // ignored until the current one finishes or is cancelled.
        if (timer == null) {
            // The duration is computed as a Long, and the timer ticks once a second, writing the
            // remaining time to the video tile label.
            timer = object : CountDownTimer(time * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Ticks can still arrive after the fragment is detached, so they are dropped
                    // in that case.
                    if (!isAdded) return
                    if (tvMakeVideo != null)
                        tvMakeVideo.setText(ActiveUtil.getTime(millisUntilFinished.toInt()))
                }

                override fun onFinish() {
                    if (!isAdded) return
                    // The field is cleared before the re-query so that the next state answer can
                    // start a fresh countdown.
                    timer = null
                    getActivePresenter().taskRewardVideoState(false)
                }
            }.start()
        }
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }


    /**
     * Both handlers share a name but take different event types. EventBus dispatches by parameter
     * type, so either event only triggers a wallet refresh on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordTimer(event: TaskMakeChangeEvent) {
        if (!isAdded) return
        getActivePresenter().requestWalletInfo()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordTimer(event: CashSubmitChangeEvent) {
        if (!isAdded) return
        getActivePresenter().requestWalletInfo()
    }


    /**
     * This may be called off the main thread. isAdded is checked before posting and again inside
     * the Runnable, because the fragment can detach in between.
     */
    override fun callBackData(type: Int, any: Any?) {
        if (!isAdded) return
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (!isAdded) return
                when (type) {
                    1 -> {
                        if (any is WalletInfoBean) {
                            tvTotalAmount.setText(any.amount)
                            tvTodayEarnings.setText(any.coins.toString())
                            tvLockCoins.setText(any.lockcoins.toString())
                            // A sortorder of -1 means no rank is shown: the number is cleared, the
                            // alternate tip text is used and the second tip is hidden.
                            if (-1 == any.sortorder) {
                                tvSortOrder.setText("")
                                tvRankTipOne.setText("，当前排名未进入前1000名")
                                tvRankTipTwo.setVisibility(View.GONE)
                            } else {
                                tvSortOrder.setText(any.sortorder.toString())
                                tvRankTipOne.setText("，当前排名第")
                                tvRankTipTwo.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                    2 -> {
                        if (mCoinsPerDayPop == null)
                            mCoinsPerDayPop = CoinsPerDayPop(requireActivity())
                        mCoinsPerDayPop!!.showCoinsPerDay(any)
                    }
                    20 -> {
                        // The payload is cast without checking, so anything other than a list of
                        // CoinsRank throws here.
                        var mList = (any as MutableList<CoinsRank>)
                        mMakeMoneyRankAdapter!!.setData(mList)
                    }
                    21 -> {
                        var mList = (any as MutableList<CoinsRank>)
                        if (mCoinsRankPop == null)
                            mCoinsRankPop = CoinsRankPop(requireActivity())
                        mCoinsRankPop!!.showPopupCoinsRank(mList)
                    }
                    13, 14 -> {
                        if (any is String) {
                            // The payload is "seconds,flag". For example, "300,true" starts a
                            // 300-second countdown with the disabled icon, "0,true" cancels the
                            // timer and restores the ready label, and any "false" flag marks the
                            // task done for today.
                            var time = any.split(",")[0].toInt()
                            if (any.split(",")[1].toBoolean()) {
                                if (time > 0) {
                                    setRewardCountdown(time)
                                    Glide.with(this@RedEnvelopeFragment).load(R.mipmap.ic_video_disable).into(ivTaskOne)
                                    tvMakeVideo.setBackgroundResource(R.drawable.shape_task_no)
                                } else {
                                    cancelTimer()
                                    Glide.with(this@RedEnvelopeFragment).load(R.mipmap.ic_video).into(ivTaskOne)
                                    tvMakeVideo.setBackgroundResource(R.drawable.shape_task_sure)
                                    tvMakeVideo.setText("看视频")
                                }
                                // Only type 14 also passes the seconds to the listening popup;
                                // type 13 updates just the tile.
                                if (type == 14)
                                    getRewardListeningPop().setVideoTime(time)
                            } else {
                                cancelTimer()
                                Glide.with(this@RedEnvelopeFragment).load(R.mipmap.ic_video_disable).into(ivTaskOne)
                                tvMakeVideo.setBackgroundResource(R.drawable.shape_task_no)
                                tvMakeVideo.setText("今日已领取完成")
                            }
                        }
                    }
                    15 ->{
                        // An Int payload is the reward amount. After showing it, the wallet is
                        // refreshed and the video state is re-queried with true.
                        if (any is Int) {
                            getRewardListeningPop().showWindowReward2(any, "恭喜您获得\n看视频赚钱奖励")
                            getActivePresenter().requestWalletInfo()
                            getActivePresenter().taskRewardVideoState(true)
                        }
                    }
                    16 -> {
                        // For types 16 and 17, a String payload opens the "complete" popup and an
                        // Int payload shows the reward amount and refreshes the wallet.
                        if (any is String) {
                            getRewardCompletePop().showCompleteCmt(any)
                        } else if (any is Int) {
                            getRewardListeningPop().showWindowReward2(any, "好评完成\n恭喜获得奖励")
                            getActivePresenter().requestWalletInfo()
                        }
                    }
                    17 -> {
                        if (any is String) {
                            getRewardCompletePop().showCompleteShare()
                        }else if (any is Int) {
                            getRewardListeningPop().showWindowReward2(any, "分享成功\n恭喜获得奖励")
                            getActivePresenter().requestWalletInfo()
                        }
                    }
                }
            }
        })
    }

    /**
     * Like the other view callbacks, this hops to the UI thread and checks isAdded on both sides
     * of the hop.
     */
    override fun onError(msg: String?) {
        if (!isAdded) return
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (!isAdded) return
                ActiveUtil.ToastShort(mContext, msg)
            }
        })
    }

    override fun showWaitWindow() {
        if (!isAdded) return
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (!isAdded) return
                // The null check covers the case where the view was torn down before the posted
                // Runnable ran.
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE)
            }
        })
    }

    override fun hideWaitWindow() {
        if (!isAdded) return
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (!isAdded) return
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE)
            }
        })
    }

    override fun showToast(msg: String?) {
        if (!isAdded) return
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (!isAdded) return
                ActiveUtil.ToastShort(mContext, msg)
            }
        })
    }


    /**
     * The popup is created lazily and reused, and it needs mContext to be an Activity or the cast
     * throws. onDestroyView nulls the popup so a later view gets a new one.
     */
    private fun getRewardCompletePop(): RewardCompletePop {
        if (mRewardCompletePop == null)
            mRewardCompletePop = RewardCompletePop(mContext as Activity)
        return mRewardCompletePop!!
    }


    private fun getRewardListeningPop(): RewardListeningPop {
        if (mRewardListeningPop == null)
            mRewardListeningPop = RewardListeningPop(mContext as Activity)
        return mRewardListeningPop!!
    }

    /**
     * Teardown cancels the countdown first, so no tick or onFinish touches the dead view, and then
     * unregisters from EventBus and dismisses any popups that exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelTimer();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        mRewardCompletePop?.let {
            it.dismissWindow()
            mRewardCompletePop = null
        }

        mCoinsPerDayPop?.let {
            it.dismissWindow()
            mCoinsPerDayPop = null
        }
        mCoinsRankPop?.let {
            it.dismissWindow()
            mCoinsRankPop = null
        }
        // The listening popup has its own timer, which is cancelled before the window is
        // dismissed.
        mRewardListeningPop?.let {
            it.cancelTimer()
            it.dismissWindow()
            mRewardListeningPop = null
        }

    }


    companion object {
        /**
         * The fragment is created without arguments; all of its data comes from presenter requests
         * after lazyLoad.
         */
        fun newInstance(): RedEnvelopeFragment {
            return RedEnvelopeFragment()
        }
    }
}
