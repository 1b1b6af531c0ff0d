/*
 * Shows wallet detail rows in one of two modes picked by type: 1 reads each WalletBean as a coin
 * entry and 2 as a cash entry, using different fields for the label, number and state. setData
 * sets the mode and the list together and redraws all rows, so the mode always matches the list it
 * came with. Until then type is -1 and the list is null, so no rows show. With any other type,
 * bound rows keep whatever text the reused view already had.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import bean.WalletBean
import com.evsavex.active.R
import utils.ActiveUtil

class MakeMoneyDetailAdapter(private val activity: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var walletBeanList: List<WalletBean>? = null

    //1.金豆  2.人民币
    var type: Int? = -1

    override fun getItemCount(): Int {
        return if (walletBeanList == null) {
            0
        } else walletBeanList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_mm_detail_item, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val walletBean = walletBeanList!![position]
            // In coin mode the label comes from coinstype, where -1 means coins exchanged for
            // cash. The number comes from coins, and the state from coinsstate, where 0 reads as
            // usable tomorrow.
            if (type != null && 1 == type) {
                when (walletBean.coinstype) {
                    1 -> holder.tvTypeName.text = "听歌奖励"
                    2 -> holder.tvTypeName.text = "整点奖励"
                    3 -> holder.tvTypeName.text = "整点翻倍奖励"
                    4 -> holder.tvTypeName.text = "分享APP"
                    5 -> holder.tvTypeName.text = "观看视频赚钱"
                    6 -> holder.tvTypeName.text = "好评APP"
                    7 -> holder.tvTypeName.text = "睡觉赚钱"
                    -1 -> holder.tvTypeName.text = "金豆兑换现金"
                    else -> holder.tvTypeName.text = "其他"
                }
                // The test is strict, so zero coins get color_BD384B, the same as a negative
                // entry.
                if (walletBean.coins > 0) {
                    holder.tvDigital.setTextColor(activity.resources.getColor(R.color.color_FF605E))
                } else {
                    holder.tvDigital.setTextColor(activity.resources.getColor(R.color.color_BD384B))
                }
                holder.tvDigital.text = walletBean.coins.toString()
                holder.tvTime.text = ActiveUtil.timeFormat2(walletBean.addtime.toLong())
                when (walletBean.coinsstate) {
                    0 -> holder.tvState.text = "明天可用"
                    1 -> holder.tvState.text = "成功"
                    else -> holder.tvState.text = "其他"
                }
            } else if (type != null && 2 == type) {
                // In cash mode the label comes from cashtype, the number from amount with a yuan
                // suffix, and the state from cashstate.
                when (walletBean.cashtype) {
                    1 -> holder.tvTypeName.text = "金豆兑换"
                    2 -> holder.tvTypeName.text = "提现"
                    3 -> holder.tvTypeName.text = "新用户奖励"
                    else -> holder.tvTypeName.text = "其他"
                }
                // As in coin mode, only a positive amount gets color_FF605E.
                if (walletBean.amount > 0) {
                    holder.tvDigital.setTextColor(activity.resources.getColor(R.color.color_FF605E))
                } else {
                    holder.tvDigital.setTextColor(activity.resources.getColor(R.color.color_BD384B))
                }
                holder.tvDigital.text = walletBean.amount.toString() + "元"
                holder.tvTime.text = ActiveUtil.timeFormat2(walletBean.addtime.toLong())
                // 0 and 2 both read as processing, grouped the same way as in CashRecordAdapter.
                when (walletBean.cashstate) {
                    -2 -> holder.tvState.text = "拒绝"
                    -1 -> holder.tvState.text = "失败"
                    0 -> holder.tvState.text = "处理中"
                    1 -> holder.tvState.text = "成功"
                    2 -> holder.tvState.text = "处理中"
                    else -> holder.tvState.text = "其他"
                }
            }
        }
    }

    /**
     * Both fields are set before the refresh, so no row is bound with a new list under the old
     * mode.
     */
    fun setData(type: Int, list: List<WalletBean>) {
        this.type = type
        walletBeanList = list
        notifyDataSetChanged()
    }

    /**
     * Looks up the four TextViews once per inflated adapter_mm_detail_item row.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTypeName: TextView = view.findViewById<View>(R.id.tvTypeName) as TextView
        var tvDigital: TextView
        var tvTime: TextView
        var tvState: TextView

        init {
            tvDigital = view.findViewById<View>(R.id.tvDigital) as TextView
            tvTime = view.findViewById<View>(R.id.tvTime) as TextView
            tvState = view.findViewById<View>(R.id.tvState) as TextView
        }
    }
}
