/*
 * Shows the wallet balance and a three-column grid of withdrawal amounts, and lets the user pick
 * an amount, link an account through WeChat authorization, and submit a withdrawal. init fires the
 * presenter's wallet, amount-config, sign-in and account requests, and callBackData applies each
 * result by its numeric type on the UI thread. A selection comes back through updateInfo, which
 * sets cashAmount. The submit button then opens either the bind prompt or the confirm popup, and
 * requestCashSubmit checks the balance before calling the presenter. A type 9 result subtracts the
 * withdrawn sum, clears the selection and reloads everything.
 */
package activity

import adapter.WithdrawalAmountAdapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import bean.CashBean
import bean.CashRecordBean
import bean.CashSubmitChangeEvent
import bean.WalletInfoBean

import com.evsavex.active.R
import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_withdrawal.*

import org.greenrobot.eventbus.EventBus

import popupwindow.AccountSurePopup
import popupwindow.BingWxPop
import popupwindow.CashRecordPopup
import popupwindow.CashTipPop

import presenter.ActivePresenter

import utils.ActiveUtil

import widget.HorizontalItemDecoration1

class WithdrawalActivity : BaseActivity() {

    private var mWithdrawalPresenter: ActivePresenter? = null
    private var mWithdrawalAmountAdapter: WithdrawalAmountAdapter? = null

    private var signdays: Int = 0
    /**
     * -1.0 is the sentinel for "no usable selection": updateInfo stores it when the sign-in
     * condition fails, and the submit button refuses to proceed while it holds.
     */
    private var cashAmount = -1.0//选中的提现金额
    private var signTip: String? = ""//签到提示
    private var amount: String? = "0"//可用余额
    private var wxOpenId: String? = "" //openid
    private var realname: String? = ""

    /**
     * Creates the confirm popup lazily on first use and reuses the same instance afterwards;
     * onDestroy dismisses it and clears the field.
     */
    private fun getAccountSurePopup() =
        mAccountSurePopup ?: AccountSurePopup(this).apply { mAccountSurePopup = this }

    private var mAccountSurePopup: AccountSurePopup? = null
    private var mCashTipPop: CashTipPop? = null

    override fun getLayoutId(): Int = R.layout.activity_withdrawal

    companion object {
        //context : 跳转页面的上下文
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, WithdrawalActivity::class.java))
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarAlpha(0f)
            .navigationBarColor(R.color.colorTransparent).fullScreen(false)
            .statusBarDarkFont(true)
            .init()

        mWithdrawalPresenter = ActivePresenter(this)
        // The adapter gets the initial "0" balance here; the wallet result in callBackData type 1
        // later replaces it and redraws the grid.
        mWithdrawalAmountAdapter = WithdrawalAmountAdapter(this).apply { setCanCashAmount(amount!!) }
        recyclerViewAmount.layoutManager = GridLayoutManager(this, 3)
        recyclerViewAmount.addItemDecoration(HorizontalItemDecoration1(14, this))
        recyclerViewAmount.isNestedScrollingEnabled = false
        recyclerViewAmount.adapter = mWithdrawalAmountAdapter
        //调接口
        mWithdrawalPresenter!!.requestWalletInfo()
        mWithdrawalPresenter!!.requestCashConfig()
        mWithdrawalPresenter!!.requestSignInfo()
        // Passes 5, the same number as the callBackData branch that parses the "openid,realname"
        // string.
        mWithdrawalPresenter!!.requestUserAccountInfo(5)

        initListener()
    }

    fun initListener() {
        tvClose.setOnClickListener { finish() }
        tvCashRecord.setOnClickListener { mWithdrawalPresenter!!.requestFirstCashOrderList() }
        tvCashGo.setOnClickListener {
            if (cashAmount == -1.0) {
                ActiveUtil.ToastShort(this, "请选择提现金额")
                return@setOnClickListener
            }
            // With no stored openid, the user is asked to bind WeChat first; otherwise the confirm
            // popup opens with an empty openid and the stored real name.
            if (ActiveUtil.isEmpty(wxOpenId)) BingWxPop(this).showWindow()//提示绑定微信
            else if (cashAmount > 0) getAccountSurePopup().setAccountSure("", realname)//弹出提现
        }
    }

    //申请提现
    fun requestCashSubmit() {
        // The confirm popup is closed before the balance check, so it is gone whether the tip
        // popup or the presenter request follows.
        getAccountSurePopup().dismissWindow()
        if (cashAmount > amount!!.toDouble()) showCashSignTipPop(SpannableString("您余额不足"))
        else mWithdrawalPresenter!!.requestCashSubmit(cashAmount, wxOpenId, realname)
    }

    //提交提现账户
    fun requestCashAccount(openid: String, realname: String) {
        mWithdrawalPresenter!!.requestUserCashAccount(openid, realname)
    }

    //调起微信授权
    fun bindWx() {
        // Authorization is only attempted when the WeChat package is installed; otherwise the user
        // just gets a toast.
        if (ActiveUtil.isThisApplicationInstalled(this, "com.tencent.mm")) {
            val config = UMShareConfig()
            // Asks the SDK to authorize again when fetching user info, so the callback carries
            // fresh platform data such as the openid.
            config.isNeedAuthOnGetUserInfo = true
            val api = UMShareAPI.get(this)
            api.setShareConfig(config)
            api.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                    // The auth callbacks can arrive after the activity is gone, so each one
                    // returns early instead of touching popups or showing toasts.
                    if (ActiveUtil.isDestroy(this@WithdrawalActivity)) return
                    if (data != null) getAccountSurePopup().setAccountSure(data["openid"].toString(), realname)
                }

                override fun onStart(platform: SHARE_MEDIA?) {}

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    if (ActiveUtil.isDestroy(this@WithdrawalActivity)) return
                    ActiveUtil.ToastShort(this@WithdrawalActivity, "获取信息失败")
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    if (ActiveUtil.isDestroy(this@WithdrawalActivity)) return
                    ActiveUtil.ToastShort(this@WithdrawalActivity, "获取信息取消")
                }
            })
        } else ActiveUtil.ToastShort(this, "没有安装微信客户端")
    }

    //修改提现的确定文字
    fun updateInfo(selectAmount: Double, isMeetCashConditions: Boolean, signdays: Int) {
        this.signdays = signdays
        // Example: selectAmount 5.0 with the condition met stores 5.0 and sets signTip to
        // "提现：￥5.0元", because the Double is concatenated as 5.0. With the condition unmet,
        // cashAmount becomes -1.0 and signTip becomes the insufficient-sign-in message.
        this.cashAmount = if (isMeetCashConditions) selectAmount else -1.0
        if (selectAmount == -1.0 || !isMeetCashConditions) {
            // When called with -1.0, as the type 9 branch does, the tip is "--" even though the
            // condition flag is true.
            signTip = if (selectAmount == -1.0) "--" else "您当前连续签到天数不足,无法提现"
            tvCashGo.text = "提现"
            tvCashGo.setTextSize(15f)
            tvCashGo.setTextColor(resources.getColor(R.color.color_FFFFFF))
            tvCashGo.setBackgroundResource(R.drawable.shape_withdrawal_sure)
            return
        }
        if (isMeetCashConditions) {
            signTip = "提现：￥" + selectAmount + "元"
            tvCashGo.text = "提现"
            tvCashGo.setTextSize(15f)
            tvCashGo.setTextColor(resources.getColor(R.color.color_FFFFFF))
            tvCashGo.setBackgroundResource(R.drawable.shape_withdrawal_sure)
        }
    }

    override fun callBackData(type: Int, any: Any?) {
        // Checked again inside the posted block because runOnUiThread may run it later, and the
        // activity can finish in between.
        if (isFinishing) return
        runOnUiThread {
            if (isFinishing)  return@runOnUiThread
            when (type) {
                //获取金额
                1 -> {
                    if (any is WalletInfoBean) {
                        amount = any.amount
                        tvMoneyTotal.text = amount
                        if (mWithdrawalAmountAdapter != null) {
                            mWithdrawalAmountAdapter!!.setCanCashAmount(amount!!)
                            mWithdrawalAmountAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
                //获取可提现列表
                3 -> {
                    // The cast throws if the payload is not a CashBean, unlike type 1, which skips
                    // data of the wrong type.
                    val cb = any as CashBean
                    mWithdrawalAmountAdapter!!.setData(cb.list)
                }
                //连续签到天数
                4 -> {
                    tvSignedDays.visibility = View.VISIBLE
                    tvSignedDays.text = "您已连续签到 ${any.toString()} 天"
                    // The adapter receives the day count so it can compare it with each amount's
                    // sign-in condition.
                    mWithdrawalAmountAdapter!!.userSignDays = any as Int
                }
                //获取openid
                5, 6 -> {
                    val info = any as String
                    if (!ActiveUtil.isEmpty(info)) {
                        // Example: "abc,Name" gives wxOpenId "abc" and realname "Name". An empty
                        // string leaves the stored values unchanged.
                        val infos = info.split(Regex(",")).toTypedArray()
                        wxOpenId = infos[0]
                        realname = infos[1]
                    }
                    // Type 6 is the reply after account info was submitted, so it goes straight on
                    // to the withdrawal request with the new openid and name.
                    if (6 == type) requestCashSubmit()
                }
                //提现成功
                9 -> {
                    // The balance is lowered locally by the withdrawn sum so it updates at once;
                    // requestWalletInfo below then reloads it from the server.
                    amount =
                        ActiveUtil.subtract(
                            amount,
                            cashAmount.toString()
                        )
                    tvMoneyTotal.setText(amount)
                    mWithdrawalAmountAdapter!!.setCanCashAmount(amount!!)

                    // Resets cashAmount to -1.0, so another withdrawal needs a new selection.
                    updateInfo(-1.0, true, 0)
                    //调接口
                    mWithdrawalPresenter!!.requestWalletInfo()
                    mWithdrawalPresenter!!.requestCashConfig()
                    mWithdrawalPresenter!!.requestSignInfo()

                    //通知提现状态变化
                    EventBus.getDefault().post(CashSubmitChangeEvent())
                }
                //申请提现后的提示弹窗
                10 -> showCashSignTipPop(SpannableString(any.toString()))
                //提现记录
                11 ->
                    getCashRecordPopup().setCashRecordData(any as MutableList<CashRecordBean>)
            }
        }
    }

    private fun showCashSignTipPop(tip: SpannableString) {
        // Created once and reused for both the insufficient-balance message and the server's
        // post-submit tip.
        if (mCashTipPop == null) mCashTipPop = CashTipPop(this)
        mCashTipPop!!.showCashSignTipPop(tip)
    }

    //====================================提现记录===============================================
    private var mCashRecordPopup: CashRecordPopup? = null

    private fun getCashRecordPopup() = mCashRecordPopup ?: CashRecordPopup(this).apply { mCashRecordPopup = this }
    //====================================提现记录===============================================

    override fun onDestroy() {
        super.onDestroy()
        // dismissWindow runs first and then the field is cleared, so nothing keeps the popup after
        // the activity is destroyed.
        mAccountSurePopup?.apply { dismissWindow().apply { mAccountSurePopup = null } }
        mCashTipPop?.apply { dismissWindow().apply { mCashTipPop = null } }
        mCashRecordPopup?.apply { dismissWindow().apply { mCashRecordPopup = null } }
    }
}
