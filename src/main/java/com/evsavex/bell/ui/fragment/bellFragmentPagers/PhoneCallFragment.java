/*
 * Lists rings for the 首页来电 tab on top of BaseMusicListFragment. onCreate sets the page name and a
 * fixed parameter map with cat=0. requestData, requestMoreData and requestRefreshData overwrite pi
 * and utoken before passing the map to the presenter for a first page, a following page or a
 * reload from page 1.
 */
package com.evsavex.bell.ui.fragment.bellFragmentPagers;

import android.content.Context;
import android.os.Bundle;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 首页来电fragment
 */
public class PhoneCallFragment extends BaseMusicListFragment {
    private ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

    public PhoneCallFragment() {
    }


    public static PhoneCallFragment newInstance(int sectionNumber, String music_type) {
        PhoneCallFragment fragment = new PhoneCallFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getArguments();
    }

    @Override
    public void requestDataChildTagData(int tagPosition) {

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // name is both the analytics page name and the cache key checked in requestData.
        name = "首页来电";
        map.put("action", "r_a_b");
        map.put("pz", String.valueOf(50));
        map.put("sort", "1");
        // cat is 0 here and 1 in MessageFragment; the other fixed entries are the same.
        map.put("cat", "0");
        map.put("dstr", MyApplication.getDevice_id());

    }

    @Override
    public void requestData() {
        // When the cache already holds a list under name, the method returns without a network
        // request.
        if (MyApplication.aCache.getAsObject(name) != null) {
            return;
        }
        request();
    }

    @Override
    public void requestMoreData() {
        requestMore();
    }


    @Override
    public void requestRefreshData() {
        requestRefresh();
    }

    private void request() {
        map.put("pi", "1");
        map.put("utoken", MyOkHttpUtils.getUToken());
        presenter.request(map);
    }

    private void requestMore() {
        // PI comes from the base class and holds the next page to fetch.
        map.put("pi", String.valueOf(PI));
        map.put("utoken", MyOkHttpUtils.getUToken());
        presenter.requestMore(map);
    }

    private void requestRefresh() {
        if (MyOkHttpUtils.getUToken() == null) {
            //刷新时如果 utoken 为空，则 重新获取 utken
            MyOkHttpUtils.requestUToken();
        }
        map.put("pi", "1");
        // The token is read again after the request call; if it is still null the key is removed,
        // because ConcurrentHashMap rejects null values and a token from an earlier request would
        // otherwise stay in the map.
        String uToken = MyOkHttpUtils.getUToken();
        if (uToken != null) {
            map.put("utoken", uToken);
        } else {
            map.remove("utoken");
        }
        presenter.requestRefresh(map);
    }

}
