/*
 * Shows the cash transaction list and the income and expense totals on a lazily loaded page. On
 * lazy load it asks the hosting EarningsDetailActivity's presenter for the cash log. Results come
 * back through setBasicData and setData, which need the view and the adapter built in
 * onViewCreated to exist first.
 */
package fragment

import activity.EarningsDetailActivity

import adapter.MakeMoneyDetailAdapter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bean.WalletBean

import com.evsavex.active.R

/**
 * @Description 现金
 */
class EarningsCashDetailFragment: BaseLazyFragment() {

    companion object {
        fun newInstance() = EarningsCashDetailFragment()
    }

    private var mMakeMoneyDetailAdapter: MakeMoneyDetailAdapter? = null

    override fun layoutId() = R.layout.fragment_make_detail

    override fun lazyLoad() {
        // Only an EarningsDetailActivity host triggers a request; any other host does nothing.
        when (activity) {
            is EarningsDetailActivity -> {
                val earningsDetailActivity = activity as EarningsDetailActivity
                earningsDetailActivity.mActivePresenter!!.requestWalletCashLog()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val llMoneyTitle = requireView().findViewById<LinearLayout>(R.id.llMoneyTitle)
        llMoneyTitle.visibility = View.VISIBLE

        mMakeMoneyDetailAdapter = MakeMoneyDetailAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mMakeMoneyDetailAdapter
    }

    fun setBasicData(value: Any?) {
        if (value is String) {
            // Expects "income,expense", e.g. "12.5,3" shows 12.5元 and 3元; a string with no comma
            // has no second element for the expense line.
            requireView().findViewById<TextView>(R.id.tvCashAllIncome).text = "${value.split(",".toRegex()).toTypedArray()[0]}元"
            requireView().findViewById<TextView>(R.id.tvCashAllExpend).text = "${value.split(",".toRegex()).toTypedArray()[1]}元"
        }
    }

    fun setData(value: Any?) {
        // Passes mode 2 to the shared adapter, while the coins page passes 1; the list cast is
        // unchecked.
        mMakeMoneyDetailAdapter!!.setData(2, value as MutableList<WalletBean>)
    }
}
