/*
 * Base activity that sets the subclass layout in onCreate and then styles the status bar. The bar
 * is made translucent when isHideHeight returns true, and is filled with the colorId color
 * otherwise. Subclasses supply layoutId and may override colorId, isHideHeight and onBack. The
 * back key is intercepted and routed to onBack, which finishes the activity by default. Creation
 * and destruction are logged under the class's simple name.
 */
package com.joe.util.base

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.joe.util.util.LogUtils

abstract class BaseActivity : AppCompatActivity() {
    protected val TAG: String = javaClass.simpleName

    abstract fun layoutId(): Int

    /**
     * 设置statusbar颜色
     */
    @ColorRes
    protected open fun colorId(): Int {
        return android.R.color.transparent
    }

    /**
     * 隐藏状态栏
     *
     * @return boolean
     */
    protected open fun isHideHeight(): Boolean {
        return false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.I(TAG, "onCreate")
        val layoutId = layoutId()
        setContentView(layoutId)
        // Styling runs after setContentView, and the two branches exclude each other, so a
        // translucent bar never also gets the colorId color.
        if (isHideHeight()) {
            hideStatusBarHeight()
        } else {
            setStatusBarColor()
        }
    }

    /**
     * 隐藏状态栏高度
     */
    private fun hideStatusBarHeight() {
        // Below API 21 the window is left unchanged, and the same holds in setStatusBarColor.
        if (Build.VERSION.SDK_INT >= 21) {
            this.window.let {
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)//实现全透明状态栏
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
        }
    }

    /**
     * 设置状态栏颜色
     */
    protected fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            window.let {
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                it.statusBarColor = ContextCompat.getColor(this, colorId())
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack()
            // Returning true consumes the back press, so the default back handling never runs and
            // onBack alone decides what happens.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * back事件
     */
    protected open fun onBack() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.I(TAG, "onDestroy")
    }
}
