/*
 * Hosts a two-page video ViewPager: page 0 is the horizontal feed and page 1 the vertical one,
 * each a child fragment. Selecting a page switches the discover button, the status bar theme and
 * the keep-screen-on flag. The host asks the visible page to refresh or pause through updateVideo
 * and pauseVideo, which match the current index to the child fragment's type.
 */
package com.evsavex.bell.ui.fragment.mainActivityPagers;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PagerSdkVideoAdapter;
import com.evsavex.bell.base.BaseLazyFragment;
import com.evsavex.bell.ui.fragment.videoPagers.DrawVideoFullFragment;
import com.evsavex.bell.ui.fragment.videoPagers.StaggeredGridFullFragment;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.statusbar.StatusBarUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_video)
public class VideoFragment extends BaseLazyFragment {

    /**
     * Last selected page index, updated in onPageSelected; it starts at 0, the first page.
     */
    public int statePosition=0;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.tvVideoFound)
    private TextView tvVideoFound;


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PagerSdkVideoAdapter pagerSdkVideoAdapter=new PagerSdkVideoAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerSdkVideoAdapter);
        // Pushes the discover button down by the status bar height so it sits below the bar.
        BellUtil.setTopMargin(tvVideoFound,ScreenUtil.getStatusBarHeight(getContext()));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the discover button, turns the status bar dark theme off and keeps
                // the screen on. Page 1 reverses all three. Any other index changes only the
                // recorded position.
                statePosition=position;
                if (position==0){//横版
                    tvVideoFound.setVisibility(View.VISIBLE);
                    StatusBarUtil.setStatusBarDarkTheme(getActivity(),false);
                    //保持屏幕常亮
                    ScreenUtil.keepScreenLongLight(getActivity(), true);
                }else if (1==position){ //竖版
                    tvVideoFound.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarDarkTheme(getActivity(),true);
                    //取消屏幕常亮
                    ScreenUtil.keepScreenLongLight(getActivity(), false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvVideoFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//发现视频
                // Jumps to page 1, which hides this button through onPageSelected.
                viewPager.setCurrentItem(1);
            }
        });
    }

    public void updateVideo(){
        if (viewPager==null){
            return;
        }
        // Index 0 is served by DrawVideoFullFragment and index 1 by StaggeredGridFullFragment. The
        // loop stops at the first child of the matching type and does nothing if none exists yet.
        int nowIndex=viewPager.getCurrentItem();


        List<Fragment> fragments=getChildFragmentManager().getFragments();
        int size=fragments.size();
        for (int i=0;i<size;i++){
            Fragment fragment=fragments.get(i);
            if (nowIndex==0&&fragment instanceof DrawVideoFullFragment){
                ((DrawVideoFullFragment) fragment).backRefresh();
                break;
            }
            if (1==nowIndex && fragment instanceof StaggeredGridFullFragment){
                ((StaggeredGridFullFragment) fragment).backRefresh();
                break;
            }
        }
    }


    public void pauseVideo(boolean hidden){
        if (viewPager==null){
            return;
        }
        int nowIndex=viewPager.getCurrentItem();

        // Same index-to-type matching as updateVideo, passing the hidden flag to that child's
        // onPauseVideo.
        List<Fragment> fragments=getChildFragmentManager().getFragments();
        int size=fragments.size();
        for (int i=0;i<size;i++){
            Fragment fragment=fragments.get(i);
            if (nowIndex==0&&fragment instanceof DrawVideoFullFragment){
                ((DrawVideoFullFragment) fragment).onPauseVideo(hidden);
                break;
            }
            if (1==nowIndex && fragment instanceof StaggeredGridFullFragment){
                ((StaggeredGridFullFragment) fragment).onPauseVideo(hidden);
                break;
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding this tab forwards the flag to the visible page through pauseVideo.
        pauseVideo(hidden);
    }
}
