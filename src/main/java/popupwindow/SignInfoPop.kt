/*
 * Shows a full-width, centered popup that summarizes a SignInfoBean. It shows the run of
 * consecutive sign-in days with the number colored and enlarged, the last sign-in time, and two
 * counts whose trailing unit character is made smaller. showSignDialog builds every text before it
 * calls showWindow, and the close icon calls dismissWindow.
 */
package popupwindow

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import bean.SignInfoBean

import com.evsavex.active.R

import utils.ActiveUtil

class SignInfoPop(mActivity: Activity) : BasePopupWindow(mActivity) {

    private var ivClose: ImageView? = popupLayout.findViewById(R.id.ivClose)
    private var tvSignDays: TextView? = popupLayout.findViewById(R.id.tvSignDays)
    private var tvSignTime: TextView? = popupLayout.findViewById(R.id.tvSignTime)
    private var tvLeftNub: TextView? = popupLayout.findViewById(R.id.tvLeftNub)
    private var tvRightNub: TextView? = popupLayout.findViewById(R.id.tvRightNub)

    init {
        ivClose!!.setOnClickListener { dismissWindow() }
    }

    override fun setLayout(): Int {
        return R.layout.pop_sign_info
    }

    override fun setWindowWidth(): Int {
        return screenWidth
    }

    fun showSignDialog(bean: SignInfoBean) {
        // The prefix is five characters and the suffix is one, so spans from 5 to length - 1 cover
        // exactly the day count. For example, 12 days gives length 8 and a span of [5, 7), which
        // holds the two digits.
        val info = "已连续签到" + bean.continuousdays + "天"
        val spannableString = SpannableString(info)
        val length = spannableString.length
        spannableString.setSpan(
            ForegroundColorSpan(activity!!.resources.getColor(R.color.color_FF413C)),
            5,
            length - 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(ActiveUtil.sp2px(activity, 24)),
            5,
            length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvSignDays!!.text = spannableString
        // The stored time is converted to Long before ActiveUtil.timeFormat2 formats it.
        tvSignTime!!.text = ActiveUtil.timeFormat2(bean.lastsigntime.toLong())
        val leftInfo = bean.totaldays.toString() + "天"
        val spannableString2 = SpannableString(leftInfo)
        // The span covers only the last character, the unit; for example, a total of 45 gives
        // length 3 and a span of [2, 3).
        spannableString2.setSpan(
            AbsoluteSizeSpan(ActiveUtil.sp2px(activity, 12)),
            spannableString2.length - 1,
            spannableString2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvLeftNub!!.text = spannableString2
        val rightInfo = bean.signcounts.toString() + "人"
        val spannableString3 = SpannableString(rightInfo)
        // As with the total, only the trailing unit character is resized, so the count itself
        // keeps the TextView's own size.
        spannableString3.setSpan(
            AbsoluteSizeSpan(ActiveUtil.sp2px(activity, 12)),
            spannableString3.length - 1,
            spannableString3.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvRightNub!!.text = spannableString3
        showWindow()
    }



    override fun setLocate(): Int {
        return Gravity.CENTER
    }

    override fun setWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

}
