/*
 * Shows the recommendation tab of the home pager: a pull-to-refresh list that combines a video
 * strip, a ring list, a user rank list, an hourly reward panel and feed ads, all drawn by one
 * MusicListRecAdapter. requestData and requestMoreData send parameter maps through
 * MusicDataPresenter, and its callbacks store the returned cursors and page number in fields
 * before handing the data to the adapter. onAttach must read the tab arguments first;
 * onViewCreated then builds the presenters and adapter in init, registers the broadcast receiver
 * and only then calls lazyLoad, because every request needs the presenter. EventBus events, login
 * broadcasts and the user presenter's callBackSuccess drive the hourly reward flow, and onDestroy
 * undoes the registrations.
 */
package com.evsavex.bell.ui.fragment.bellFragmentPagers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bean.HourRewardState;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MusicListRecAdapter;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseLazyFragment;
import com.evsavex.bell.base.BaseMusicView;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.R_A_MBean;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.presenter.MusicDataPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.presenter.UserPresenter;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.view.BaseDataView;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;
import com.evsavex.bell.view.UserRankView;
import com.evsavex.bell.widget.ShadeTextView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.umeng.analytics.MobclickAgent;

import event.HourRewardEvent;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import popupwindow.RewardListeningPop;

import utils.AdIncentiveVideo;

@ContentView(R.layout.fragment_recommend)
public class RecommendFragment extends BaseLazyFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseMusicView , UserRankView , R_A_PView, R_A_QView , BaseDataView {

    private static final String TAG = "BaseMusicListFragment";
    @ViewInject(R.id.logoTextView)
    private ShadeTextView mLogoTextView;
    @ViewInject(R.id.infoTextView)
    private TextView mInfoTextView;
    @ViewInject(R.id.noDataImageView)
    private ImageView mNoDataImageView;
    @ViewInject(R.id.fg_base_music_list_rcc)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.fg_base_music_list_ll_info)
    private LinearLayout ll_info;
    @ViewInject(R.id.fg_base_music_list_ll_srf)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    private LinearLayoutManager manager;

    private MusicListRecAdapter adapter;
    /**
     * The three presenters are created in init, so they stay null until onViewCreated has run.
     */
    protected MusicDataPresenter presenter ;
    protected R_A_PPresenter r_a_pPresenter;
    protected R_A_QPresenter r_a_qPresenter;

    private Context mContext ;
    private boolean isPrepared;
    /**
     * Parameter map shared by every ring list request; requestData and requestMoreData overwrite
     * its keys in place instead of building a new map, unlike the local maps used for the video
     * list.
     */
    private ConcurrentHashMap<String , String> map = new ConcurrentHashMap<>();
    /**
     * True while a next-page request is in flight, which stops the scroll listener from sending
     * another; callBackMoreData, callBackMoreNoData and callBackMoreDataError clear it.
     */
    private boolean requesting = false;
    /**
     * Page number sent as "pi" to Ring/RecList: the first-page callbacks set it to 2 and each
     * more-data callback adds one, so the pages go 1, then 2, then 3.
     */
    private int PI = 1;
    /**
     * Ring list cursor from the latest callback, sent back unchanged by requestMoreData.
     */
    private String cursor;
    /**
     * Video list cursor from the latest video callback; null until the first video page arrives.
     */
    private String videoCursor;
    /**
     * Allows a single automatic retry of the first load in callBackDataError before the error text
     * is shown.
     */
    private boolean isFistError = true;
    private String tabId;
    protected String name;
    private boolean mBoolean = true;
    /**
     * Guards loadFeedVideoListAd so only one ad load runs at a time; both listener callbacks reset
     * it.
     */
    private boolean isLoadingAd = false;


    /**
     * Both tab values are stored as strings: the id is joined with an empty string, so an id of 7
     * becomes "7" for the "audioType" parameter.
     */
    public static RecommendFragment newInstance(TabBean tab) {
        RecommendFragment fragment = new RecommendFragment(); // 创建该Fragment的对象
        Bundle bundle = new Bundle(); // 创建Bundle对象
        bundle.putString("tabName", tab.getTitle());
        bundle.putString("tabId", tab.getId()+"");
        fragment.setArguments(bundle); // 为该Fragment设置参数
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;

        Bundle args = getArguments();

        if (args != null) {
            // Prefixed page name reported to the analytics SDK in onResume and onPause; it stays
            // null when the fragment has no arguments.
            name = "首页"+args.getString("tabName");
            tabId = args.getString("tabId");
        }

    }

    public void smoothMoveToPosition(int position) {
        if (mRecyclerView == null) return;
        BellUtil.smoothMoveToPosition(mRecyclerView, position);
    }



    private UserPresenter userPresenter;
    /**
     * Lazily creates one UserPresenter, shared by the reward events, the broadcast receiver and
     * the reward callbacks.
     */
    private UserPresenter getUserPresenter(){
        if(userPresenter == null){
            userPresenter = new UserPresenter(this);
        }
        return userPresenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before lazyLoad because lazyLoad sends its request through the presenter
        // that init creates.
        init();
        initBroadcast();
        lazyLoad();
    }

    private void init() {
        isPrepared = true ;
        // Checked first so that a recreated view does not register the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        presenter = new MusicDataPresenter(this,this,mContext);
        r_a_pPresenter = new R_A_PPresenter(this);
        r_a_qPresenter = new R_A_QPresenter(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        adapter = new MusicListRecAdapter(getActivity(),r_a_pPresenter,r_a_qPresenter);
        adapter.addRecomFragment(this);
        adapter.setShowTabStyle(1,null,"rec");
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //预加载
                if(manager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()){
                    // The end-of-list status set by callBackMoreNoData stops any further paging.
                    if(!adapter.getNewStatus().equals("到底了0.0")){
                        if(requesting) {
                            return;
                        }
                        adapter.setNewStatus("努力加载中↖(^ω^)↗");
                        requestMoreData();
                        // Set after the request is sent; it stays true until one of the more-data
                        // callbacks clears it.
                        requesting = true ;
                    }
                }
            }

        });

    }


    @Override
    protected void lazyLoad() {
        // Loads only once and only when init has run and both visibility flags allow it; clearing
        // isFirst keeps later visibility changes from reloading.
        if(!isPrepared || !isVisible|| !isFirst) {
            return;
        }
        isFirst = false ;
        requestData(false);

    }

    @Override
    public void onRefresh() {
        // Keeps the spinner shown until the presenter calls refreshViewDismiss.
        mSwipeRefreshLayout.setRefreshing(true);
        requestData(true);
    }

    /**
     * 对外提供刷新数据的方法
     */
    public void requestData(boolean isVisibleToUser) {

        // Video page size depends on the ad switch: 20 items when ads are shown, 40 otherwise,
        // always starting from page 1 with an empty cursor.
        ConcurrentHashMap<String , String> map = new ConcurrentHashMap<>();
        map.put("cursor","");
        map.put("pi","1");
        if(MyApplication.isShowAd){
            map.put("pz","20");
        }else {
            map.put("pz","40");
        }

        presenter.requestVideoList(map , "Ring/VideoList");

        // Ring list restarts from an empty cursor and page 1 with 50 items, and is filtered by
        // this tab's id.
        this.map.put("audioType",tabId);
        this.map.put("cursor","");
        this.map.put("pi","1");
        this.map.put("pz","50");

        if(isVisibleToUser){
            presenter.requestRefreshNewUserHot(this.map , "Ring/IndexUnion");
        }else{
            presenter.requestNewUserHot(this.map , "Ring/IndexUnion",getActivity());
        }

        // The hourly reward state is queried again on every load and refresh, so the panel follows
        // the list.
        getUserPresenter().requestHourRewardState();
    }

    /**
     * 请求更多数据
     */
    public void requestMoreData(){
        // ConcurrentHashMap rejects null values, so cursor and tabId must be non-null here, and a
        // missing videoCursor is sent as empty. The cursors come from the first-page callbacks, and
        // tabId from the arguments set in newInstance.
        ConcurrentHashMap<String , String> map = new ConcurrentHashMap<>();
        map.put("cursor",videoCursor == null ? "" : videoCursor);
        map.put("pi","1");
        if(MyApplication.isShowAd){
            map.put("pz","20");
        }else {
            map.put("pz","40");
        }
        presenter.requestVideoMoreList(map , "Ring/VideoList");

        this.map.put("audioType",tabId);
        this.map.put("cursor",cursor);
        this.map.put("pi",PI+"");
        this.map.put("pz","50");
        presenter.requestMoreNewHot(this.map , "Ring/RecList");
    }


    @Override
    public void likeSuccess(int position) {
        if(!isAdded()) {
            return;
        }
        adapter.likeSuccess();
    }

    @Override
    public void onSuccess(int position) {
        if(!isAdded()) {
            return;
        }
        adapter.likeCancelSuccess();
    }

    @Override
    public void showTips(String msg) {
        if(!isAdded()) {
            return;
        }
        TipsUtils.TipsToastShort(msg);
    }

    @Override
    public void callBackVideoData(List<MusicBean> data, String cursor) {
        if(!isAdded()) {
            return;
        }
        // Saved so that the next requestMoreData continues the video list from this point.
        videoCursor = cursor;
        if(adapter != null){
            // The first video page passes true and later pages pass false to the adapter.
            adapter.setVideoData(data,true);
        }
    }


    @Override
    public void callBackVideoMoreData(List<MusicBean> data, String cursor) {
        if(!isAdded()) {
            return;
        }
        videoCursor = cursor;
        if(adapter != null){
            adapter.setVideoData(data,false);
        }
    }


    @Override
    public void callBackData(List<R_A_MBean> data) {
        if(!isAdded()) {
            return;
        }
        if(adapter != null){
            adapter.setUserRankData(data);
        }
    }

    /**
     * 接口数据获取后的刷新
     *
     */
    @Override
    public void callBackData(List<MusicBean> datas , String cursor) {
        if(!isAdded()) {
            return;
        }
        // Stores the ring cursor for paging and resets the list status, so scrolling to the bottom
        // can load more again.
        this.cursor = cursor;
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        adapter.setNewStatus("努力加载中↖(^ω^)↗");
        adapter.setData(datas);
        // Page 1 has just arrived, so the next more request asks for page 2.
        PI = 2 ;
    }

    /**
     * 回调更多数据
     * @param datas
     * @param cursor
     */
    @Override
    public void callBackMoreData(List<MusicBean> datas, String cursor) {
        if(!isAdded()) {
            return;
        }
        requesting = false ;
        this.cursor = cursor;
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // New items are appended to the current list, not swapped in for it.
        adapter.addMoreItem((datas));
        PI++;
    }

    /**
     * 回调刷新数据
     * @param datas
     * @param cursor
     */
    @Override
    public void callBackRefreshData(List<MusicBean> datas, String cursor) {
        if(!isAdded()) {
            return;
        }
        if(null == adapter) return;
        this.cursor = cursor;
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        adapter.setNewStatus("努力加载中↖(^ω^)↗");
        adapter.setData(datas);
        // Only the refresh path clears the adapter's deleted-feed list.
        adapter.clearDeleteFeedList();
        PI = 2 ;
    }

    @Override
    public void callBackError(int statusCode,String msg) {
    }

    /**
     * 接口没有数据
     */
    @Override
    public void callBackNoData() {
        // The empty view replaces the list when the first page has no items.
        if(!isAdded()) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        ll_info.setVisibility(View.VISIBLE);
        mLogoTextView.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mInfoTextView.setText(Util.msg(R.string.text_no_data));
        mNoDataImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void callBackMoreNoData() {
        if(!isAdded()) {
            return;
        }
        requesting = false ;
        // Setting this status makes the scroll listener stop requesting pages.
        adapter.setNewStatus("到底了0.0");
    }

    @Override
    public void callBackRefreshNoData() {
        if(!isAdded()) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        ll_info.setVisibility(View.VISIBLE);
        mLogoTextView.setVisibility(View.GONE);
        mInfoTextView.setText(Util.msg(R.string.text_no_data));
        mNoDataImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 接口获取失败。一般是首次加载数据
     *
     */
    @Override
    public void callBackDataError(String error) {
        if(!isAdded()) {
            return;
        }
        // The first failure retries the initial load once without showing anything; any later
        // failure hides the list and shows the error text.
        if(isFistError){
            requestData(false);
            isFistError = false ;
        }else{
            mRecyclerView.setVisibility(View.GONE);
            ll_info.setVisibility(View.VISIBLE);
            mLogoTextView.setVisibility(View.GONE);
            mInfoTextView.setText(error);
        }
    }

    @Override
    public void callBackMoreDataError(String error) {
        // Cleared before the isAdded check, so a late error still releases the paging guard.
        requesting = false;
        if(!isAdded()) {
            return;
        }
        // Only the connection error text gets the network status; any other error gets the generic
        // load error status.
        if("连接不上服务器".equals(error)){
            adapter.setNewStatus("网络出错(╯‵□′)╯╧╧");
        }else {
            adapter.setNewStatus("加载出错(╯‵□′)╯╧╧");
        }
    }
    @Override
    public void callBackRefreshDataError(String error) {
    }

    /**
     * 隐藏下拉刷新状态
     */
    @Override
    public void refreshViewDismiss() {
        if(!isAdded()) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 动态注册广播
     */
    private MyBroadcastReceiver mBroadcastReceiver ;
    /**
     * Registered only once on the attach context; onDestroy unregisters it.
     */
    private void initBroadcast() {
        if (mBroadcastReceiver != null) return;
        mBroadcastReceiver = new MyBroadcastReceiver() ;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_UPDATE_PLAYING_MUSIC");
        intentFilter.addAction("BC_LOGOUT");
        intentFilter.addAction("BC_LOGIN");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) return;
            String action = intent.getAction();
            if (StringUtil.isEmpty(action)) {
                return;
            }
            switch (action){
                case "BC_UPDATE_PLAYING_MUSIC":
                    if (null != adapter) {
                        // Each playing-music broadcast rebinds every item so that playing state
                        // shows on all visible rows.
                        if (mBoolean) {
                            mBoolean = false;
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        }
                        mBoolean = true;
                    }
                    break;
                case "BC_LOGOUT":
                // Login and logout both change the reward state, so it is queried again.
                case "BC_LOGIN":
                    getUserPresenter().requestHourRewardState();
                    break;
            }

        }
    }


    /**
     * 每小时奖励事件
     *
     * @param hourRewardEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordTimer(HourRewardEvent hourRewardEvent) {
        // Event type codes: 1 queries the reward state, 2 claims the reward directly, 3 starts a
        // rewarded video, 4 claims after the video, 5 shows the progress bar and 6 hides it; other
        // values are ignored.
        if (!isAdded() || getActivity() == null || hourRewardEvent == null) {
            return;
        }
        switch (hourRewardEvent.getType()) {
            case 1:
                //查询每小时奖励状态
                getUserPresenter().requestHourRewardState();
                break;
            case 2:
                //普通领取每小时奖励
                getUserPresenter().hourRewardReceive();
                break;
            case 3:
                //看激励广告
                AdIncentiveVideo.INSTANCE.getAdVideo().lookAd(this);
                break;
            case 4:
                //看完广告领取每小时奖励
                getUserPresenter().hourRewardWatchAd();
                break;
            case 5:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 6:
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void callBackSuccess(int typeRequest, Object data) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Switches to the UI thread before touching the adapter, the progress bar or the popups.
        getActivity().runOnUiThread(() -> {
            switch (typeRequest) {
                // Type 1 carries a HourRewardState for the panel; types 2 and 3 carry the coin
                // count as an Integer, hide the progress bar, query the state again and open the
                // reward popup in mode 1 or 2.
                case 1:
                    //查询奖励状态
                    HourRewardState hourRewardState = (HourRewardState) data;
                    adapter.recommendedTabAdapter.setHourRewardState(hourRewardState);
                    break;
                case 2:
                    //普通领取奖励
                    progressBar.setVisibility(View.GONE);
                    getUserPresenter().requestHourRewardState();
                    Integer coin = (Integer) data;
                    RewardListeningPop rewardPop = new RewardListeningPop(requireActivity());
                    rewardPop.showWindowReward1(coin, 1, this);
                    break;
                case 3:
                    //看完激励广告领取
                    progressBar.setVisibility(View.GONE);
                    getUserPresenter().requestHourRewardState();
                    Integer integer = (Integer) data;
                    RewardListeningPop rewardPop2 = new RewardListeningPop(requireActivity());
                    rewardPop2.showWindowReward1(integer, 2, this);
                    break;
            }
        });

    }

    @Override
    public void showTip(String msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Shows the tip on the UI thread, and only while the fragment is attached.
        getActivity().runOnUiThread(() -> TipsUtils.TipsToastShort(msg));
    }

    /**
     * 获取视频列表的广告
     *
     */
    public void loadFeedVideoListAd() {
        if (isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        String tt_adid = MyApplication.mAc.getTt_list_adid();
        // Falls back to a fixed code id when the configured list ad id is empty.
        if (StringUtil.isEmpty(tt_adid)) tt_adid = "945515909";
        // Asks for three express ads as wide as the screen in dp, with a height of 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(tt_adid)
                .setSupportDeepLink(true)
                .setAdCount(3) //请求的广告数量
                .setExpressViewAcceptedSize(ScreenUtil.px2dip(getContext(), ScreenUtil.getWidthPX(getContext())), 0)//期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Created once and reused by later ad loads.
        if (mTTAaNative == null) {
            mTTAaNative = TTAdManagerHolder.get().createAdNative(getActivity());
        }
        mTTAaNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load marks the adapter as having no video ad and lets the next call try
                // again.
                isLoadingAd = false;
                if (adapter != null) {
                    adapter.loadVideoAdSuccess = false;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                isLoadingAd = false;
                if (adapter == null) return;
                // A null or empty result counts as a failed load.
                if (ads == null || ads.isEmpty()) {
                    adapter.loadVideoAdSuccess = false;
                    return;
                }
                //用来在信息流广告的显示
                adapter.loadVideoAdSuccess = true;
                adapter.addAd(ads);
            }
        });

    }

    private TTAdNative mTTAaNative;

    @Override
    public void onResume() {
        super.onResume();
        // Starts manual page tracking under the tab name; onPause ends it.
        MobclickAgent.onPageStart(name); // 手动统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the EventBus subscription, the broadcast receiver and every pending message on
        // the adapter's handler, so none of them reach this fragment after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mBroadcastReceiver != null){
            getContext().unregisterReceiver(mBroadcastReceiver); // 注销广播接收器
        }
        if (adapter != null && adapter.handler != null){
            adapter.handler.removeMessages(1);
            adapter.handler.removeCallbacksAndMessages(null);
        }
    }

}
