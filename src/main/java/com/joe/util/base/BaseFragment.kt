/*
 * Fragment base that inflates the subclass layout in onCreateView without attaching it to the
 * container, and logs creation and destruction under the class's simple name.
 */
package com.joe.util.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.joe.util.util.LogUtils

/**
 * Fragment基类
 */
abstract class BaseFragment : Fragment() {
    protected val TAG: String = javaClass.simpleName
    @LayoutRes
    abstract fun layoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.I(TAG, "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // inflater comes from the fragment context, not from the inflater passed in.
        return LayoutInflater.from(context).inflate(layoutId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.I(TAG, "onDestroy")
    }
}
