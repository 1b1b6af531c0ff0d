/*
 * Shows a full-screen popup built from the window_waiting layout with outside touches turned off;
 * the constructor inflates and configures it once, after which show and hide toggle it.
 */
package com.joe.util.window

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.joe.util.R

/**
 * @function:实现有逻辑的自定义window
 */
class WaitingWindow(val context: Context) {

    private val windowView: View
    private val popupWindow: PopupWindow

    init {
        windowView = LayoutInflater.from(context).inflate(R.layout.window_waiting, null)
        popupWindow = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.isOutsideTouchable = false
        popupWindow.setContentView(windowView)
    }

    fun show() {
        // Anchors to the Activity's decor view when the context is an Activity, otherwise to the
        // popup's own content view.
        val anchor = (context as? Activity)?.window?.decorView ?: windowView
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    fun hide() {
        popupWindow.dismiss()
    }
}
