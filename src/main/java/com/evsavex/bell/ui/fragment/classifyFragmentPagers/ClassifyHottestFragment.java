/*
 * Shows a list of rings for one tag and picks one of two request shapes from the arguments given
 * at creation. onCreate reads tagName and type, then does one of two things: for the three
 * duration tags it marks the fragment for the Ring/ListByDuration endpoint, and for any other tag
 * it fills the shared map with action, tag or cat, page size, sort "1" and the device id. The base
 * class hooks requestData, requestMoreData and requestRefreshData route to private helpers. Each
 * helper adds a page index and passes the same map to the inherited presenter, so onCreate must
 * run before any request.
 */
package com.evsavex.bell.ui.fragment.classifyFragmentPagers;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ConcurrentHashMap;

public class ClassifyHottestFragment extends BaseMusicListFragment{
    private String tagName;
    private int type;
    /**
     * Keeps request parameters across calls. Entries are only ever overwritten, never removed.
     * Because this is a ConcurrentHashMap, a null value throws NullPointerException, so a missing
     * "tagName" argument fails at the "tag" put for type 1.
     */
    private ConcurrentHashMap<String,String> map = new ConcurrentHashMap<>();
    private boolean isOldInterface = false;
    @Override
    public void onResume() {
        super.onResume();
        // name is inherited. The fallback keeps onPageStart and onPageEnd paired under one label
        // when no name was set.
        if(name == null) name = "热门分类";
        MobclickAgent.onPageStart(name);
    }
    @Override
    public void onPause() {
        super.onPause();
        if(name == null) name = "热门分类";
        MobclickAgent.onPageEnd(name);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so this fragment must be created with
        // arguments.
        tagName = bundle.getString("tagName");
        type = bundle.getInt("type");
        // For the three duration tags, the endpoint parameters are set on each request and not
        // here.
        if("1~10秒".equals(tagName) || "11~30秒".equals(tagName) || "30秒以上".equals(tagName)){
            isOldInterface = true;
        }else{
            isOldInterface = false;
            if(type == 1){
                map.put("action","r_a_y");
                map.put("tag",tagName);
            }
            if(type == 2){
                map.put("action","r_a_b");
                // A type 2 tag outside these four names leaves cat unset. A null tagName throws
                // here.
                if(tagName.equals("来电")) map.put("cat","0");
                if(tagName.equals("短信") || tagName.equals("通知")) map.put("cat","1");
                if(tagName.equals("闹钟")) map.put("cat","2");
            }
            map.put("pz",String.valueOf(50));
            // This sort value, "1", is what sets this list apart from the latest-list fragment,
            // which sends "0".
            map.put("sort","1");
            map.put("dstr", MyApplication.getDevice_id());
        }
    }

    @Override
    public void requestData() {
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

    @Override
    public void requestDataChildTagData(int position) {

    }

    private void request(){
        if(isOldInterface){
            // In the duration branch, sortWay carries type and sortType is fixed at "2".
            map.put("pi","1");
            map.put("pz",String.valueOf(50));
            map.put("sortWay",type+"");
            map.put("sortType","2");
            presenter.requestNewHot(map,"Ring/ListByDuration");
        }else {
            map.put("pi","1");
            // The token is read on every call, so each request sends the current value.
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.request(map);
        }
    }
    private void requestMore(){
        if(isOldInterface){
            // PI is inherited and supplies the next page. request and requestRefresh reset pi to
            // "1".
            map.put("pi", String.valueOf(PI));
            map.put("pz", String.valueOf(50));
            map.put("sortWay", type + "");
            map.put("sortType", "2");
            presenter.requestMoreNewHot(map, "Ring/ListByDuration");
        }else {
            map.put("pi", String.valueOf(PI));
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.requestMore(map);
        }
    }
    private void requestRefresh(){
        if(isOldInterface){
            map.put("pi","1");
            map.put("pz",String.valueOf(50));
            map.put("sortWay",type+"");
            map.put("sortType","2");
            presenter.requestRefreshNewHot(map,"Ring/ListByDuration");
        }else {
            map.put("pi","1");
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.requestRefresh(map);
        }

    }

}
