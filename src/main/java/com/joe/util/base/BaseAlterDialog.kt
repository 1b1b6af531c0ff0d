/*
 * AlertDialog base that inflates the subclass layout, installs it as the dialog view and calls
 * initialization during construction; bindView finds child views inside that view.
 */
package com.joe.util.base

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog

abstract class BaseAlterDialog(context: Context) : AlertDialog(context) {
    protected val TAG = javaClass.simpleName

    var dialogView: View = layoutInflater.inflate(layoutId(), null)

    init {
        setView(dialogView)
        // This runs before subclass property initializers, so fields a subclass initializes in its
        // own declarations are not yet set inside initialization.
        initialization()
    }

    protected abstract fun layoutId(): Int

    protected abstract fun initialization()

    /**
     * 绑定View
     *
     * @param resId ViewID
     */
    protected fun <T : View> bindView(@IdRes resId: Int): T {
        return dialogView.findViewById<View>(resId) as T
    }
}
