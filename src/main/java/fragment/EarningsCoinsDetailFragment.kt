/*
 * Shows the coin transaction list on a lazily loaded page, with the money title row hidden. On
 * lazy load it asks the hosting EarningsDetailActivity's presenter for the coin log. The result
 * arrives through setData, which needs the adapter created in onViewCreated.
 */
package fragment

import activity.EarningsDetailActivity

import adapter.MakeMoneyDetailAdapter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bean.WalletBean

import com.evsavex.active.R

/**
 * @Description 金币
 */
class EarningsCoinsDetailFragment: BaseLazyFragment() {

    companion object {
        fun newInstance() = EarningsCoinsDetailFragment()
    }

    private var mMakeMoneyDetailAdapter: MakeMoneyDetailAdapter? = null

    override fun layoutId() = R.layout.fragment_make_detail

    override fun lazyLoad() {
        // Hosts other than EarningsDetailActivity trigger no request.
        when (activity) {
            is EarningsDetailActivity -> {
                val earningsDetailActivity = activity as EarningsDetailActivity
                earningsDetailActivity.mActivePresenter!!.requestWalletCoinsLog()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.llMoneyTitle).visibility = View.GONE

        // The cast requires the fragment to be attached to a FragmentActivity.
        mMakeMoneyDetailAdapter = MakeMoneyDetailAdapter(context as FragmentActivity)
        val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mMakeMoneyDetailAdapter
    }

    fun setData(value: Any?) {
        // Passes mode 1 to the shared adapter, while the cash page passes 2.
        mMakeMoneyDetailAdapter!!.setData(1, value as MutableList<WalletBean>)
    }
}
