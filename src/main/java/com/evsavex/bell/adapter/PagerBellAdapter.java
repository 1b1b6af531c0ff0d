/*
 * Builds a ViewPager's tab pages from a list of TabBean titles. Three fixed titles map to
 * dedicated fragments, and every other title maps to a BellTabFragment built from its bean.
 * getItem and getPageTitle read titleList directly, so setData must be called before the pager
 * asks for pages; until then the count is 0. Pages leaving the window are only hidden and are
 * shown again when instantiated.
 */
package com.evsavex.bell.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.BellTabFragment;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.LatestFragment;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.RecommendFragment;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyFavoriteFragment;

import java.util.concurrent.CopyOnWriteArrayList;

public class PagerBellAdapter extends FragmentStatePagerAdapter{
    private FragmentManager fm;
    /**
     * Public, and replaced as a whole by setData; the page count comes from its size.
     */
    public CopyOnWriteArrayList<TabBean> titleList;

    public PagerBellAdapter(@NonNull FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        TabBean bean = titleList.get(position);
        String id = bean.getTitle();
        // Pages are chosen by exact title text, so any other title falls through to
        // BellTabFragment. Only the first branch ignores the bean.
        if ("喜欢".equals(id)){
            fragment = MyFavoriteFragment.newInstance();
        }else if ("推荐".equals(id)){
            fragment = RecommendFragment.newInstance(bean);
        }else if ("最热".equals(id)){
            fragment = LatestFragment.newInstance(bean);
        }else {
            fragment = BellTabFragment.newInstance(bean);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Returns 0 until setData supplies a list, so the pager shows no pages before then.
        return titleList != null ? titleList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position).getTitle();
    }

    public void setData(CopyOnWriteArrayList<TabBean> list) {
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
