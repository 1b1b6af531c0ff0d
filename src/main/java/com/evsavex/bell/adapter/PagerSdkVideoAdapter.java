/*
 * Supplies a ViewPager with exactly two untitled pages: position 0 is a DrawVideoFullFragment and
 * position 1 is a StaggeredGridFullFragment, each created when the pager first asks for it.
 */
package com.evsavex.bell.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evsavex.bell.ui.fragment.videoPagers.DrawVideoFullFragment;
import com.evsavex.bell.ui.fragment.videoPagers.StaggeredGridFullFragment;

public class PagerSdkVideoAdapter extends FragmentPagerAdapter {

    public PagerSdkVideoAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0){
            fragment = DrawVideoFullFragment.newInstance();
        }else if (1 == position){
            fragment = StaggeredGridFullFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the branches in getItem; any position from 2 upward would get null.
        return 2;
    }
}
