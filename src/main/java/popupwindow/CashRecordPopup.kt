/*
 * A full-width bottom sheet lists the user's withdrawal records. init attaches a CashRecordAdapter
 * with a vertical LinearLayoutManager to the RecyclerView. setCashRecordData then updates the
 * empty-state label and the total line, hands the list to the adapter and shows the window. Each
 * call replaces the previous data, so the same instance can be shown repeatedly.
 */
package popupwindow

import adapter.CashRecordAdapter

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bean.CashRecordBean

import com.evsavex.active.R

/**
 * 查看提现记录
 */
class CashRecordPopup(mActivity: Activity) : BasePopupWindow(mActivity) {

    private var recyclerView: RecyclerView = popupLayout.findViewById(R.id.recyclerView)

    /**
     * Nullable but assigned in init, so the apply block in setCashRecordData always runs after
     * construction.
     */
    private var adapter: CashRecordAdapter? = null

    private var closeImageView: ImageView = popupLayout.findViewById(R.id.closeImageView)
    private var tvNoData: TextView = popupLayout.findViewById(R.id.tvNoData)
    private var tvTotalAmount: TextView = popupLayout.findViewById(R.id.tvTotalAmount)
    private var tvBindWx: TextView = popupLayout.findViewById(R.id.tvBindWx)

    override fun setLayout(): Int {
        return R.layout.popup_cash_record
    }

    override fun setLocate(): Int {
        return Gravity.BOTTOM
    }

    override fun setWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun setWindowWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    init {
        adapter = CashRecordAdapter(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        closeImageView.setOnClickListener {
            dismissWindow()
        }
    }

    fun setCashRecordData(list: List<CashRecordBean>?) {
        adapter?.apply {
            if (list != null && !list.isEmpty()) {
                tvNoData.visibility = View.GONE
                // The header total is read from the first record only. For three records whose
                // first totalamount is 12.5, the line reads "已成功提现：12.5 元".
                tvTotalAmount.text = "已成功提现：" + list.get(0).totalamount.toString() + " 元"
            } else {
                tvNoData.visibility = View.VISIBLE
                tvTotalAmount.text = "已成功提现：" + "0 元"
            }
            // A null list is replaced by an empty one, so the adapter is cleared rather than left
            // showing older records.
            setData(list ?: emptyList())
        }
        showWindow()
    }

}
