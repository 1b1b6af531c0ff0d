/*
 * Shows withdrawal amount cards and tracks one selected amount. setData loads the options and
 * clears the selection. Tapping a card records its amount and redraws all cards, so cards equal to
 * that amount are highlighted. When the host is WithdrawalActivity, the tap also reports the
 * amount, whether userSignDays meets the card's sign-in requirement, and that requirement. The
 * host sets userSignDays, which also triggers a redraw.
 */
package adapter

import activity.WithdrawalActivity
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import bean.CashBean
import com.evsavex.active.R
import utils.ActiveUtil

class WithdrawalAmountAdapter(private val activity: Activity) : RecyclerView.Adapter<ViewHolder>() {
    private var amountList: List<CashBean.Amount>? = null
    /**
     * Consecutive sign-in days the user has; each change redraws all cards.
     */
    var userSignDays: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * -1.0 means no selection, since no card matches it unless an option's amount is -1.0.
     */
    private var selectAmount: Double? = -1.0
    var canAmount: String = "-1"

    override fun getItemCount(): Int {
        // amountList stays null until setData, giving zero rows.
        return if (amountList == null) {
            0
        } else {
            amountList!!.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(activity).inflate(R.layout.adapter_withdrawal_amount, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {

            val bean = amountList!![position]
            holder.tvCashAmount.text = "￥" + ActiveUtil.subZeroAndDot(bean.amount.toString()).toString() + "元"
            // A signdays value of 0 means no requirement ("无限制"); otherwise, for example, 7 gives
            // "连续签到7天".
            if (bean.signdays == 0) {
                holder.tvCashSign.text = "无限制"
            } else {
                holder.tvCashSign.text = "连续签到" + bean.signdays + "天"
            }
            // Every bind first applies the unselected style, because recycled holders may still
            // carry the selected look.
            holder.tvCashSign.setBackgroundResource(R.drawable.shape_amount_tip_no)
            holder.flCashAmountAll.isEnabled = true
            holder.tvCashSign.visibility = View.VISIBLE
            holder.flCashAmountAll.setBackgroundResource(R.drawable.shape_cash_amount_no)
            holder.tvCashAmount.setTextColor(activity.resources.getColor(R.color.color_000000))
            holder.tvCashSign.setTextColor(activity.resources.getColor(R.color.color_717171))


            // Equality on the nullable Double compares values, so each card whose amount equals
            // the selection is highlighted.
            if (selectAmount == bean.amount) {
                holder.flCashAmountAll.setBackgroundResource(R.drawable.shape_cash_amount_yes)
                holder.tvCashAmount.setTextColor(activity.resources.getColor(R.color.color_FF0646))
                holder.tvCashSign.setBackgroundResource(R.drawable.shape_amount_tip_yes)
                holder.tvCashSign.setTextColor(activity.resources.getColor(R.color.color_FFFFFF))
            }

            holder.flCashAmountAll.setOnClickListener {

                // The selection is stored before notifyDataSetChanged, so the redraw highlights
                // this card and clears the previous one.
                selectAmount = bean.amount
                holder.flCashAmountAll.setBackgroundResource(R.drawable.shape_cash_amount_yes)
                notifyDataSetChanged()
                if (activity is WithdrawalActivity) {
                    // For example, userSignDays 5 against signdays 7 reports false; signdays 0
                    // reports true for any non-negative userSignDays.
                    activity.updateInfo(selectAmount!!, userSignDays >= bean.signdays, bean.signdays)
                }
            }

            holder.tvCashSign.visibility = View.GONE

        }
    }


    inner class ItemViewHolder(v: View) : ViewHolder(v) {
        var flCashAmountAll: FrameLayout = v.findViewById(R.id.flCashAmountAll)
        var tvCashAmount: TextView = v.findViewById(R.id.tvCashAmount)
        var tvCashSign: TextView = v.findViewById(R.id.tvCashSign)
    }


    /**
     * New options clear the old selection, since it may not exist in the new list.
     */
    fun setData(list: List<CashBean.Amount>) {
        amountList = list
        selectAmount = -1.0
        notifyDataSetChanged()
    }

    /**
     * Only stores the value; nothing is redrawn.
     */
    fun setCanCashAmount(ca: String) {
        canAmount = ca
    }

}
