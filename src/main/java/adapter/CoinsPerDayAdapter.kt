/*
 * Shows one row per day with that day's coin total and the day formatted by timeFormat4 from
 * addtimeday widened to Long. The list stays null until setData, so nothing shows before then, and
 * passing null again clears it. Each setData redraws every row.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bean.CoinsPerDayBean
import com.evsavex.active.R
import utils.ActiveUtil

class CoinsPerDayAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var recordList: List<CoinsPerDayBean>? = null

    override fun getItemCount() = if (recordList == null) {
        0
    } else recordList!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(activity).inflate(R.layout.adapter_coins_per_day, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // getItemCount returns 0 for a null list, so this read only runs after setData has
            // supplied one.
            val bean = recordList!![position]
            holder.tvDayCoins.text = bean.coins.toString()
            holder.tvDayTime.text = ActiveUtil.timeFormat4(bean.addtimeday.toLong())
        }
    }

    fun setData(list: List<CoinsPerDayBean>?) {
        recordList = list
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDayCoins: TextView = itemView.findViewById(R.id.tvDayCoins)
        var tvDayTime: TextView = itemView.findViewById(R.id.tvDayTime)
    }
}
