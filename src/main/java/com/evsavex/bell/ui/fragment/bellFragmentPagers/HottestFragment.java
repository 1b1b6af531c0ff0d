/*
 * Shows the 首页最火 ring list in a RecyclerView with pull-to-refresh and paging when the list is
 * scrolled to the end, fed by MusicDataPresenter through the BaseMusicView and R_A_PView
 * callbacks. init builds one parameter map that is shared by all requests. requestData,
 * requestMoreData and requestRefreshData each rewrite its pi and utoken entries before passing it
 * to the presenter. The callbacks then replace or extend HottestMusicListAdapter, cache first-page
 * lists under name and advance PI. A broadcast receiver keeps the adapter's playing row in step
 * with the playback service, and loadFeedVideoListAd feeds express ads into the same adapter.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.HottestMusicListAdapter;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseLazyFragment;
import com.evsavex.bell.base.BaseMusicView;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.MusicDataPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.widget.ShadeTextView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页最火 fragment
 * */
@ContentView(R.layout.fragment_base_music_list)
public class HottestFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseMusicView, R_A_PView {

    private static final String TAG = "BaseMusicListFragment";
    @ViewInject(R.id.fg_base_music_list_rcc)
    private RecyclerView mRecyclerView;
    /**
     * Created by initData, callBackData or callBackRefreshData; paging, the broadcast receiver and
     * the ad callbacks all work on whichever instance is current.
     */
    private HottestMusicListAdapter adapter;
    @ViewInject(R.id.noDataImageView)
    private ImageView mNoDataImageView;
    @ViewInject(R.id.infoTextView)
    private TextView mInfoTextView;
    @ViewInject(R.id.logoTextView)
    private ShadeTextView mLogoTextView;
    @ViewInject(R.id.fg_base_music_list_ll_srf)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.fg_base_music_list_ll_info)
    private LinearLayout ll_info;
    private LinearLayoutManager manager;

    private boolean isPrepared;

    /**
     * Next page number to send as pi. Each first-page load, whether cached or fetched, and each
     * extra page raises it by one, and a refresh sets it to 2. So after page 1 the next scroll to
     * the end asks for pi=2.
     */
    protected int PI = 1;

    /**
     * Request parameters shared by all three request paths; init sets the fixed entries once, and
     * each request only overwrites pi and utoken.
     */
    private ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

    protected MusicDataPresenter presenter;

    /**
     * True while a load-more request is pending; the scroll listener sets it and each of the three
     * load-more callbacks clears it, so repeated scrolling at the end does not send duplicate page
     * requests.
     */
    private boolean requesting = false;

    /**
     * Allows one automatic retry of the first load; nothing sets it back to true.
     */
    private boolean isFistError = true;
    Boolean mBoolean = true;
    protected ArrayList arrayList;
    protected String name;

    protected R_A_PPresenter r_a_pPresenter;
    /**
     * Blocks a second ad request until the current one reports success or error.
     */
    private boolean isLoadingAd = false;
    /**
     * Lets only the first ad failure force a full adapter redraw.
     */
    private boolean isFist = true;
    private TTAdNative mTTAaNative;

    public HottestFragment() {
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initBroadcast, which returns early when a receiver
        // already exists, so each fragment instance registers at most one.
        if (mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * isPrepared must be true before lazyLoad runs at the end, or the first load is skipped.
     */
    private void init() {
        name = "首页最火";
        map.put("action", "r_a_a");
        map.put("pz", String.valueOf(50));
        map.put("sort", "1");
        map.put("dstr", MyApplication.getDevice_id());
        isPrepared = true;

        manager = new LinearLayoutManager(getContext());
        presenter = new MusicDataPresenter(this, getContext());
        r_a_pPresenter = new R_A_PPresenter(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: if getItemCount returns 51, the request fires when the row at position
                // 50 becomes the last visible one and scrolling changes state.
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();

                // position 从 0 开始，+1 后与条目总数比较，判断是否滑到最后一条
                if ((lastVisibleItemPosition + 1) == adapter.getItemCount() && !adapter.getNewStatus().equals("到底了0.0")) {
                    // The end-marker check above stops paging after callBackMoreNoData; this flag
                    // stops a second request while one is still pending.
                    if (requesting) {
                        return;
                    }
                    adapter.setNewStatus("努力加载中↖(^ω^)↗");
                    requestMoreData();
                    requesting = true;
                }
            }
        });

        initBroadcast();
        lazyLoad();
    }

    /**
     * Shows a cached list: hides the info panel, attaches a new adapter over arrayList and raises
     * PI as if page 1 had been fetched, so the next load-more asks for page 2.
     */
    protected void initData() {
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(manager);
        adapter = new HottestMusicListAdapter(getActivity(), arrayList, r_a_pPresenter);
        adapter.addFragment(this);
        mRecyclerView.setAdapter(adapter);
        PI++;
    }


    @Override
    protected void lazyLoad() {
        LogUtils.LogI(TAG, "lazyLoad: " + this.getTag());
        // isVisible and isFirst come from BaseLazyFragment; isFirst is cleared before the request,
        // so the first load runs once per instance even if lazyLoad is called again.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        isFirst = false;
        requestData();
    }

    @Override
    public void onRefresh() {
        //显示刷新动画并请求刷新数据
        mSwipeRefreshLayout.setRefreshing(true);
        requestRefreshData();
    }


    public void requestData() {
        // A list cached under name by callBackData or callBackRefreshData is shown without a
        // network call; otherwise page 1 is requested and the presenter reports back through the
        // callbacks below.
        if (MyApplication.aCache != null && MyApplication.aCache.getAsObject(name) != null) {
            arrayList = (ArrayList) MyApplication.aCache.getAsObject(name);
            initData();
        } else {
            map.put("pi", "1");
            map.put("utoken", MyOkHttpUtils.getUToken());
            presenter.request(map);
        }
    }

    public void requestMoreData() {
        // PI already points at the next page here, because it is raised after every successful
        // page.
        map.put("pi", String.valueOf(PI));
        map.put("utoken", MyOkHttpUtils.getUToken());
        presenter.requestMore(map);
    }

    public void requestRefreshData() {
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

    //广播接收器
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Listens for BC_UPDATE_PLAYING_MUSIC on the activity; the null check keeps a repeated init
     * from registering a second receiver.
     */
    private void initBroadcast() {
        LogUtils.LogI(TAG, "initBroadcast");
        if (mBroadcastReceiver != null) return;
        // 注册广播
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("BC_UPDATE_PLAYING_MUSIC");
        getActivity().registerReceiver(mBroadcastReceiver, mFilter);
    }

    ///////////////////////////////////////////回调函数///////////////////////////////////////////////
    @Override
    public void likeSuccess(int position) {
        adapter.likeSuccess();
    }

    @Override
    public void showTips(String tips) {
        TipsUtils.TipsToastShort(tips);
    }

    @Override
    public void callBackData(List<MusicBean> musicBeanList, String musicBeanListSize) {

        if (musicBeanList instanceof ArrayList) {
            ArrayList<MusicBean> list = (ArrayList<MusicBean>) musicBeanList;
            // The list is cached with a lifetime argument of 60 * 60 = 3600 before the isAdded
            // check, so a page that arrives after the fragment was detached is still reused by the
            // next requestData.
            MyApplication.aCache.put(name, list, 60 * 60);
        }

        if (!isAdded()) return;
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(manager);
        // A new adapter replaces any earlier one, and PI is raised so the next load-more asks for
        // page 2.
        adapter = new HottestMusicListAdapter(getActivity(), musicBeanList, r_a_pPresenter);
        adapter.addFragment(this);
        mRecyclerView.setAdapter(adapter);
        PI++;
    }

    @Override
    public void callBackMoreData(List<MusicBean> musicBeanList, String musicBeanListSize) {
        // requesting is cleared before the isAdded check, so paging is not left blocked when the
        // fragment was detached as the page arrived.
        requesting = false;
        if (!isAdded()) return;
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Extra pages are appended to the current adapter instead of replacing it.
        adapter.addMoreItem(musicBeanList);
        PI++;
    }

    @Override
    public void callBackRefreshData(List<MusicBean> list, String s) {
        LogUtils.LogI(TAG, "callBackRefreshData");
        if (!isAdded()) return;
        if (list instanceof ArrayList) {
            ArrayList<MusicBean> list1 = (ArrayList<MusicBean>) list;
            MyApplication.aCache.put(name, list1, 60 * 60);
        }
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(manager);
        //判断下有没有创建适配器
        if (adapter == null) {
            adapter = new HottestMusicListAdapter(getActivity(), list, r_a_pPresenter);
        } else {
            adapter.refresh(list);
        }
        adapter.clearDeleteFeedList();
        adapter.addFragment(this);
        //设置 适配器
        mRecyclerView.setAdapter(adapter);
        // After a refresh, page 1 is on screen, so PI is set to 2 directly instead of being
        // incremented.
        PI = 2;
    }


    @Override
    public void callBackNoData() {
        if (!isAdded()) return;
        mRecyclerView.setVisibility(View.GONE);
        ll_info.setVisibility(View.VISIBLE);
        mLogoTextView.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mInfoTextView.setText(Util.msg(R.string.text_no_data));
        mNoDataImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void callBackMoreNoData() {
        requesting = false;
        // This is the same end-marker string the scroll listener compares against, so no further
        // pages are requested once it is set.
        adapter.setNewStatus("到底了0.0");
    }

    @Override
    public void callBackRefreshNoData() {
        mRecyclerView.setVisibility(View.GONE);
        ll_info.setVisibility(View.VISIBLE);
        mLogoTextView.setVisibility(View.GONE);
        mInfoTextView.setText(Util.msg(R.string.text_no_data));
        mNoDataImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void callBackDataError(String error) {
        if (!isAdded()) return;
        // The first failure retries requestData once with no message, and that retry may be served
        // from the cache; any later failure shows the error text in the info panel.
        if (isFistError) {
            requestData();
            isFistError = false;
        } else {
            mRecyclerView.setVisibility(View.GONE);
            ll_info.setVisibility(View.VISIBLE);
            mLogoTextView.setVisibility(View.GONE);
            mInfoTextView.setText(error);
        }
    }


    @Override
    public void callBackMoreDataError(String error) {
        requesting = false;
        if (!isAdded()) return;
        // Only the exact message 连接不上服务器 selects the network-error footer; any other message shows
        // the generic load-error footer.
        if (error.equals("连接不上服务器")) {
            adapter.setNewStatus("网络出错(╯‵□′)╯╧╧");
        } else {
            adapter.setNewStatus("加载出错(╯‵□′)╯╧╧");
        }
    }

    @Override
    public void callBackRefreshDataError(String s) {
        if (!isAdded()) return;
    }

    @Override
    public void refreshViewDismiss() {
        if (!isAdded()) return;
        // Stops the pull-to-refresh spinner that onRefresh started.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    //广播接收器
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.LogI(TAG, "action: " + action);
            switch (action) {
                case "BC_UPDATE_PLAYING_MUSIC":

                    // Redraws every row so each one can show its playing state; mBoolean is true
                    // again after every broadcast.
                    if (adapter != null && mBoolean) {
                        mBoolean = false;
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    }
                    mBoolean = true;

                    break;
                case "BC_NEXT":
                    // With ads shown, the next index p + 1 is an ad row when it is 5, 15, 25 and
                    // so on, so playingPosition skips that row. Example: 4 gives 5, and (5 - 5) %
                    // 10 = 0, so it becomes 6. 10 gives 11, and 6 % 10 is not 0, so it becomes 11.
                    if (MyApplication.isShowAd && (adapter.playingPosition + 1 >= 5)) {
                        if ((adapter.playingPosition + 1 - 5) % 10 == 0) {
                            adapter.playingPosition += 2;
                        } else {
                            adapter.playingPosition += 1;
                        }
                    } else {
                        adapter.playingPosition += 1;
                    }
                    // itemChange runs only while the new position is inside the service's playback
                    // list.
                    if (adapter.playingPosition < BellPlayMusicService.mMusicBeanList.size()) {
                        adapter.itemChange();
                    }
                    break;
                case "NEXT_MUSIC":

                    // 刷新当前播放条目
                    int position = -1;
                    // Uses the same ad-slot rule as BC_NEXT, but only works out the row to redraw
                    // and leaves playingPosition unchanged.
                    if (MyApplication.isShowAd) {
                        int isAd = adapter.playingPosition + 1;
                        if ((isAd >= 5)) {
                            if ((isAd - 5) % 10 == 0) {
                                //这是广告位的
                                position = adapter.playingPosition + 2;
                            } else {
                                //自然轮播
                                position = adapter.playingPosition + 1;
                            }
                        } else {
                            //自然轮播
                            position = adapter.playingPosition + 1;
                        }
                    } else {
                        //自然轮播
                        position = adapter.playingPosition + 1;
                    }
                    // Does nothing when playingPosition is already past the end of the service
                    // list.
                    if (adapter.playingPosition >= BellPlayMusicService.mMusicBeanList.size()) {
                        return;
                    }

                    if (position != -1) {
                        // Redraws the computed next row and the previously playing row.
                        adapter.notifyItemChanged(position);
                        adapter.notifyItemChanged(adapter.oldPlayingPosition);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests up to three express feed ads sized 640 x 280 dp and hands them to the adapter; the
     * ad loader is created on first use from the current activity.
     */
    public void loadFeedVideoListAd() {
        if (isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945515909") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(640, 280)//期望模板广告view的size,单位dp
                .build();
        if (mTTAaNative == null) {
            mTTAaNative = TTAdManagerHolder.get().createAdNative(getActivity());
        }

        //请求广告
        mTTAaNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.LogE("====>>>", code + "///" + message);
                isLoadingAd = false;
                if (adapter != null && adapter != null) {
                    adapter.loadVideoAdSuccess = false;
                    // Marks the adapter as having no ad; only the first failure triggers a full
                    // redraw.
                    if (isFist) {
                        isFist = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                isLoadingAd = false;
                // Ads reach the adapter only when the result is non-empty and an adapter exists; a
                // null or empty result marks the load as failed.
                if (ads != null && !ads.isEmpty() && adapter != null) {
                    adapter.loadVideoAdSuccess = true;
                    adapter.addAd(ads);
                    return;
                }
                if (adapter != null) {
                    adapter.loadVideoAdSuccess = false;
                }
            }
        });
    }

}
