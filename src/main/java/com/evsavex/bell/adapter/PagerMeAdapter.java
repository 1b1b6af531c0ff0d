/*
 * Serves a fixed list of prebuilt fragments to a ViewPager, with the titles supplied separately
 * through setData. The page count comes from titleList rather than from fragments, so the title
 * list must not be longer than the fragment list, and no page shows until setData is called. Pages
 * leaving the window are hidden rather than destroyed.
 */
package com.evsavex.bell.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagerMeAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private FragmentManager fm;
    public List<String> titleList;

    public PagerMeAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same prebuilt instance for a position every time.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titleList != null ? titleList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    public void setData(List<String> list) {
        titleList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //拿到系统创建的fragment，不重新创建
        Fragment fragment =(Fragment) super.instantiateItem(container, position);
        fm.beginTransaction().show(fragment).commitAllowingStateLoss(); //显示刚创建或者复用的Fragment
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object; //以Object的形式将正在使用的Fragment拿出来
        fm.beginTransaction().hide(fragment).commitAllowingStateLoss(); //只隐藏，而不销毁Fragment
    }
}
