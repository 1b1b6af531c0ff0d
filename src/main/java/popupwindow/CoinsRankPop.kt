/*
 * Shows a full-width popup anchored to the bottom and three quarters of the screen tall, listing
 * coin rankings through a MakeMoneyRankAdapter. init makes the close icon call dismissWindow and
 * attaches the adapter once. showPopupCoinsRank swaps in a new list and shows the window.
 */
package popupwindow

import adapter.MakeMoneyRankAdapter
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bean.CoinsRank
import com.evsavex.active.R

class CoinsRankPop(mActivity: Activity) : BasePopupWindow(mActivity) {

    private var ivClose: ImageView? = popupLayout.findViewById(R.id.ivClose)
    private var recyclerView: RecyclerView? = popupLayout.findViewById(R.id.recyclerView)
    private var mMakeMoneyRankAdapter: MakeMoneyRankAdapter? = null

    init {
        ivClose!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissWindow()
            }
        })
        mMakeMoneyRankAdapter = MakeMoneyRankAdapter(activity, 2)

        recyclerView!!.setLayoutManager(LinearLayoutManager(activity))
        recyclerView!!.adapter = mMakeMoneyRankAdapter
    }

    override fun setLayout(): Int {
        return R.layout.popup_coins_rank
    }

    override fun setLocate(): Int {
        return Gravity.BOTTOM
    }

    override fun setWindowWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun setWindowHeight(): Int {
        // Integer division runs first, so 1920 px gives 1920 / 4 = 480, then 480 * 3 = 1440 px;
        // 1918 px gives 479 * 3 = 1437, dropping the remainder.
        return screenHeight / 4 * 3
    }

    public fun showPopupCoinsRank(list: MutableList<CoinsRank>) {

        // There is no empty-state label here, so an empty list still opens the window with no
        // rows.
        mMakeMoneyRankAdapter!!.setData(list)
        showWindow()
    }
}
