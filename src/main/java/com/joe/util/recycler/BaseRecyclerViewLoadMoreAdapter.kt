/*
 * Adds one footer row after the subclass's data rows, and that row shows the current load-more
 * status text and a progress bar. The last position is always typed as the footer, so subclasses
 * create and bind only the data rows and give the row count through dataList. setState stores a
 * status label and redraws the footer. While the label equals the loading one the bar is shown,
 * and otherwise it is hidden.
 */
package com.joe.util.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.joe.util.R

abstract class BaseRecyclerViewLoadMoreAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val ITEM_VIEW = 0
    val FOOT_VIEW = 1

    /**
     * Status is held as one of the STATE labels and compared by string equality, so callers must
     * pass those exact constants.
     */
    var loadMoreState = STATE.TO_LOAD_MORE

    protected var layoutInflater: LayoutInflater = LayoutInflater.from(context)

    object STATE {
        val WITHOUT_MORE = "没有更多内容了"
        val TO_LOAD_MORE = "松手加载更多"
        val LOADING_ERROR = "发生错误，加载失败"
        val NO_RESPONSE = "未连接上服务器"
        val LOADING_MORE = "正在加载更多数据"
    }

    /**
     * Updates the footer state and refreshes the footer item.
     */
    fun setState(state: String) {
        loadMoreState = state
        // The footer is always the last item, so it sits at itemCount - 1; with an empty list that
        // is position 0.
        notifyItemChanged(itemCount - 1)
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 data rows itemCount is 4, so only position 3 gets FOOT_VIEW.
        return if (position + 1 == itemCount) {
            FOOT_VIEW
        } else {
            ITEM_VIEW
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FOOT_VIEW) {
            val view = layoutInflater.inflate(R.layout.recycler_view_load_more, parent, false)
            FootViewHolder(view)
        } else {
            onCreateMyViewHolder(parent, viewType)!!
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FootViewHolder -> {
                holder.tv_tip?.text = loadMoreState
                if (loadMoreState == STATE.LOADING_MORE)
                    holder.bar?.visibility = View.VISIBLE
                else
                    holder.bar?.visibility = View.GONE
            }
            else -> onBindMyViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size + 1
    }

    abstract val dataList: List<*>

    abstract fun onCreateMyViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun onBindMyViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun addMoreData(list: List<*>)

    inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llt_foot: LinearLayout? = itemView.findViewById<View>(R.id.llt_foot) as LinearLayout
        var bar: ProgressBar? = itemView.findViewById<View>(R.id.bar) as ProgressBar
        var tv_tip: TextView? = itemView.findViewById<View>(R.id.tv_tip) as TextView
    }

}
