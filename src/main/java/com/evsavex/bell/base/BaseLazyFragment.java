package com.evsavex.bell.base;

/**
 * 描述：懒加载Fragment基类
 * <p>
 * Views are still injected by xUtils through BaseFragment's @ContentView handling. lazyLoad() is
 * called whenever the fragment becomes visible: in a ViewPager through setUserVisibleHint, when
 * shown with FragmentTransaction show/hide through onHiddenChanged, and once on the first
 * onResume, which is the first moment after the view exists (a hint that arrives before the view,
 * or a fragment simply added and shown, is caught there). Subclasses decide in lazyLoad whether to
 * load: the usual check is isPrepared, isVisible and isFirst, clearing isFirst after the first
 * load so later visibility changes do not fetch again.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    //视图是否已创建，由子类在onViewCreated中置为true
    protected boolean isPrepared;
    //当前是否对用户可见
    protected boolean isVisible;
    //是否首次加载，子类完成首次加载后置为false
    protected boolean isFirst = true;
    //是否已经历过首次onResume
    private boolean resumedOnce;

    /**
     * ViewPager中切换页面时回调
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setVisible(getUserVisibleHint());
    }

    /**
     * FragmentTransaction show/hide 时回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setVisible(!hidden && getUserVisibleHint());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume counts; later visibility changes come through the two callbacks
        // above. Subclasses have finished onViewCreated by now.
        if (!resumedOnce) {
            resumedOnce = true;
            if (!isHidden() && getUserVisibleHint()) {
                setVisible(true);
            }
        }
    }

    private void setVisible(boolean visible) {
        isVisible = visible;
        if (visible) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    /**
     * 可见时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 不可见时回调，子类按需处理（如暂停播放）
     */
    protected void onInvisible() {
    }
}
