/*
 * Shows a coin-earnings ranking in a RecyclerView, using one of two row layouts chosen once by the
 * constructor's type: 1 selects the layout with coloured top-three badges, and any other value
 * selects the one with zero-padded rank numbers. Callers push a new ranking through setData, which
 * replaces the list and redraws every row. Each bind loads the avatar with Glide from a fixed host
 * plus the entry's headpic. A tap on any row posts an OpenHpEvent carrying the user's id and
 * nickname on the default EventBus, and subscribers handle it.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import bean.CoinsRank
import com.evsavex.active.R
import com.bumptech.glide.Glide
import event.OpenHpEvent
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class MakeMoneyRankAdapter(private val activity: Context, private val type: Int) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Starts empty, so there are zero rows until setData runs; list order is rank order, with
     * position 0 as first place.
     */
    private var rankBeanList: List<CoinsRank> = ArrayList()

    override fun getItemCount(): Int {
        return rankBeanList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The type never changes for an adapter, so every row uses the same holder class and
        // viewType is ignored.
        if (1 == type) {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.adapter_mm_rank_o, parent, false)
            return ItemViewHolderO(view)
        } else {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.adapter_mm_rank_v, parent, false)
            return ItemViewHolderV(view)
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ItemViewHolderO) {
            val bean = rankBeanList[position]
            // The avatar URL is the host, then headpic, then a "-big" suffix; a failed or pending
            // load shows the default head image.
            val headValue = "http://ring-img.example" + bean.headpic + "-big"
            Glide.with(activity).load(headValue).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(holder.tvRankHead)
            // This layout requires a non-null nickname and trims surrounding spaces, while the
            // other layout shows it as given.
            holder.tvRankName.text = bean.nickname!!.trim()
            holder.tvGainedCoins.text = bean.gained_coins.toString()

            // Both branches set visibility, text and name colour because holders are recycled, and
            // a reused row must not keep a top-three badge.
            if (position < 3) {
                holder.tvRankNumber.visibility = View.VISIBLE
                holder.tvRankNumber.text = (position + 1).toString()
                when (position) {
                    0 -> holder.tvRankNumber.setBackgroundColor(activity.resources.getColor(R.color.color_FF3279))
                    1 -> holder.tvRankNumber.setBackgroundColor(activity.resources.getColor(R.color.color_FF9681))
                    2 -> holder.tvRankNumber.setBackgroundColor(activity.resources.getColor(R.color.color_45BA79))
                }
                holder.tvRankName.setTextColor(activity.resources.getColor(R.color.color_FF0646))
            } else {
                holder.tvRankNumber.visibility = View.INVISIBLE
                holder.tvRankNumber.text = ""
                holder.tvRankName.setTextColor(activity.resources.getColor(R.color.color_000000))
            }

            holder.itemView.setOnClickListener {
                EventBus.getDefault().post(OpenHpEvent(bean.userid, bean.nickname))
            }
        } else if (holder is ItemViewHolderV) {
            val bean = rankBeanList[position]
            if (position < 9) {
                // Pads to two digits: positions 0 to 8 show "01" to "09", and position 9 shows
                // "10".
                holder.tvRankNumber.text = "0" + (position + 1)
            } else {
                holder.tvRankNumber.text = (position + 1).toString()
            }
            // Top three get the highlight colour and the rest get grey; both branches set it so
            // recycled rows are reset.
            if (position < 3) {
                holder.tvRankNumber.setTextColor(activity.resources.getColor(R.color.color_FF0646))
            } else {
                holder.tvRankNumber.setTextColor(activity.resources.getColor(R.color.color_9D9D9D))
            }
            val headValue = "http://ring-img.example" + bean.headpic + "-big"
            Glide.with(activity).load(headValue).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(holder.tvRankHead)
            holder.tvRankName.text = bean.nickname
            holder.tvGainedCoins.text = bean.gained_coins.toString()

            // The listener is replaced on every bind so the click reports the entry now bound to
            // this row.
            holder.itemView.setOnClickListener {
                EventBus.getDefault().post(OpenHpEvent(bean.userid, bean.nickname))
            }
        }
    }

    inner class ItemViewHolderO(v: View) : ViewHolder(v) {
        var tvRankNumber: TextView = v.findViewById(R.id.tvRankNumber)
        var tvRankName: TextView = v.findViewById(R.id.tvRankName)
        var tvRankHead: ImageView = v.findViewById(R.id.tvRankHead)
        var tvGainedCoins: TextView = v.findViewById(R.id.tvGainedCoins)
    }

    inner class ItemViewHolderV(v: View) : ViewHolder(v) {
        var tvRankNumber: TextView = v.findViewById(R.id.tvRankNumber)
        var tvRankName: TextView = v.findViewById(R.id.tvRankName)
        var tvRankHead: ImageView = v.findViewById(R.id.tvRankHead)
        var tvGainedCoins: TextView = v.findViewById(R.id.tvGainedCoins)
    }

    /**
     * Keeps the given list and redraws everything, not individual items.
     */
    fun setData(list: List<CoinsRank>) {
        rankBeanList = list
        notifyDataSetChanged()
    }
}
