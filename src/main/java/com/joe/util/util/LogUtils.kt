package com.joe.util.util

import android.util.Log

/**
 * @function: 打印日志
 */

object LogUtils {

    /**
     * Default tag for the one-argument calls and for the notice logged while output is off.
     */
    private var TAG = "LogUtil"
    private var LOG_HIDE = "The log is hided"
    private var isShowLog: Boolean = true

    fun showLog(showLog: Boolean) {
        isShowLog = showLog
    }

    fun I(what: String){
        I(TAG, what)
    }

    fun E(what: String){
        E(TAG, what)
    }
    /**
     * When logging is off, the message is dropped and a fixed notice goes out under the default
     * tag; the caller's tag is ignored.
     */
    fun I(tag:String, what: String) {
        if (isShowLog) {
            Log.i("日志：$tag", what)
        } else if (!isShowLog) {
            Log.i(TAG, LOG_HIDE)
        }
    }

    fun E(tag:String,what:String){
        if (isShowLog) {
            Log.e("日志：$tag", what)
        } else if (!isShowLog) {
            Log.e(TAG, LOG_HIDE)
        }
    }

}
