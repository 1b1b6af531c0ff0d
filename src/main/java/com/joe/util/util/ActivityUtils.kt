package com.joe.util.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * @function: Activity栈管理
 * Keeps the activities of the app in creation order, from the lifecycle callbacks registered by init.
 */
class ActivityUtils private constructor() : Application.ActivityLifecycleCallbacks {

    private val activityStack = LinkedList<Activity>()
    private var isInit = false

    /**
     * Registers the lifecycle callbacks once; later calls do nothing.
     */
    fun init(application: Application) {
        if (isInit) return
        isInit = true
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }

    companion object {
        private val sInstance: ActivityUtils by lazy { ActivityUtils() }

        @JvmStatic
        fun getInstance(): ActivityUtils = sInstance
    }
}
