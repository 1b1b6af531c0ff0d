/*
 * Shows a centered new-user reward popup that moves from an unopened state to a claimed state
 * showing the amount. showNewUserReward sets the unopened images, hides the amount text and shows
 * the window. Tapping the reward frame asks ActiveModelImpl to register the reward. Its callback
 * moves to the UI thread and calls receiveSuccess, which refreshes a MakeMoneyActivity host and
 * shows the amount with large digits and a small suffix. The close icon calls closeWindow rather
 * than dismissWindow.
 */
package popupwindow

import activity.MakeMoneyActivity
import android.app.Activity
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import callback.ActiveCallBack
import com.evsavex.active.R
import model.impl.ActiveModelImpl
import utils.ActiveUtil

class NewUserRewardPop(mActivity: Activity) : BasePopupWindow(mActivity) {


    private var closeImageView: ImageView? = popupLayout.findViewById(R.id.closeImageView)
    private var ivRewardBg: ImageView? = popupLayout.findViewById(R.id.ivRewardBg)
    private var ivRewardGet: ImageView? = popupLayout.findViewById(R.id.ivRewardGet)
    private var tvReceiveAmount: TextView? = popupLayout.findViewById(R.id.tvReceiveAmount)
    private var tvReceiveTip: TextView? = popupLayout.findViewById(R.id.tvReceiveTip)
    private var flReward: FrameLayout? = popupLayout.findViewById(R.id.flReward)

    init {
        popupWindow.setEditDismiss(false)

        closeImageView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                closeWindow()
            }
        })

        flReward!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Each tap sends a new request; nothing here stops repeated taps from sending
                // several requests.
                ActiveModelImpl.getInstant().registerReward(object : ActiveCallBack() {
                    override fun onError(tag: Int, msg: String) {
                        if (ActiveUtil.isDestroy(activity)) {
                            return
                        }
                        // isDestroy is checked before posting and again inside the runnable,
                        // because the activity can be destroyed between the two. Errors show a
                        // long toast with the model's message.
                        activity!!.runOnUiThread(object : Runnable {
                            override fun run() {
                                if (ActiveUtil.isDestroy(activity)) {
                                    return
                                }
                                ActiveUtil.ToastLong(activity, msg)
                            }
                        })
                    }

                    // The result is passed on as any.toString(), so whatever object the model
                    // returns is shown in its string form.
                    override fun callBackData(any: Any) {
                        if (ActiveUtil.isDestroy(activity)) {
                            return
                        }
                        activity!!.runOnUiThread(object : Runnable {
                            override fun run() {
                                if (ActiveUtil.isDestroy(activity)) {
                                    return
                                }
                                receiveSuccess(any.toString())
                            }
                        })
                    }
                })

            }
        })
    }

    override fun setLayout(): Int {
        return R.layout.popup_new_user_reward
    }

    override fun setLocate(): Int {
        return Gravity.CENTER
    }

    override fun setWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun setWindowWidth(): Int {
        return screenWidth - ActiveUtil.dip2px(activity, 54f)
    }


    /**
     * Resets every view that receiveSuccess changes, so a popup reused after a claim opens again
     * in the unopened state.
     */
    fun showNewUserReward() {

        ivRewardBg!!.setImageResource(R.mipmap.reward_bg2)
        ivRewardGet!!.setImageResource(R.mipmap.reward_open)
        ivRewardGet!!.visibility = View.VISIBLE
        tvReceiveAmount!!.visibility = View.GONE
        tvReceiveTip!!.visibility = View.GONE
        showWindow()
    }

    internal fun receiveSuccess(amount: String) {

        // The host page is refreshed first, while this popup stays open to show the claimed
        // amount.
        if (activity is MakeMoneyActivity) {
            (activity as MakeMoneyActivity).refreshPage()
        }

        ivRewardBg!!.setImageResource(R.mipmap.reward_bg3)
        ivRewardGet!!.setImageResource(0)
        ivRewardGet!!.visibility = View.GONE

        // large digits followed by a smaller currency suffix
        val get = "${amount}元"
        // The spans split at length - 1, so only the last character, the suffix, gets the small
        // size. For amount "8.88" the text has 5 characters: indices 0 to 3 get the size from
        // sp2px(activity, 50) despite the variable name sp2px40, and index 4 gets the size from
        // sp2px(activity, 17).
        val length = get.length
        val build = SpannableString(get)
        val sp2px40 = AbsoluteSizeSpan(ActiveUtil.sp2px(activity, 50))
        build.setSpan(sp2px40, 0, length - 1, 0)
        val sp2px = AbsoluteSizeSpan(ActiveUtil.sp2px(activity, 17))
        build.setSpan(sp2px, length - 1, length, 0)
        tvReceiveTip!!.text = build
        // The amount views are made visible only after their text is set, and ivRewardGet was
        // hidden above, so only the claimed background and the amount show.
        tvReceiveAmount!!.visibility = View.VISIBLE
        tvReceiveTip!!.visibility = View.VISIBLE
    }


}
