/*
 * Shows a home list tab on top of BaseMusicListFragment; the tab title and id come from the
 * arguments set in newInstance. onAttach reads them before onCreate puts the id into the sortWay
 * parameter. All three request methods send the same map to the Ring/RandomList path through the
 * presenter's new/hot requests.
 */
package com.evsavex.bell.ui.fragment.bellFragmentPagers;

import android.content.Context;
import android.os.Bundle;

import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.util.BellUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 首页最新 fragment
 */
public class LatestFragment extends BaseMusicListFragment {

    public ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
    private String tabId;

    public static LatestFragment newInstance(TabBean tabBean) {
        LatestFragment fragment = new LatestFragment();
        Bundle args = new Bundle();
        args.putString("tabName", tabBean.getTitle());
        // The id is turned into a string with + "" so it can be stored in the Bundle and later in
        // the request map.
        args.putString("tabId", tabBean.getId() + "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // name carries the 首页 prefix and is also the page name reported in onResume and
            // onPause.
            name = "首页" + args.getString("tabName");
            tabId = args.getString("tabId");
        }
    }

    @Override
    public void requestDataChildTagData(int tagPosition) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map.put("pz", String.valueOf(50));
        // Depends on onAttach having set tabId from the newInstance arguments, since
        // ConcurrentHashMap does not accept a null value.
        map.put("sortWay", tabId);
    }

    public void smoothMoveToPosition(int position) {

        // Does nothing until the view's RecyclerView has been set.
        if (mRecyclerView == null) return;
        BellUtil.smoothMoveToPosition(mRecyclerView, position);
    }

    @Override
    public void requestData() {
        // Initial and refresh loads start at page 1 with an empty cursor; load-more sends PI and
        // the cursor held by the base class.
        map.put("pi", "1");
        map.put("cursor", "");
        presenter.requestNewHot(map, "Ring/RandomList");
    }

    @Override
    public void requestMoreData() {
        map.put("pi", String.valueOf(PI));
        map.put("cursor", cursor);
        presenter.requestMoreNewHot(map, "Ring/RandomList");
    }

    @Override
    public void requestRefreshData() {
        map.put("pi", "1");
        map.put("cursor", "");
        presenter.requestRefreshNewHot(map, "Ring/RandomList");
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
