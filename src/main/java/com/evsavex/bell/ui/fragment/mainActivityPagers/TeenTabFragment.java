/*
 * Home music list for the teen-mode tab. onAttach fixes the tab id, style and analytics name. The
 * base list fragment then calls requestData, requestMoreData and requestRefreshData, which all
 * send the same Ring/TabRingList query through the inherited presenter. The analytics page name
 * brackets each resume and pause.
 */
package com.evsavex.bell.ui.fragment.mainActivityPagers;

import android.content.Context;

import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.util.BellUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ConcurrentHashMap;

public class TeenTabFragment extends BaseMusicListFragment {
    private String tabName;
    /**
     * One map is reused for every request; each call rewrites all five keys, so no value carries
     * over between first, more and refresh loads.
     */
    private ConcurrentHashMap<String,String> map=new ConcurrentHashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tabName="青少年模式";
        tabId=23;//id
        tabStyle=1;//样式
        name="首页"+tabName;//统计
    }


    public void smoothMoveToPosition(int position){
        if (mRecyclerView==null){
            return;
        }
        BellUtil.smoothMoveToPosition(mRecyclerView,position);
    }

    @Override
    public void requestDataChildTagData(int childPosi) {

    }

    @Override
    protected void lazyLoad() {
        isVisible=true;
        super.lazyLoad();
    }

    //子类重写的方法
    @Override
    public void requestData() {
        map.put("tabId","" + tabId);
        map.put("cursor","");
        map.put("pi","1");
        map.put("pz","50");
        map.put("tabstyle",""+tabStyle);
        presenter.requestNewHot(map, "Ring/TabRingList");
    }
    @Override
    public void requestMoreData() {
        // Paging continues from the cursor and PI held by the base class. The first load and the
        // refresh instead reset to an empty cursor and page 1, always with 50 items per page.
        map.put("tabId","" + tabId);
        map.put("cursor",cursor);
        map.put("pi",""+PI);
        map.put("pz","50");
        map.put("tabstyle",""+tabStyle);
        presenter.requestMoreNewHot(map, "Ring/TabRingList");
    }
    @Override
    public void requestRefreshData() {//下拉刷新
        map.put("tabId","" + tabId);
        map.put("cursor","");
        map.put("pi","1");
        map.put("pz","50");
        map.put("tabstyle",""+tabStyle);
        presenter.requestRefreshNewHot(map, "Ring/TabRingList");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(name);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(name);
    }
}
