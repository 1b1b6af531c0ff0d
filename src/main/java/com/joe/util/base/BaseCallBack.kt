/*
 * Callback contract for success messages, returned data and errors; the error codes are network 0,
 * domain 1 and local 2.
 */
package com.joe.util.base

interface BaseCallBack {
    fun onSuccess(msg: String?)

    fun onDataCallBack(any: Any)

    fun onError(msg: String?, error: Int)

    companion object {
        /**
         * 网络异常
         */
        val ERROR_NETWORK = 0

        /**
         * 域名异常
         */
        var ERROR_DOMAIN = 1
            private set

        /**
         * 本地异常
         */
        var ERROR_LOCAL = 2
            private set
    }
}
