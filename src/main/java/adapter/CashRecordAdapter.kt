/*
 * Shows a list of cash-out records as rows. Each row has the amount after a yuan sign, the
 * formatted add time, and a state label whose text and color come from the record's cashstate. The
 * adapter holds one list, recordList: setData replaces it, addData grows it in place, and both
 * then redraw every row with notifyDataSetChanged. Each row is inflated from adapter_cash_record,
 * and its three TextViews are looked up once in ItemViewHolder and reused on every bind.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bean.CashRecordBean
import com.evsavex.active.R
import java.util.ArrayList
import utils.ActiveUtil

class CashRecordAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as an empty mutable list so addData can append before any setData call.
     */
    private var recordList: List<CashRecordBean?>? = ArrayList<CashRecordBean>()

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = if (recordList == null) {
        0
    } else recordList!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_cash_record, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // The entry at each bound position must be non-null, since it is dereferenced with !!
            // below.
            val record = recordList!![position]
            holder.tvCashAmount.text = "￥" + record!!.amount
            holder.tvCashTime.text = ActiveUtil.timeFormat2(record!!.addtime)
            // States 0 and 2 share the processing label in color_329BFC, and 1 is success in
            // color_000000. -1 is failure and -2 is rejection, both in color_FF0646, and any other
            // value falls to a color_999999 label. The amount always takes the same color as the
            // state.
            when (record!!.cashstate) {
                0, 2 -> {
                    holder.tvCashState.text = "处理中"
                    holder.tvCashState.setTextColor(activity.resources.getColor(R.color.color_329BFC))
                    holder.tvCashAmount.setTextColor(activity.resources.getColor(R.color.color_329BFC))
                }

                1 -> {
                    holder.tvCashState.text = "提现成功"
                    holder.tvCashState.setTextColor(activity.resources.getColor(R.color.color_000000))
                    holder.tvCashAmount.setTextColor(activity.resources.getColor(R.color.color_000000))
                }

                -1 -> {
                    // A non-empty detail follows a full-width comma, so a failed record with
                    // detail "x" reads as the failure label, then "，x".
                    if (!ActiveUtil.isEmpty(record!!.detail)) {
                        holder.tvCashState.text = "提现失败，" + record!!.detail
                    } else {
                        holder.tvCashState.text = "提现失败"
                    }
                    holder.tvCashState.setTextColor(activity.resources.getColor(R.color.color_FF0646))
                    holder.tvCashAmount.setTextColor(activity.resources.getColor(R.color.color_FF0646))
                }

                -2 -> {
                    if (!ActiveUtil.isEmpty(record!!.detail)) {
                        holder.tvCashState.text = "提现拒绝，" + record!!.detail
                    } else {
                        holder.tvCashState.text = "提现拒绝"
                    }
                    holder.tvCashState.setTextColor(activity.resources.getColor(R.color.color_FF0646))
                    holder.tvCashAmount.setTextColor(activity.resources.getColor(R.color.color_FF0646))
                }

                else -> {
                    holder.tvCashState.text = "其他"
                    holder.tvCashState.setTextColor(activity.resources.getColor(R.color.color_999999))
                    holder.tvCashAmount.setTextColor(activity.resources.getColor(R.color.color_999999))
                }
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so later addData calls append into the
     * caller's list.
     */
    fun setData(list: List<CashRecordBean?>) {
        recordList = list
        notifyDataSetChanged()
    }

    /**
     * The current list must be mutable at runtime for this cast, and the new items go after the
     * existing ones.
     */
    fun addData(list: List<CashRecordBean?>) {
        (recordList as MutableList<CashRecordBean?>).addAll(list)
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvCashState: TextView = view.findViewById<View>(R.id.tvCashState) as TextView
        var tvCashTime: TextView = view.findViewById<View>(R.id.tvCashTime) as TextView
        var tvCashAmount: TextView

        init {
            tvCashAmount = view.findViewById<View>(R.id.tvCashAmount) as TextView
        }
    }
}
