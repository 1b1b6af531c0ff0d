/*
 * Backs a tabbed pager with two fixed pages: a coins-detail fragment at position 0 and a
 * cash-detail fragment at position 1. titleList supplies both the page count and the tab titles.
 * The fm passed in is kept so pages can be shown when instantiated and hidden when destroyed.
 */
package adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragment.EarningsCashDetailFragment;
import fragment.EarningsCoinsDetailFragment;

import java.util.List;

public class PagerMakeMoneyAdapter extends FragmentStatePagerAdapter {

    public List<String> titleList;

    /**
     * The same manager given to super, reused for the show and hide transactions.
     */
    private FragmentManager fm;

    public PagerMakeMoneyAdapter(FragmentManager fm, List<String> titleList) {
        super(fm);
        this.titleList = titleList;
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {

        // Only positions 0 and 1 map to a fragment; any other position returns null, so a
        // titleList of more than two entries reaches the null branch.
        if (0 == position) {
            return EarningsCoinsDetailFragment.Companion.newInstance();
        } else if (1 == position) {
            return EarningsCashDetailFragment.Companion.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        // A null titleList yields zero pages, so getPageTitle is never asked for a title.
        return titleList != null ? titleList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // commitAllowingStateLoss lets the show commit after the host's state is saved instead of
        // throwing IllegalStateException as commit() would.
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Hides the fragment rather than delegating to super.destroyItem.
        Fragment fragment = (Fragment) object;
        fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
}
