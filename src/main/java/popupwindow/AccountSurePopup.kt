/*
 * A centered popup asks the user to confirm their real name before a withdrawal. setAccountSure
 * stores an openId and realName, pre-fills the input, styles the confirm button and shows the
 * window. While the user types, a TextWatcher switches the button between the active and inactive
 * styles. On confirm, the trimmed input is checked. The popup then calls back into the hosting
 * WithdrawalActivity: it submits the cash request directly or first registers the account. If the
 * host is any other Activity, confirming does nothing beyond validation.
 */
package popupwindow

import activity.WithdrawalActivity

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.evsavex.active.R

import utils.ActiveUtil

//提现时，确定微信账号

class AccountSurePopup(mActivity: Activity) : BasePopupWindow(mActivity) {

    /**
     * These views are declared above the init block, so they are already looked up from
     * popupLayout when init attaches listeners.
     */
    private var closeImageView: ImageView = popupLayout.findViewById(R.id.closeImageView)

    private var etAccountName: EditText = popupLayout.findViewById(R.id.etAccountName)

    private var tvCashSure: TextView = popupLayout.findViewById(R.id.tvCashSure)

    /**
     * Holds the name passed to setAccountSure; the confirm handler compares the typed name against
     * it.
     */
    private var realName: String? = null

    private var openId: String? = null

    override fun setLayout(): Int {
        return R.layout.popup_account_sure
    }

    init {
        closeImageView.setOnClickListener {
            dismissWindow()
        }
        etAccountName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The predicate strips spaces and control characters from both ends, so "  A "
                // becomes "A" (length 1) and leaves the button in the inactive style.
                val subStr = s.toString().trim { it <= ' ' }
                if (!ActiveUtil.isEmpty(subStr) && subStr.length > 1) {
                    tvCashSure.setTextColor(activity.resources.getColor(R.color.color_FFFFFF))
                    tvCashSure.setBackgroundResource(R.drawable.shape_cash_sure_y)
                } else {
                    tvCashSure.setTextColor(activity.resources.getColor(R.color.color_D7A889))
                    tvCashSure.setBackgroundResource(R.drawable.shape_cash_sure_n)
                }
            }
        })
        tvCashSure.setOnClickListener {
            val intputStr: String = etAccountName.text.toString().trim { it <= ' ' }
            if (!ActiveUtil.isEmpty(intputStr)) {
                if (intputStr.length > 1) {
                    ActiveUtil.closeSoftInput(activity, etAccountName)
                    // The popup submits directly only when the typed name is unchanged and no
                    // openId was supplied. Example: realName "Li Ming", openId "", input "Li Ming"
                    // calls requestCashSubmit. Any edit, or a non-empty openId, goes to
                    // requestCashAccount instead.
                    if (intputStr == realName && ActiveUtil.isEmpty(openId)) {
                        // activity is a property rather than a local, so the explicit cast is
                        // still written after the is-check.
                        if (activity is WithdrawalActivity) {
                            (activity as WithdrawalActivity).requestCashSubmit()
                        }
                    } else {
                        if (activity is WithdrawalActivity) {
                            (activity as WithdrawalActivity).requestCashAccount(
                                openId ?: "",
                                intputStr
                            )
                        }
                    }
                } else {
                    ActiveUtil.ToastShort(activity, "您真实姓名最少两个字")
                }
            } else {
                ActiveUtil.ToastShort(activity, "请输入您微信绑定的真实姓名")
            }
        }
        // These run after the listeners are attached. Until setAccountSure is called, realName is
        // "". A valid input of two or more characters can never equal it, so confirm always takes
        // the requestCashAccount branch.
        realName = ""
        openId = ""
    }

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
     * setText triggers the TextWatcher, which styles by length, and the explicit styling below
     * then overrides it. A one-character realname ends with the active style even though typing it
     * would show the inactive one.
     */
    fun setAccountSure(openId: String, realname: String?) {
        this.realName = realname
        this.openId = openId
        if (!ActiveUtil.isEmpty(realname)) {
            this.etAccountName.setText(realname)
            tvCashSure.setTextColor(activity.resources.getColor(R.color.color_FFFFFF))
            tvCashSure.setBackgroundResource(R.drawable.shape_cash_sure_y)
        } else {
            this.etAccountName.setText("")
            tvCashSure.setTextColor(activity.resources.getColor(R.color.color_D7A889))
            tvCashSure.setBackgroundResource(R.drawable.shape_cash_sure_n)
        }
        showWindow()
    }
}
