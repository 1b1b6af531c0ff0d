package fragment

/**
 * 懒加载
 *
 * lazyLoad() runs once the view exists and the fragment is shown: on the first onResume (this
 * covers a fragment declared in an activity layout and the pager page that is current from the
 * start), then each time a pager makes it the current page (setUserVisibleHint) or a transaction
 * shows it again (onHiddenChanged). Calls that arrive while it is not resumed are skipped.
 */
abstract class BaseLazyFragment : BaseFragment() {
    /**
     * 是否还未经历首次显示
     */
    private var lazyIsFirst: Boolean = true

    override fun onResume() {
        super.onResume()
        if (lazyIsFirst && userVisibleHint && !isHidden) {
            lazyIsFirst = false
            lazyLoad()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            lazyIsFirst = false
            lazyLoad()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint && isResumed) {
            lazyIsFirst = false
            lazyLoad()
        }
    }

    /**
     * 可见时加载数据
     */
    protected open fun lazyLoad() {}
}
