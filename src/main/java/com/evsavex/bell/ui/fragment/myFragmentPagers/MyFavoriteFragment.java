/*
 * Shows the signed-in user's favourite songs in a paged, pull-to-refresh list, and swaps in a
 * login prompt when signed out. lazyLoad runs init once the view exists and the page is visible.
 * init wires refresh and end-of-list scrolling, picks the signed-in or signed-out layout, and
 * registers a receiver for login, logout and now-playing broadcasts. R_A_RPresenter answers
 * loadData, loadMoreData and loadRefreshData through the callBack methods, which store each song
 * as liked in a local LikeDao before building or extending the adapter. PI holds the next page to
 * request, and requesting blocks a second page request while one is pending.
 */
package com.evsavex.bell.ui.fragment.myFragmentPagers;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MyFavoriteMusicAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseLazyFragment;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.presenter.R_A_RPresenter;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.view.R_A_QView;
import com.evsavex.bell.view.R_A_RView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_favorite)
public class MyFavoriteFragment extends BaseLazyFragment implements R_A_RView,
        R_A_QView,
        SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "MyFavoriteFragment";
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.loadingLinearLayout)
    private LinearLayout mLoadingLinearLayout;
    @ViewInject(R.id.loadingProgressBar)
    private ProgressBar mLoadingProgressBar;
    @ViewInject(R.id.infoTextView)
    private TextView mInfoTextView;
    @ViewInject(R.id.noDataImageView)
    private ImageView mNoDataImageView;
    @ViewInject(R.id.loginTv)
    private TextView mLoginTv;
    private Context mContext;
    private LinearLayoutManager manager;
    private MyFavoriteMusicAdapter adapter;
    private R_A_RPresenter r_a_rPresenter;
    private R_A_QPresenter r_a_qPresenter;
    /**
     * Set when a next-page request is sent and cleared by each more-data callback, so scroll
     * events while a request is pending do not ask for the same page again.
     */
    private boolean requesting = false;
    /**
     * Page number for the next load-more request. It is reset to 1 before a first load, set to 2
     * once the first page or a refresh arrives, and incremented after each extra page: page one
     * arrives, then loadMoreData(2), then PI becomes 3.
     */
    private int PI = 1;
    /**
     * Set in onViewCreated so lazyLoad never touches the injected views before they exist.
     */
    private boolean isPrepared;
    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Created on first use in additionalLike and handed to every adapter built here.
     */
    private LikeDao likeDao;

    public MyFavoriteFragment() {
    }

    public static MyFavoriteFragment newInstance() {
        return new MyFavoriteFragment();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Kept for starting the login screen, creating the LikeDao and unregistering the receiver
        // in onDestroy.
        this.mContext = mContext;
    }


    /**
     * 点击跳转到登陆页面
     */
    @Event(value = R.id.loginTv)
    private void clickToLogin(View v) {
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }

    /**
     * RecyclerView移动到当前位置，
     *
     * @param position 目标项的位置
     */
    public void smoothMoveToPosition(int position) {
        if (mRecyclerView == null) {
            return;
        }
        BellUtil.smoothMoveToPosition(mRecyclerView, position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        // Calling it here covers a page that is already visible when its view is created; the
        // guard inside returns early otherwise.
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver only exists once init has run, so a fragment destroyed before it was ever
        // shown has nothing to unregister.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void lazyLoad() {
        // All three conditions must hold: the view is created, the page is visible and the first
        // load is still pending. Clearing isFirst below makes later calls return early unless it
        // is set again.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        isFirst = false;
        init();
    }

    /**
     * 说明：判断用户是否登陆
     */
    private void init() {
        // Both presenters report back to this fragment through R_A_RView and R_A_QView; the R_A_Q
        // presenter is also passed to each adapter.
        r_a_rPresenter = new R_A_RPresenter(this);
        r_a_qPresenter = new R_A_QPresenter(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);//下拉刷新
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Positions are zero-based, so adding one compares against the item count. With 20
                // items and position 19 visible, 20 equals 20 and the next page is requested,
                // unless the adapter already shows the end-of-list status set by
                // callBackMoreNoData.
                int lastItem = manager.findLastVisibleItemPosition() + 1;
                if (lastItem == adapter.getItemCount() && !adapter.getNewStatus().equals("见底了0.0")) {
                    if (requesting) {
                        return;
                    }
                    // The status text shows in the adapter while the page loads, and requesting
                    // then makes further scroll events return early.
                    adapter.setNewStatus("努力加载中↖(^ω^)↗");
                    r_a_rPresenter.loadMoreData(PI);
                    requesting = true;
                }
            }
        });
        //判断用户是否登陆
        final boolean isLogin = SPUtils.getSpf().getBoolean("isLogin",false);
        if (isLogin) {
            //登陆初始化
            initSignedData();
        } else {
            //没登陆初始化
            initNotSignData();
        }
        //广播，接收用户的登陆与注销
        initBroadcast();
    }

    /**
     * 说明：用户登陆之后的初始化页面
     */
    private void initSignedData() {
        PI = 1;
        // Starts loading page one; the views below show the spinner until callBackData,
        // callBackNoData or callBackDataError replaces it.
        r_a_rPresenter.loadData();
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mNoDataImageView.setVisibility(View.GONE);
        mLoginTv.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 说明：用户未登陆的初始化页面
     */
    private void initNotSignData() {
        PI = 1;
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.GONE);
        mLoginTv.setVisibility(View.VISIBLE);
        mInfoTextView.setVisibility(View.VISIBLE);
        // The login prompt and loginTv replace the list; any existing adapter stays attached but
        // hidden.
        mInfoTextView.setText(Util.msg(R.string.text_please_login_favorite));
    }

    /**
     * Shared by callBackNoData and callBackRefreshNoData: hides the list and shows the empty-state
     * image with its message.
     */
    public void noData() {
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mLoginTv.setVisibility(View.GONE);
        mInfoTextView.setText(Util.msg(R.string.text_you_have_not_favorite_music));
    }

    @Override
    public void callBackData(List<MusicBean> datas, String Artist) {
        // Presenter results can arrive after the fragment has left its activity; returning here
        // keeps them from touching views or getContext().
        if (!isAdded()) {
            return;
        }
        // Must run before the adapter is built, because it creates the likeDao the adapter
        // receives.
        additionalLike(datas);//补充点赞数据
        mLoadingLinearLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // A new manager and adapter replace any earlier list, so a reload after logging in again
        // starts from page one.
        manager = new LinearLayoutManager(getContext());
        adapter = new MyFavoriteMusicAdapter(this, datas, r_a_qPresenter,likeDao);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        // Page one has arrived, so the next load-more asks for page 2.
        PI += 1;
    }

    @Override
    public void callBackMoreData(List<MusicBean> datas, String Artist) {
        if (!isAdded()) {
            return;
        }
        additionalLike(datas);//补充点赞数据
        // Cleared before adding items so the next scroll to the bottom can request again.
        requesting = false;
        adapter.addMoreItem(datas);
        PI += 1;
    }

    @Override
    public void callBackRefreshData(List<MusicBean> datas, String Artist) {
        if (!isAdded()) {
            return;
        }
        additionalLike(datas);//补充点赞数据
        mLoadingLinearLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        manager = new LinearLayoutManager(getContext());
        adapter = new MyFavoriteMusicAdapter(this, datas, r_a_qPresenter,likeDao);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        // A refresh always returns the first page, so paging restarts at 2 instead of being
        // incremented.
        PI = 2;
    }

    /**
     * 作用：补充本地点赞数据
     * @param musicBeans 点赞集合
     */
    private void additionalLike(List<MusicBean> musicBeans) {
        // Created before the null checks, so a caller building an adapter always gets a DAO, even
        // for a null list or when no user is signed in.
        if (likeDao == null) {
            likeDao = new LikeDaoImpl(mContext);
        }
        if (musicBeans == null || MyApplication.userBean == null) {
            return;
        }
        int size = musicBeans.size();
        for (int i = 0; i < size; i++) {
            MusicBean musicBean = musicBeans.get(i);
            if (musicBean == null) {
                continue;
            }
            //先查再插入
            boolean isLike = likeDao.isLike(MyApplication.userBean.getId(), musicBean.getSongId());
            if (!isLike) {
                likeDao.insertLike(MyApplication.userBean.getId(), musicBean.getSongId());
            }
        }
    }

    @Override
    public void callBackNoData() {
        if (!isAdded()) {
            return;
        }
        noData();
    }

    @Override
    public void callBackMoreNoData() {
        if (!isAdded()) {
            return;
        }
        requesting = false;
        // The scroll listener compares against this exact text, so no further pages are requested
        // until a new adapter replaces it.
        adapter.setNewStatus("见底了0.0");
    }

    @Override
    public void callBackRefreshNoData() {
        if (!isAdded()) {
            return;
        }
        noData();
    }

    @Override
    public void callBackDataError(String errorMsg) {
        if (!isAdded()) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.GONE);
        mLoginTv.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mInfoTextView.setText(errorMsg);
    }

    @Override
    public void callBackMoreDataError(String errorMsg) {
        if (!isAdded()) {
            return;
        }
        requesting = false;
        // Only this exact server-connection message from the presenter selects the network-error
        // status; any other text gets the generic load-error status.
        if (errorMsg.equals("连接不上服务器")) {
            adapter.setNewStatus("网络出错(╯‵□′)╯╧╧");
        } else {
            adapter.setNewStatus("加载出错(╯‵□′)╯╧╧");
        }
    }

    @Override
    public void callBackRefreshDataError(String errorMsg) {
        if (!isAdded()) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.GONE);
        mLoginTv.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mInfoTextView.setText(errorMsg);
    }

    @Override
    public void onRefresh() {
        if (!isAdded()) {
            return;
        }
        // Unlike init, this uses MyApplication.isLogin(). When signed out, the spinner is stopped
        // at once because no request will call refreshViewDismiss.
        if (MyApplication.isLogin()) {
            r_a_rPresenter.loadRefreshData();
        } else {
            showTips(Util.msg(R.string.tip_please_login_first));
            refreshViewDismiss();
        }
    }

    @Override
    public void refreshViewDismiss() {
        if (!isAdded()) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showTips(String errorMsg) {
        if (!isAdded()) {
            return;
        }
        TipsUtils.TipsToastShort(errorMsg);
    }

    @Override
    public void onSuccess(int position) {
        if (!isAdded()) {
            return;
        }
        // Result of an R_A_Q presenter request; the row at this position is removed through the
        // adapter.
        adapter.deleteUpdate(position);
    }

    /**
     * 说明：接受广播初始化
     */
    private void initBroadcast() {
        LogUtils.LogI(TAG, "initBroadcast");
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BC_LOGIN");//登陆
        filter.addAction("BC_LOGOUT");//注销
        filter.addAction("BC_UPDATE_PLAYING_MUSIC");//播放音乐改变
        // The receiver stays registered until onDestroy, so broadcasts are handled even while this
        // page is off screen.
        getContext().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 广播接受者
     * 接收登陆、注销、播放音乐改变
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.LogI(TAG, "action: " + action);
            switch (action) {
                case "BC_LOGIN"://登陆
                    //用户登陆之后的初始化界面
                    initSignedData();
                    break;
                case "BC_LOGOUT"://注销
                    //用户未登陆的初始化界面
                    initNotSignData();
                    break;
                case "BC_UPDATE_PLAYING_MUSIC"://播放音乐改变
                    //初始化正在播放的动画
                    if (adapter != null) {
                        adapter.itemChange();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
