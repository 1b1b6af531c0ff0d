/*
 * Pairs each fragment with a title at the same index for a ViewPager. Pages are removed through
 * the base class only after setDestroy(true); until then, destroyItem does nothing.
 */
package com.evsavex.bell.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 绑定内容Fragment与标题
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> mTitleList;
    private boolean isDestroy = false;

    /**
     * Both lists are held by reference; titles must be at least as long as fragments, or
     * getPageTitle throws for the extra pages.
     */
    public TabLayoutAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> mTitleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.mTitleList = mTitleList;


    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // While isDestroy is false, pages that scroll out of range are not handed to
        // FragmentPagerAdapter, so their fragments stay in place.
        if (isDestroy) {
            super.destroyItem(container, position, object);
        }
    }

}
