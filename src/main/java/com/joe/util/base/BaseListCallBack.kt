/*
 * List callback contract: a list on success, or a message with a network-error flag.
 */
package com.joe.util.base

interface BaseListCallBack {
    fun onSuccess(list: List<*>)

    fun onError(msg: String?, isNetError: Boolean)
}
