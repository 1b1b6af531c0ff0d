/*
 * Shows the ringtone list for one home tab built from a TabBean. newInstance packs the tab into
 * fragment arguments, onAttach unpacks them into inherited fields, and onCreate, which the
 * framework runs after onAttach, picks a request mode by tab name. Fixed tabs send a page-numbered
 * query with a category and user token; other tabs send tabId, cursor and tabstyle to the
 * Ring/TabRingList path through the NewHot presenter calls. One map is reused, so keys written by
 * an earlier call stay until overwritten.
 */
package com.evsavex.bell.ui.fragment.bellFragmentPagers;

import android.content.Context;
import android.os.Bundle;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.util.BellUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BellTabFragment extends BaseMusicListFragment {

    private String tabName;
    private ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
    /**
     * Both branches of onCreate reassign this; true selects the page-numbered query, false the tab
     * list query.
     */
    private boolean isFixedTab = true;        //固定标签设为true


    public static BellTabFragment newInstance(TabBean tabInfoBean) {

        BellTabFragment tabFragment = new BellTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabName", tabInfoBean.getTitle());
        bundle.putInt("tabId", tabInfoBean.getId());
        bundle.putInt("tabstyle", tabInfoBean.getTabstyle());
        List<TabBean.SubtabsBean> subtabs = tabInfoBean.getSubtabs();
        // When the tab has subtabs, an entry made from the tab's own id, icon, title and style is
        // inserted at index 0, so the first subtab choice is the tab itself. A null or empty list
        // is passed on unchanged.
        if (subtabs != null && subtabs.size() > 0) {
            subtabs.add(0, new TabBean.SubtabsBean(tabInfoBean.getId(), tabInfoBean.getId(), tabInfoBean.getIconurl(), tabInfoBean.getTitle(), tabInfoBean.getTabstyle()));
        }
        bundle.putSerializable("subtabs", (Serializable) subtabs);
        tabFragment.setArguments(bundle);

        return tabFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle extras = getArguments();
        if (extras != null) {
            tabName = extras.getString("tabName");
            tabId = extras.getInt("tabId");
            subtabsBeanList = (List<TabBean.SubtabsBean>) extras.getSerializable("subtabs");
            // The first subtab's style takes precedence; the tab's own tabstyle is used only when
            // there are no subtabs.
            if (subtabsBeanList != null && subtabsBeanList.size() > 0) {
                tabStyle = subtabsBeanList.get(0).getTabStyle();
            } else {
                tabStyle = extras.getInt("tabstyle");
            }
            name = "首页" + tabName;
        }
    }


    public void smoothMoveToPosition(int index) {
        // The list view may not exist yet or any more, so the scroll request is dropped rather
        // than passed a null view.
        if (mRecyclerView == null) {
            return;
        }
        BellUtil.smoothMoveToPosition(mRecyclerView, index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these three titles count as fixed tabs, and they query with cat set to the tab id.
        // A null tabName, as when no arguments were set, falls into the tab list mode.
        if ("来电".equals(tabName) || "闹钟".equals(tabName) || "短信".equals(tabName)) {
            isFixedTab = true;
            map.put("action", "r_a_b");
            map.put("pz", String.valueOf(50));
            map.put("sort", "1");
            map.put("cat", tabId + "");
            map.put("dstr", MyApplication.getDevice_id());
        } else {
            isFixedTab = false;
        }
    }

    @Override
    public void requestData() {
        if (isFixedTab) {
            map.put("pi", "1");
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.request(map);
        } else {
            map.put("tabId", tabId + "");
            // An empty cursor with pi 1 asks for the first page; requestMoreData sends the
            // inherited cursor and PI instead.
            map.put("cursor", "");
            map.put("pi", "1");
            map.put("pz", "50");
            map.put("tabstyle", tabStyle + "");
            presenter.requestNewHot(map, "Ring/TabRingList");
        }
    }

    @Override
    public void requestMoreData() {
        if (isFixedTab) {
            map.put("pi", String.valueOf(PI));
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.requestMore(map);
        } else {
            map.put("tabId", tabId + "");
            map.put("cursor", cursor);
            map.put("pi", PI + "");
            map.put("pz", "50");
            map.put("tabstyle", tabStyle + "");
            presenter.requestMoreNewHot(map, "Ring/TabRingList");
        }
    }

    @Override
    public void requestRefreshData() {
        if (isFixedTab) {
            map.put("pi", "1");
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.requestRefresh(map);
        } else {
            map.put("tabId", tabId + "");
            map.put("cursor", "");
            map.put("pi", "1");
            map.put("pz", "50");
            map.put("tabstyle", tabStyle + "");
            presenter.requestRefreshNewHot(map, "Ring/TabRingList");
        }
    }

    @Override
    public void requestDataChildTagData(int TabId) {
        // In fixed mode the selected subtab id is ignored and the first page is reloaded.
        if (isFixedTab) {
            map.put("pi", "1");
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.request(map);
        } else {
            // Replacing the inherited tabId makes later more and refresh requests use the selected
            // subtab too.
            this.tabId = TabId;
            map.put("tabId", tabId + "");
            map.put("cursor", "");
            map.put("pi", "1");
            map.put("pz", "50");
            map.put("tabstyle", tabStyle + "");

            presenter.requestNewHot(map, "Ring/TabRingList");
        }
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
