/*
 * Shows a list of rings for one tag, sorted for the latest-list view, and picks one of two request
 * shapes from the creation arguments. onCreate reads tagName and type. Either it marks the
 * fragment for the Ring/ListByDuration endpoint (for the three duration tags), or it fills the
 * shared map with action, tag or cat, page size, sort "0" and the device id. The base class hooks
 * for first load, load-more and refresh route to private helpers, which add a page index and send
 * the same map through the inherited presenter.
 */
package com.evsavex.bell.ui.fragment.classifyFragmentPagers;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ClassifyLatestFragment extends BaseMusicListFragment{
    private String tagName;
    private int type;
    /**
     * This is a plain HashMap, so a null tagName is accepted for type 1, unlike the hottest-list
     * fragment.
     */
    private Map<String,String> map = new HashMap<>();
    private boolean isOldInterface = false;
    @Override
    public void onResume() {
        super.onResume();
        if(name == null) name = "最新分类";
        MobclickAgent.onPageStart(name);
    }
    @Override
    public void onPause() {
        super.onPause();
        if(name == null) name = "最新分类";
        MobclickAgent.onPageEnd(name);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, onCreate returns early. isOldInterface stays false and the map stays
        // empty, so later requests send only pi and utoken through presenter.request.
        if(bundle == null){
            return;
        }
        tagName = bundle.getString("tagName");
        type = bundle.getInt("type");
        if("1~10秒".equals(tagName) || "11~30秒".equals(tagName) || "30秒以上".equals(tagName)){
            isOldInterface = true;
        }else {
            isOldInterface = false;
            if(type == 1){
                map.put("action","r_a_y");
                map.put("tag",tagName);
            }
            if(type == 2){
                map.put("action","r_a_b");
                // A type 2 tag outside these four names leaves cat unset. A null tagName throws
                // NullPointerException here.
                if(tagName.equals("来电")) map.put("cat","0");
                if(tagName.equals("短信") || tagName.equals("通知")) map.put("cat","1");
                if(tagName.equals("闹钟")) map.put("cat","2");
            }
            map.put("pz",String.valueOf(50));
            // A sort of "0" is the only map difference from the hottest list on this path.
            map.put("sort","0");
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
            map.put("pi","1");
            map.put("pz",String.valueOf(50));
            map.put("sortWay",type+"");
            // In the duration branch, sortType "1" separates this list from the hottest list,
            // which uses "2".
            map.put("sortType","1");
            presenter.requestNewHot(map,"Ring/ListByDuration");
        }else {
            map.put("pi","1");
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.request(map);
        }

    }
    private void requestMore(){
        if(isOldInterface){
            // PI is inherited and gives the next page. request and requestRefresh always restart
            // at "1".
            map.put("pi", String.valueOf(PI));
            map.put("pz", String.valueOf(50));
            map.put("sortWay", type + "");
            map.put("sortType", "1");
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
            map.put("sortType","1");
            presenter.requestRefreshNewHot(map,"Ring/ListByDuration");
        }else {
            map.put("pi","1");
            map.put("utoken",MyOkHttpUtils.getUToken());
            presenter.requestRefresh(map);
        }


    }
}
