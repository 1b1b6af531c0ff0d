/*
 * Receiver base that logs each broadcast action under the subclass tag and hands the intent and
 * action, both non-null, to the abstract two-argument onReceive.
 */
package com.joe.util.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.joe.util.util.LogUtils

abstract class BaseBroadcastReceiver :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent!!.action
        LogUtils.I(tag.toString(), "Broadcast action: $action")
        // A null intent or a null action throws NullPointerException instead of reaching the
        // subclass.
        if (action != null) {
            onReceive(intent, action)
        } else throw NullPointerException()
    }

    abstract val tag: String?

    abstract fun onReceive(intent: Intent, action: String)
}
