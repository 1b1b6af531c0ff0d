/*
 * Shared base for fragments that show a paged list of music items in a RecyclerView, in one of
 * three layouts chosen by tabStyle: linear with a bottom status row (1), a two-column staggered
 * grid (2) or a video feed (3). init builds the presenters and a single adapter, applies the
 * current style, attaches a scroll listener that drives load-more and feed video playback,
 * registers a broadcast receiver and then tries the first lazy load. Subclasses implement the
 * request methods, and the presenter answers through the BaseMusicView callbacks, which update the
 * adapter, the page number PI, the cursor and the requesting flag. It can also load native express
 * feed ads through the ad SDK and hand them to the adapter.
 */
package com.evsavex.bell.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.Jzvd;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MusicListRecAdapter;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.presenter.MusicDataPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.util.AutoPlayUtils;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;
import com.evsavex.bell.widget.ShadeTextView;
import com.evsavex.bell.widget.StaggeredDividerItemDecoration;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Objects;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：音乐铃声列表
 */

@ContentView(R.layout.fragment_base_music_list)
public abstract class BaseMusicListFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseMusicView, R_A_PView, R_A_QView {

    private static final String TAG = "BaseMusicListFragment";

    //当前页码
    protected int PI = 1;
    //游标
    protected String cursor;

    protected int tabId;
    //父tabId的子tabs数据，若没有，为null此时取tabStyle
    protected List<TabBean.SubtabsBean> subtabsBeanList = null;
    //显示 1为底部进度条样式  2为瀑布流样式 3为Feed视频样式
    protected int tabStyle = 1;
    //适配器
    private MusicListRecAdapter adapter;
    protected MusicDataPresenter presenter;
    protected R_A_PPresenter r_a_pPresenter;
    protected R_A_QPresenter r_a_qPresenter;

    private boolean isPrepared;
    @ViewInject(R.id.fg_base_music_list_rcc)
    protected RecyclerView mRecyclerView;
    @ViewInject(R.id.fg_base_music_list_ll_srf)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.fg_base_music_list_ll_info)
    protected LinearLayout ll_info;
    @ViewInject(R.id.noDataImageView)
    private ImageView mNoDataImageView;
    @ViewInject(R.id.infoTextView)
    protected TextView mInfoTextView;
    @ViewInject(R.id.logoTextView)
    protected ShadeTextView mLogoTextView;
    private LinearLayoutManager mLayoutManager;
    private StaggeredGridLayoutManager mGridManager;

    private boolean requesting = false;
    private StaggeredDividerItemDecoration sdid;
    //手机显示广告的宽度
    private int adWidth = 0;
    protected String name;
    private MyBroadcastReceiver mBroadcastReceiver;
    //穿山甲Feed流广告处理类
    private TTAdNative mTTAaNative;
    //加载视频广告，防止反复加载
    private boolean isLoadingAd = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    /**
     * 初始化相关数据
     */
    private void init() {

        // isPrepared must be true before lazyLoad runs at the end of init; otherwise the first
        // request is skipped.
        isPrepared = true;
        //初始化相关
        presenter = new MusicDataPresenter(this, getContext());
        r_a_pPresenter = new R_A_PPresenter(this);
        r_a_qPresenter = new R_A_QPresenter(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // One adapter instance is kept for the fragment's life; setLoadingTabStyle dereferences it
        // at once, so it must be created before that call.
        adapter = new MusicListRecAdapter(getActivity(), r_a_pPresenter, r_a_qPresenter);
        adapter.addBaseFragment(this);

        // select_size is true so the layout manager and adapter are installed even though the
        // style has not changed; type 0 becomes adapter.ctNewPosition.
        setLoadingTabStyle(true, tabStyle, tabId, 0);

        // 监听滚动，滚到底部时加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //newState是当前RecyclerView滑动的状态故调用相关方法
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                //防止adapter为null时造成刷新界面出现问题
                if (adapter == null) {
                    return;
                }

                // Styles 1 and 3 share the linear manager; style 2 uses the staggered grid branch
                // below.
                if (mLayoutManager != null && (1 == tabStyle || 3 == tabStyle)) {

                    //feed流样式
                    if (3 == tabStyle && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //处理下滑置底播放信息
                        AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.vv_video, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                    }

                    // 判断是否滚动到最后一个item
                    if (mLayoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount() && !"到底了0.0".equals(adapter.getNewStatus())) {

                        // The bottom is reached when the last visible position plus one equals the
                        // item count, e.g. position 19 with 20 items, unless the footer already
                        // shows the end-of-list status set by callBackMoreNoData. The requesting
                        // flag blocks a second load-more while one is pending; only
                        // callBackMoreData, callBackMoreNoData and callBackMoreDataError clear it.
                        if (requesting) {
                            return;
                        }
                        //重新设置数据
                        adapter.setNewStatus("努力加载中↖(^ω^)↗");
                        requestMoreData();
                        requesting = true;
                    }

                } else if (2 == tabStyle) {

                    // The grid is checked only when scrolling stops, while the linear branch
                    // checks on every state change.
                    if (mGridManager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // 判断是否滚动到最后一个item
                        if (!"到底了0.0".equals(adapter.getNewStatus())) {

                            // findLastVisibleItemPositions gives one position per span, two here;
                            // the largest is compared with the last index, e.g. [18, 19] with 20
                            // items gives 19 == 19 and triggers a load.
                            int[] lastPositions = mGridManager.findLastVisibleItemPositions(new int[mGridManager.getSpanCount()]);

                            if (getMaxElem(lastPositions) == mGridManager.getItemCount() - 1) {
                                if (requesting) {
                                    return;
                                }
                                //重新设置数据
                                adapter.setNewStatus("努力加载中↖(^ω^)↗");
                                requestMoreData();
                                requesting = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // In the feed style any vertical movement passes the visible range to
                // AutoPlayUtils; horizontal-only scrolls, where dy is 0, are ignored.
                if (3 == tabStyle && dy != 0 && mLayoutManager != null) {

                    AutoPlayUtils.onScrollReleaseAllVideos(mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition(), 0.2f);
                }
            }
        });

        //注册相关广播
        initBroadcast();
        //主动调用懒加载方法
        lazyLoad();
    }

    /**
     * Returns the largest entry; an empty array gives Integer.MIN_VALUE, which never equals an
     * item index, so no load is triggered.
     */
    private int getMaxElem(int[] intArray) {
        int max = Integer.MIN_VALUE;
        int length = intArray.length;

        for (int i = 0; i < length; i++) {
            if (intArray[i] > max) {
                max = intArray[i];
            }
        }

        return max;
    }

    /**
     * 动态设置Tab加载风格
     *
     * @param select_size 为true时即使风格未变也重新设置
     * @param tabStyle    【1流加载风格】【2瀑布流风格】【3Feed流风格】
     * @param tabId       选中的tabId
     * @param type        adapter的新位置记录
     */
    public void setLoadingTabStyle(boolean select_size, int tabStyle, int tabId, int type) {

        //设置adapter相关记录
        adapter.ctOldPosition = adapter.ctNewPosition;
        // The previous new position moves to ctOldPosition first, so the adapter holds both the
        // last and the current type. The line above dereferences adapter, so this method must not
        // run before init creates it.
        adapter.ctNewPosition = type;

        //当前为视频流风格时先释放视频
        if (3 == this.tabStyle && getContext() != null) {

            // Videos are released according to the style in effect before the switch, since
            // this.tabStyle is not updated until further down.
            try {
                Jzvd.releaseAllVideos();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without select_size, a call with the same style leaves layout and data untouched; only
        // ctOldPosition and ctNewPosition change.
        if (select_size || this.tabStyle != tabStyle) {

            this.tabStyle = tabStyle;
            if (1 == tabStyle || 3 == tabStyle) {
                //底部进度条风格与视频流风格

                if (sdid != null) {
                    // The grid divider is removed when leaving style 2 so linear rows do not get
                    // grid spacing.
                    mRecyclerView.removeItemDecoration(sdid);
                }

                // The linear manager is created once and reused on every later switch to style 1
                // or 3.
                if (mLayoutManager == null) {

                    //创建RecyclerView所用的布局样式，线性布局
                    mLayoutManager = new LinearLayoutManager(getContext());
                }
                mRecyclerView.setLayoutManager(mLayoutManager);

            } else if (2 == tabStyle) {
                //瀑布流样式

                if (mGridManager == null) {

                    // Two vertical spans; the grid manager and the animator settings below are set
                    // up only on the first switch to style 2.
                    mGridManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    mGridManager.setAutoMeasureEnabled(true);

                    //禁止item交换改变位置
                    mGridManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

                    //去掉子view刷新时的闪光动画
                    ((DefaultItemAnimator) Objects.requireNonNull(mRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
                    ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    mRecyclerView.getItemAnimator().setChangeDuration(0);
                }

                if (sdid == null) {

                    // The decoration is built once; its header flag comes from subtabsBeanList at
                    // that moment and is not re-evaluated on later switches.
                    sdid = new StaggeredDividerItemDecoration(getContext(), 6, 2);
                    //存在子tab时设置头部
                    if (subtabsBeanList != null && subtabsBeanList.size() > 0) {
                        sdid.setIsHead(true);
                    } else {
                        sdid.setIsHead(false);
                    }
                }

                mRecyclerView.addItemDecoration(sdid);

                mRecyclerView.setLayoutManager(mGridManager);
            }

            // Every rebuild resets the adapter: the selected tab id is stored, the child tab
            // adapter dropped, the style and sub tabs passed on and the data cleared, so the list
            // stays empty until the next data callback.
            adapter.selectId = tabId;
            //Tab切换先清空
            adapter.childTabAdapter=null;
            adapter.setShowTabStyle(this.tabStyle, subtabsBeanList, "base");
            adapter.setData(null);
            // 设置适配器
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Hiding the fragment pauses the feed video; exceptions from the player are swallowed so
        // that hiding cannot crash.
        if (3 == tabStyle && getContext() != null) {

            try {
                Jzvd.goOnPlayOnPause();
            } catch (Exception ignored) {
            }

        }
    }

    //fragment页面不可见
    @Override
    public void onPause() {
        super.onPause();
        // Same pause as onInvisible, for when the host is paused while this fragment is visible.
        if (3 == tabStyle && getContext() != null) {

            try {
                Jzvd.goOnPlayOnPause();
            } catch (Exception ignored) {
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching in the feed style releases every Jzvd player.
        if (3 == tabStyle) {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        //销毁广播接收器
        if (mBroadcastReceiver != null) {
            // Removes the receiver registered in initBroadcast so it does not outlive the
            // fragment.
            getContext().unregisterReceiver(mBroadcastReceiver);
        }

        //关闭adapter的Handler
        if (adapter != null && adapter.handler != null) {
            // Drops pending adapter messages and callbacks so none run after destruction;
            // removeCallbacksAndMessages(null) clears everything, including what 1.
            adapter.handler.removeMessages(1);
            adapter.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * fragment中嵌套viewpage ，fragment会每次都会加载数据请求数据，避免重复请求
     */
    @Override
    protected void lazyLoad() {

        LogUtils.LogI(TAG, "lazyLoad: " + getTag());
        //首次请求，和和绘制完页面才进行初始化请求网络
        if (!isPrepared || !isVisible || !isFirst) {

            return;
        }

        //初始化完毕
        isFirst = false;
        //第一次请求数据
        requestData();
    }

    /**
     * 请求数据，子类可以自己实现，代表首次请求
     */
    public abstract void requestData();

    //请求子频道数据
    public abstract void requestDataChildTagData(int childTab);

    /**
     * 刷新界面获取新的数据
     */
    @Override
    public void onRefresh() {

        // 获取数据
        mSwipeRefreshLayout.setRefreshing(true);
        // The spinner started here is turned off only when the presenter calls refreshViewDismiss.
        requestRefreshData();
    }

    /**
     * 获取更多数据
     */
    public abstract void requestMoreData();

    /**
     * 刷新数据
     */
    public abstract void requestRefreshData();

    /**
     * 点赞回调成功
     *
     * @param itemId
     */
    @Override
    public void likeSuccess(int itemId) {
        // Presenter callbacks can arrive after the fragment is detached; this isAdded guard,
        // repeated in the other callbacks, keeps them from touching views or resources.
        if (!isAdded()) {
            return;
        }
        if (adapter != null) {
            adapter.likeSuccess();
        }
    }

    /**
     * 提示信息
     *
     * @param msg
     */
    @Override
    public void showTips(String msg) {
        if (!isAdded()) {
            return;
        }
        TipsUtils.TipsToastShort(msg);
    }

    /**
     * 取消点赞回调成功
     *
     * @param idd
     */
    @Override
    public void onSuccess(int idd) {
        if (!isAdded()) {
            return;
        }
        if (adapter != null) {
            adapter.likeCancelSuccess();
        }
    }


    /**
     * 回调数据
     *
     * @param musicBeanList
     */
    @Override
    public void callBackData(List<MusicBean> musicBeanList, String cursor) {
        if (!isAdded()) {
            return;
        }
        // First-page result: keeps the cursor, shows the list, resets the footer to the loading
        // status and replaces the data; PI becomes 2 because page 1 has just loaded.
        this.cursor = cursor;
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        adapter.setNewStatus("努力加载中↖(^ω^)↗");
        adapter.setData(musicBeanList);
        PI = 2;
    }

    /**
     * 回调更多数据
     *
     * @param musicBeanList
     */
    @Override
    public void callBackMoreData(List<MusicBean> musicBeanList, String cursor) {
        if (!isAdded()) {
            return;
        }
        // Clearing requesting lets the scroll listener ask for the following page; PI advances by
        // one, e.g. from 2 to 3 after the second page.
        requesting = false;
        this.cursor = cursor;
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        adapter.addMoreItem(musicBeanList);
        PI++;
    }

    /**
     * 刷新数据
     *
     * @param musicBeanList
     */
    @Override
    public void callBackRefreshData(List<MusicBean> musicBeanList, String cursor) {
        if (!isAdded()) {
            return;
        }
        ll_info.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Unlike callBackData, a refresh also calls clearDeleteFeedList before replacing the data.
        adapter.clearDeleteFeedList();
        adapter.setNewStatus("努力加载中↖(^ω^)↗");
        adapter.setData(musicBeanList);
        this.cursor = cursor;
        PI = 2;
    }

    /**
     * 无数据
     */
    @Override
    public void callBackNoData() {
        if (!isAdded()) {
            return;
        }
        // An empty first page hides the list and shows the info panel with the no-data text and
        // image.
        mRecyclerView.setVisibility(View.GONE);
        ll_info.setVisibility(View.VISIBLE);
        mLogoTextView.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mInfoTextView.setText(Util.msg(R.string.text_no_data));
        mNoDataImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 无更多数据
     */
    @Override
    public void callBackMoreNoData() {
        if (!isAdded()) {
            return;
        }
        requesting = false;
        // The end-of-list status makes both scroll branches stop requesting more pages.
        adapter.setNewStatus("到底了0.0");
    }

    /**
     * 无刷新数据
     */
    @Override
    public void callBackRefreshNoData() {
        if (!isAdded()) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        ll_info.setVisibility(View.VISIBLE);
        mLogoTextView.setVisibility(View.GONE);
        mInfoTextView.setText(Util.msg(R.string.text_no_data));
        mNoDataImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 数据失败
     */
    @Override
    public void callBackDataError(String err) {
        if (!isAdded()) {
            return;
        }
        // A first-page error hides the list and shows the given message in the info panel.
        mRecyclerView.setVisibility(View.GONE);
        ll_info.setVisibility(View.VISIBLE);
        mLogoTextView.setVisibility(View.GONE);
        mInfoTextView.setText(err);
    }

    /**
     * 更多数据失败
     */
    @Override
    public void callBackMoreDataError(String err) {
        // requesting is cleared before the isAdded check so the flag is released even for a
        // detached fragment. The message is compared with the server-unreachable text to pick the
        // network-error footer over the general one.
        requesting = false;
        if (!isAdded()) {
            return;
        }
        if (err.equals("连接不上服务器")) {
            adapter.setNewStatus("网络出错(╯‵□′)╯╧╧");
        } else {
            adapter.setNewStatus("加载出错(╯‵□′)╯╧╧");
        }
    }

    /**
     * 刷新数据加载失败
     */
    @Override
    public void callBackRefreshDataError(String err) {

    }

    /**
     * 刷新界面消失
     */
    @Override
    public void refreshViewDismiss() {
        if (!isAdded()) {
            return;
        }
        // Ends the swipe spinner started in onRefresh.
        mSwipeRefreshLayout.setRefreshing(false);
    }


    //BroadCastReceiver
    class MyBroadcastReceiver extends BroadcastReceiver {

        //自定义广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {

            // Grid and feed styles ignore every broadcast.
            if (2 == tabStyle || 3 == tabStyle) {
                //瀑布流或feed流不处理通知
                return;
            }

            String action = intent.getAction();

            if (StringUtil.isEmpty(action)) {
                return;
            }
            //关键字判断（主要是过滤其它广播）
            switch (action) {

                case "BC_UPDATE_PLAYING_MUSIC":

                    // Rebinds every row in the adapter.
                    if (adapter != null) {
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    }
                    break;

                case "BC_NEXT":

                    if (adapter == null) {
                        return;
                    }
                    // With ads shown, the index after 4, 14, 24 and so on is skipped: for
                    // playingPosition 4, (4 + 1 - 5) % 10 is 0, so it moves to 6; for 5, (6 - 5) %
                    // 10 is 1, so it moves to 6. Without ads it moves by one.
                    if (MyApplication.isShowAd && adapter.playingPosition + 1 >= 5) {
                        if (((adapter.playingPosition + 1 - 5) % 10) == 0) {
                            adapter.playingPosition += 2;
                        } else {
                            adapter.playingPosition += 1;
                        }
                    } else {
                        adapter.playingPosition += 1;
                    }

                    // itemChange runs only while the new position lies inside the service's track
                    // list.
                    if (adapter.playingPosition < BellPlayMusicService.mMusicBeanList.size()) {
                        //索引不越界
                        adapter.itemChange();
                    }

                    break;

                case "NEXT_MUSIC":
                    if (adapter == null) {
                        return;
                    }
                    int mIndex;
                    //下一首的位置，显示广告时跳过广告位
                    if (MyApplication.isShowAd && adapter.playingPosition + 1 >= 5) {
                        if (((adapter.playingPosition + 1 - 5) % 10) == 0) {
                            mIndex = adapter.playingPosition + 2;
                        } else {
                            mIndex = adapter.playingPosition + 1;
                        }
                    } else {
                        mIndex = adapter.playingPosition + 1;
                    }

                    if (adapter.playingPosition < BellPlayMusicService.mMusicBeanList.size() && mIndex != -1) {
                        //索引不越界
                        adapter.notifyItemChanged(mIndex);
                        adapter.notifyItemChanged(adapter.oldPlayingPosition);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    //绑定广播接收器
    private void initBroadcast() {

        // A previous receiver is unregistered before a new one is made, so repeated calls keep one
        // registration.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BC_UPDATE_PLAYING_MUSIC");
        // Registered on the host activity with a filter for the playing-music update action.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

//    ------------------Feed 流广告--------------------

    //获取Feed流广告
    public void loadFeedVideoListAd() {

        if (getActivity() == null) {
            return;
        }

        // isLoadingAd blocks overlapping ad requests; both SDK callbacks clear it.
        if(isLoadingAd){

            return;
        }

        isLoadingAd = true;
        AdSlot mAdSlot;
        if (2 == tabStyle) {

            if (adWidth == 0) {

                // Cached column width: ScreenUtil.px2dip of the screen width, minus 18, halved;
                // e.g. a converted width of 360 gives (360 - 18) / 2 = 171.
                adWidth = (ScreenUtil.px2dip(getActivity(), ScreenUtil.getWidthPX(getActivity())) - 18) / 2;
            }
            // Grid ads ask for three items sized to one column width, with ScreenUtil.px2dip of
            // 960 as the height.
            mAdSlot = new AdSlot.Builder().setCodeId("946732838")
                    .setSupportDeepLink(true).setAdCount(3).setExpressViewAcceptedSize(adWidth, ScreenUtil.px2dip(getActivity(), 960))
                    .build();
        } else {

            //请求广告 DesireHeight: 0 -> (WRAP_CONTENT)
            mAdSlot = new AdSlot.Builder().setCodeId("945515909")
                    .setSupportDeepLink(true).setExpressViewAcceptedSize(640, 0).setAdCount(3)
                    .build();
        }

        //请求广告，调用Feed流广告异步请求接口
        if (mTTAaNative == null) {

            // The ad loader is created once from TTAdManagerHolder and reused for later requests.
            mTTAaNative = TTAdManagerHolder.get().createAdNative(getActivity());
        }
        mTTAaNative.loadNativeExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                isLoadingAd = false;
                if (adapter != null) {

                    // A failed load marks the adapter as having no video ad.
                    adapter.loadVideoAdSuccess = false;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                isLoadingAd = false;
                // An empty result returns without changing loadVideoAdSuccess.
                if (ads == null || ads.isEmpty()) {

                    return;
                }

                if (adapter != null) {

                    adapter.loadVideoAdSuccess = true;
                    adapter.addAd(ads);
                }
            }
        });
    }
}
