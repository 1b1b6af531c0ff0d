/*
 * Lists rings for the 首页短信 tab on top of BaseMusicListFragment. onCreate fills a fixed parameter
 * map, and the request methods overwrite pi and utoken before passing it to the presenter. The map
 * differs from PhoneCallFragment's only in cat=1.
 */
package com.evsavex.bell.ui.fragment.bellFragmentPagers;

import android.os.Bundle;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 首页短信fragment
 */
public class MessageFragment extends BaseMusicListFragment {
    private ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

    public MessageFragment() {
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
        name = "首页短信";
        map.put("action", "r_a_b");
        map.put("pz", String.valueOf(50));
        map.put("sort", "1");
        map.put("cat", "1");
        map.put("dstr", MyApplication.getDevice_id());

    }

    @Override
    public void requestData() {
        // When the cache already holds a list under name, no request is sent from here.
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
        // PI is the base class's next page number.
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
