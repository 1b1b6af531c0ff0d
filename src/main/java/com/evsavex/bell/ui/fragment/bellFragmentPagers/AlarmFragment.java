/*
 * Loads a paged ringtone list for the home alarm page. onCreate fills a shared query map with
 * fixed parameters, and each request method adds the page number and the current user token before
 * passing the map to the inherited presenter. Page views are reported to MobclickAgent under the
 * inherited name.
 */
package com.evsavex.bell.ui.fragment.bellFragmentPagers;

import android.os.Bundle;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ConcurrentHashMap;

public class AlarmFragment extends BaseMusicListFragment {

    private ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = "首页闹钟";
        map.put("action", "r_a_b");
        map.put("pz", String.valueOf(50));
        map.put("sort", "1");
        map.put("cat", "2");
        map.put("dstr", MyApplication.getDevice_id());
    }

    @Override
    public void requestData() {
        // Skips the network call when the cache already holds an object under this page's name, so
        // a cached list is not loaded again on first display.
        if (MyApplication.aCache.getAsObject(name) == null) {
            map.put("pi", "1");
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.request(map);
        }
    }

    @Override
    public void requestMoreData() {
        // PI is the inherited next-page counter; first-page loads and refreshes reset pi to 1
        // instead.
        map.put("pi", String.valueOf(PI));
        map.put("utoken", MyOkHttpUtils.getUToken());
        presenter.requestMore(map);
    }

    @Override
    public void requestRefreshData() {
        map.put("pi", "1");
        map.put("utoken", MyOkHttpUtils.getUToken());
        presenter.requestRefresh(map);
    }

    @Override
    public void requestDataChildTagData(int TabId) {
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
