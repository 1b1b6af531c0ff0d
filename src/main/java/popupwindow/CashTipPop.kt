/*
 * A centered tip popup displays a styled message. showCashSignTipPop sets the text and shows the
 * window, and both the close icon and the confirm button only dismiss it. The popup sends no
 * result back to its host.
 */
package popupwindow

import android.app.Activity
import android.text.SpannableString
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evsavex.active.R

import utils.ActiveUtil

class CashTipPop(mActivity: Activity) : BasePopupWindow(mActivity) {

    private var tvSignTip: TextView = popupLayout.findViewById(R.id.tvSignTip)

    private var ivClose: ImageView = popupLayout.findViewById(R.id.ivClose)

    private var tvSure: TextView = popupLayout.findViewById(R.id.tvSure)

    override fun setLayout(): Int {
        return R.layout.popup_cash_tip
    }

    init {
        ivClose.setOnClickListener { dismissWindow() }
        tvSure.setOnClickListener { dismissWindow() }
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
     * Takes a SpannableString, so spans such as colors set by the caller are kept on the TextView.
     */
    fun showCashSignTipPop(tip:SpannableString){
        tvSignTip.text=tip
        showWindow()
    }

}
