/*
 * Shows a centered popup that lists per-day coin records in a vertical RecyclerView, with a
 * no-data label when the list is empty. The views are looked up from popupLayout as fields are
 * initialized. init attaches one adapter and makes the close icon call dismissWindow.
 * showCoinsPerDay then hands new data to that adapter, sets the empty label and shows the window.
 */
package popupwindow

import adapter.CoinsPerDayAdapter
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bean.CoinsPerDayBean
import com.evsavex.active.R
import utils.ActiveUtil

class CoinsPerDayPop(mActivity: Activity) : BasePopupWindow(mActivity) {

    private var ivClose: ImageView? = popupLayout.findViewById(R.id.ivClose)
    private var recyclerViewCoinsPerDay: RecyclerView? = popupLayout.findViewById(R.id.recyclerViewCoinsPerDay)
    private var tvNoData: TextView? = popupLayout.findViewById(R.id.tvNoData)


    /**
     * Created once in init and reused, so each showCoinsPerDay call only replaces the adapter's
     * data instead of building a new adapter.
     */
    private var mCashRecordAdapter: CoinsPerDayAdapter? = null

    init {
        mCashRecordAdapter = CoinsPerDayAdapter(activity)

        recyclerViewCoinsPerDay!!.setLayoutManager(LinearLayoutManager(activity))
        recyclerViewCoinsPerDay!!.adapter = mCashRecordAdapter

        ivClose!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissWindow()
            }

        })
    }

    override fun setLayout(): Int {
        return R.layout.popup_coins_per_day
    }

    override fun setLocate(): Int {
        return Gravity.CENTER
    }

    override fun setWindowWidth(): Int {
        return screenWidth - ActiveUtil.dip2px(activity, 54f)
    }

    override fun setWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }



    /**
     * The argument is cast unchecked to a list of CoinsPerDayBean, so callers must pass a non-null
     * list; a null or non-list value throws at the cast.
     */
    public fun showCoinsPerDay(any: Any?) {
        val isList: MutableList<CoinsPerDayBean> = any as MutableList<CoinsPerDayBean>
        mCashRecordAdapter!!.setData(isList)
        // The label's visibility is set on every call in both branches, so a popup shown again
        // after having data still hides or shows the label correctly.
        if (isList.isEmpty()) {
            tvNoData!!.visibility = View.VISIBLE
        } else {
            tvNoData!!.visibility = View.GONE
        }
        showWindow()

    }

}
