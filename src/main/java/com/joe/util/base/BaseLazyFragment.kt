/*
 * Lazy-loading fragment base: setUserVisibleHint records visibility and calls lazyLoad each time
 * the fragment becomes visible, and onLazyVerify lets a subclass's lazyLoad pass only once, when
 * it is prepared, visible and loading for the first time.
 */
package com.joe.util.base

/**
 * 懒加载
 */
abstract class BaseLazyFragment : BaseFragment() {
    /**
     * 是否创建
     */
    protected var lazyIsPrepared: Boolean = false
    /**
     * 是否可见
     */
    protected var lazyIsVisible: Boolean = false
    /**
     * 首次创建
     */
    protected var lazyIsFirst: Boolean = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (getUserVisibleHint()) {
            lazyIsVisible = true
            onVisible()
        } else {
            lazyIsVisible = false
        }
    }

    protected fun onVisible() {
        lazyLoad()
    }

    protected fun onLazyVerify(): Boolean {
        // Returns true, meaning skip, unless all three flags allow loading. For example, prepared
        // and visible on the first call returns false and clears lazyIsFirst, so every later call
        // returns true.
        if (!lazyIsPrepared || !lazyIsVisible || !lazyIsFirst) {
            return true
        } else {
            lazyIsFirst = false
        }
        return false
    }

    protected open fun lazyLoad() {}
}
