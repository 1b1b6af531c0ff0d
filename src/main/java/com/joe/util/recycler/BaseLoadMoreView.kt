/*
 * Callbacks a paged list view receives: appended page data, load failures and messages.
 */
package com.joe.util.recycler

interface BaseLoadMoreView {

    fun addMoreData(list: List<*>)

    fun loadMoreError(netError: Boolean)

    fun showToast(msg: String)

}
