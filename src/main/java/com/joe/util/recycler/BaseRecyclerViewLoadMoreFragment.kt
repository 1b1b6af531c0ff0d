/*
 * Fragment base that pairs a linear layout manager with a load-more adapter and requests the next
 * page on a scroll state change when the footer is the last visible item. Subclasses set both
 * fields in initialization, which runs after the view is created, and attach the listener. Results
 * come back through addMoreData, which appends rows and advances pi, or through loadMoreError,
 * which puts a failure label on the footer.
 */
package com.joe.util.recycler

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.joe.util.base.BaseLazyFragment

abstract class BaseRecyclerViewLoadMoreFragment : BaseLazyFragment(), BaseLoadMoreView {

    /**
     * Page index starting at 1; it grows by one only after a page is appended, so a failed request
     * keeps the same page.
     */
    protected var pi = 1

    protected var linearLayoutManager: LinearLayoutManager? = null
    protected var loadMoreAdapter: BaseRecyclerViewLoadMoreAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialization()
    }

    fun recyclerViewAddOnScrollListener(view: RecyclerView) {
        view.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lastVisibleItem = linearLayoutManager!!.findLastVisibleItemPosition()
                if (lastVisibleItem == loadMoreAdapter!!.itemCount - 1) {
                    // No request is made once the end is reached or while one is pending; setting
                    // the loading state first stops repeat triggers before the response arrives.
                    if (loadMoreAdapter!!.loadMoreState != BaseRecyclerViewLoadMoreAdapter.STATE.WITHOUT_MORE) {
                        if (loadMoreAdapter!!.loadMoreState != BaseRecyclerViewLoadMoreAdapter.STATE.LOADING_MORE) {
                            loadMoreAdapter!!.setState(BaseRecyclerViewLoadMoreAdapter.STATE.LOADING_MORE)
                            requestMoreData()
                        }
                    }
                }
            }
        })
    }

    abstract fun initialization()

    abstract fun requestMoreData()

    override fun addMoreData(list: List<*>) {
        loadMoreAdapter!!.addMoreData(list)
        pi++
    }

    override fun loadMoreError(netError: Boolean) {
        if (netError)
            loadMoreAdapter!!.setState(BaseRecyclerViewLoadMoreAdapter.STATE.NO_RESPONSE)
        else
            loadMoreAdapter!!.setState(BaseRecyclerViewLoadMoreAdapter.STATE.LOADING_ERROR)
    }

    override fun showToast(msg: String) {
        if (context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

}
