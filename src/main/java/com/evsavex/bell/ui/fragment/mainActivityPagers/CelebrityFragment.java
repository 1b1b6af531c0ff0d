/*
 * Shows three celebrity rankings (week, month and total) that come from a single
 * CelebrityPresenter load, and records follow changes in a local store. onViewCreated first
 * creates both presenters and the DAO, then starts the load and registers a receiver for the
 * "BC_LOGIN" broadcast. The presenter answers through the view callbacks. Each callback builds a
 * fresh adapter for its list and sets isLoadOk. Follow and unfollow results are written for the
 * logged-in user, and every list already built is redrawn; a login broadcast also redraws them.
 * The receiver is unregistered in onDestroy.
 */
package com.evsavex.bell.ui.fragment.mainActivityPagers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.CelebrityGridViewAdapter;
import com.evsavex.bell.adapter.CelebrityRecyclerViewAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseFragment;
import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.presenter.CelebrityPresenter;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.ui.activity.RankDetailActivity;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.CelebrityView;
import com.evsavex.bell.view.R_A_HView;
import com.evsavex.bell.widget.CustomGridView;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_celebrity)
public class CelebrityFragment extends BaseFragment implements CelebrityView, R_A_HView {
    private final String TAG = "CelebrityFragment";

    @ViewInject(R.id.showLinearLayout)
    private LinearLayout mShowLinearLayout;
    @ViewInject(R.id.loadingLinearLayout)
    private LinearLayout mLoadingLinearLayout;
    @ViewInject(R.id.loadingProgressBar)
    private ProgressBar mLoadingProgressBar;
    @ViewInject(R.id.loadingTextView)
    private TextView mLoadingTextView;
    @ViewInject(R.id.weekRankRecyclerView)
    private RecyclerView mWeekRankRecyclerView;
    @ViewInject(R.id.monthRankGridView)
    private CustomGridView mMonthRankGridView;
    @ViewInject(R.id.totalRankRecyclerView)
    private RecyclerView mTotalRankRecyclerView;

    private CelebrityGridViewAdapter mCelebrityGridViewAdapter;
    private CelebrityRecyclerViewAdapter mTotalCelebrityRecyclerViewAdapter;
    private CelebrityRecyclerViewAdapter mWeekCelebrityRecyclerViewAdapter;
    private LinearLayoutManager manager;

    private CelebrityPresenter presenter;
    private R_A_HPresenter r_a_hPresenter;

    private MyBroadcastReceiver mBroadcastReceiver;
    private AttentionDao attentionDao;

    /**
     * isLoad marks that the first load has started. isLoadOk is set by any one of the three data
     * callbacks, so a single successful list is enough to stop the retry in onHiddenChanged.
     */
    private boolean isLoad = false;
    private boolean isLoadOk = false;

    public CelebrityFragment() {

    }

    /**
     * The three "more" handlers differ only in the type extra ("week", "month" or "total") passed
     * to RankDetailActivity.
     */
    @Event(value = {R.id.weekMoreTextView},type = View.OnClickListener.class)
    private void weekMore(View view){
        Intent intent = new Intent(getContext(), RankDetailActivity.class);
        intent.putExtra("type","week");
        startActivity(intent);
    }

    @Event(value = {R.id.monthMoreTextView},type = View.OnClickListener.class)
    private void monthMore(View view){
        Intent intent = new Intent(getContext(), RankDetailActivity.class);
        intent.putExtra("type","month");
        startActivity(intent);
    }

    @Event(value = {R.id.totalMoreTextView},type = View.OnClickListener.class)
    private void totalMore(View view){
        Intent intent = new Intent(getContext(), RankDetailActivity.class);
        intent.putExtra("type","total");
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setStatusBarView(this,view.findViewById(R.id.statusBarView));
        r_a_hPresenter = new R_A_HPresenter(this);
        presenter = new CelebrityPresenter(this);
        attentionDao = new AttentionDaoImpl(getContext());
        // isLoad is set right after the first request, so onHiddenChanged never retries before a
        // request has gone out.
        presenter.loadRankData();
        isLoad = true;
        initBroadcast();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //fragment出现在界面上，且网络数据没有加载成功，发送一次请求
        if(!hidden && isLoad && !isLoadOk){
            LogUtils.LogI(TAG,"onHiddenChanged");
            presenter.loadRankData();
            // During the retry, the error text is swapped for the progress bar. The loading panel
            // stays visible until showLinearLayoutVisible hides it.
            mLoadingTextView.setVisibility(View.GONE);
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null if onViewCreated never ran. When it exists, it is unregistered from
        // the same context it was registered on.
        if(mBroadcastReceiver != null) getContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onNetworkError() {
        // Both error callbacks hide the content, show the loading panel and replace the progress
        // bar with a message. They differ only in the text.
        mShowLinearLayout.setVisibility(View.GONE);

        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText("请求到不了服务器");
    }

    @Override
    public void onError() {
        mShowLinearLayout.setVisibility(View.GONE);

        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText("加载出错");
    }

    @Override
    public void weekDataCallBack(List<CelebrityBean> celebrityBeanList) {
        //重写LinearLayoutManager的canScrollVertically方法，禁止RecyclerView自身纵向滚动
        manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // All three adapters share r_a_hPresenter, whose view is this fragment.
        mWeekCelebrityRecyclerViewAdapter = new CelebrityRecyclerViewAdapter(this,celebrityBeanList,r_a_hPresenter);
        mWeekRankRecyclerView.setLayoutManager(manager);
        mWeekRankRecyclerView.setAdapter(mWeekCelebrityRecyclerViewAdapter);
        // Any successful list stops later retries, even if the other lists never arrive.
        isLoadOk = true;
    }

    @Override
    public void monthDataCallBack(List<CelebrityBean> celebrityBeanList) {
        // The month list is a CustomGridView, so it needs no layout manager.
        mCelebrityGridViewAdapter = new CelebrityGridViewAdapter(this,celebrityBeanList,r_a_hPresenter);
        mMonthRankGridView.setAdapter(mCelebrityGridViewAdapter);
        isLoadOk = true;
    }

    @Override
    public void totalDataCallBack(List<CelebrityBean> celebrityBeanList) {
        //重写LinearLayoutManager的canScrollVertically方法，禁止RecyclerView自身纵向滚动
        manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mTotalCelebrityRecyclerViewAdapter = new CelebrityRecyclerViewAdapter(this,celebrityBeanList,r_a_hPresenter);
        mTotalRankRecyclerView.setLayoutManager(manager);
        mTotalRankRecyclerView.setAdapter(mTotalCelebrityRecyclerViewAdapter);
        isLoadOk = true;
    }

    @Override
    public void showLinearLayoutVisible() {
        mLoadingLinearLayout.setVisibility(View.GONE);
        mShowLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTip(String tip) {
        TipsUtils.TipsToastShort(tip);
    }

    @Override
    public void attentionSuccess(int position) {
        // Nothing is stored without a logged-in user. Only the adapters that already exist are
        // notified.
        if(MyApplication.userBean == null) return;
        LogUtils.LogI(TAG,"关注成功");
        // position is stored as given, paired with the user's id.
        attentionDao.insertAttention(MyApplication.userBean.getId(),position);
        if(mCelebrityGridViewAdapter != null) mCelebrityGridViewAdapter.notifyDataSetChanged();
        if(mTotalCelebrityRecyclerViewAdapter != null) mTotalCelebrityRecyclerViewAdapter.notifyDataSetChanged();
        if(mWeekCelebrityRecyclerViewAdapter != null) mWeekCelebrityRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelAttention(int position) {
        LogUtils.LogI(TAG,"取消关注");
        // With no logged-in user, this returns before the store or the lists are touched. The log
        // line above still runs.
        if(MyApplication.userBean == null) return;
        attentionDao.cancelAttention(MyApplication.userBean.getId(),position);
        if(mCelebrityGridViewAdapter != null) mCelebrityGridViewAdapter.notifyDataSetChanged();
        // Every list that already exists redraws fully.
        if(mTotalCelebrityRecyclerViewAdapter != null) mTotalCelebrityRecyclerViewAdapter.notifyDataSetChanged();
        if(mWeekCelebrityRecyclerViewAdapter != null) mWeekCelebrityRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTips(String tip) {
        TipsUtils.TipsToastShort(tip);
    }

    /**
     * The filter holds only "BC_LOGIN", so onReceive sees that action alone.
     */
    private void initBroadcast(){
        LogUtils.LogI(TAG,"initBroadcast");
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_LOGIN");
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.LogI(TAG, "action: " + action);
            // A switch on a null String throws NullPointerException. Here the filter ensures the
            // action is always "BC_LOGIN".
            switch (action) {
                case "BC_LOGIN":
                    if(mCelebrityGridViewAdapter != null)
                        mCelebrityGridViewAdapter.notifyDataSetChanged();
                    if(mWeekCelebrityRecyclerViewAdapter != null)
                        mWeekCelebrityRecyclerViewAdapter.notifyDataSetChanged();
                    if(mTotalCelebrityRecyclerViewAdapter != null)
                        mTotalCelebrityRecyclerViewAdapter.notifyDataSetChanged();

                    break;
            }

        }
    }

    /**
     * On API 21 and higher, this swaps the translucent status bar for an opaque one in the primary
     * color. It then sets fitsSystemWindows on the first child of the content root so that child
     * is laid out clear of the bar. Below API 21 nothing changes.
     */
    public void initStatusBar(){
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            ViewGroup mContentView = (ViewGroup) getActivity().findViewById(Window.ID_ANDROID_CONTENT);
            View childView = mContentView.getChildAt(0);
            if (childView != null) {
                ViewCompat.setFitsSystemWindows(childView, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fixed label must match the one in onPause so the page timing pairs up.
        MobclickAgent.onPageStart("名人界面");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("名人界面");
    }

}
