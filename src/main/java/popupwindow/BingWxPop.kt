/*
 * A centered popup prompts the user to bind an account for withdrawal. The bind button asks the
 * hosting WithdrawalActivity to start binding, and both buttons close the popup.
 */
package popupwindow

import activity.WithdrawalActivity

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evsavex.active.R

import utils.ActiveUtil

class BingWxPop(mActivity: Activity) : BasePopupWindow(mActivity) {

    private var closeImageView: ImageView = popupLayout.findViewById(R.id.closeImageView)

    private var tvBindWx: TextView = popupLayout.findViewById(R.id.tvBindWx)

    override fun setLayout(): Int {
        return R.layout.popupwindow_bind_wx
    }

    init {
        closeImageView.setOnClickListener { dismissWindow() }
        tvBindWx.setOnClickListener {
            // mActivity is a constructor parameter that cannot change, so the is-check smart-casts
            // it and bindWx can be called without an explicit cast.
            if (mActivity is WithdrawalActivity) {
                mActivity.bindWx()
            }
            // Runs whether or not the host is a WithdrawalActivity, so the popup always closes on
            // tap.
            dismissWindow()
        }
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
}
