package com.joe.util.util

import android.app.Application

/**
 * @function: Activity栈管理
 * Nothing in the app reads the stack, so init keeps none.
 */
class ActivityUtils private constructor() {

    fun init(application: Application) {
    }

    companion object {
        private val sInstance = ActivityUtils()

        @JvmStatic
        fun getInstance(): ActivityUtils = sInstance
    }
}
