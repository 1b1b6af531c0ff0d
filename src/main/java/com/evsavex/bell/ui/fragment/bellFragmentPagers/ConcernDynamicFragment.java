/*
 * Shows the followed-content list on the home page, for logged-in users only. Each load path
 * checks MyApplication.isLogin(). When logged in, it adds the user's ticket and uid to a shared
 * query map and calls the inherited presenter. Otherwise it hides the list and shows a login
 * prompt with a button that opens LoginActivity. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy reloads the first page on BC_LOGIN and shows a popup on
 * BC_CACHE_SUCCESS.
 */
package com.evsavex.bell.ui.fragment.bellFragmentPagers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.popupWindow.CacheSuccessPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ConcurrentHashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ConcernDynamicFragment extends BaseMusicListFragment {

    @ViewInject(R.id.loginTv)
    private TextView loginTv;

    /**
     * Holds the action, page size and device id set in onCreate; ticket, uid and pi are written
     * into it before each request.
     */
    private ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
    private ConcernDynamicFragment.MyBroadcastReceiver mMyBroadcastReceiver;
    /**
     * Context from onAttach, used to start LoginActivity and to unregister the receiver.
     */
    private Context mContext;
    //分享成功弹获取分享音乐
    private CacheSuccessPopupWindow cacheSuccessPopupWindow;

    public ConcernDynamicFragment() {
        // Required empty public constructor
    }

    public static ConcernDynamicFragment newInstance() {
        ConcernDynamicFragment fragment = new ConcernDynamicFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = "首页关注";
        map.put("action", "r_a_z");
        map.put("pz", String.valueOf(50));
        map.put("dstr", MyApplication.getDevice_id());
        // Registering in onCreate keeps the receiver live for the whole fragment lifetime,
        // matching the unregister in onDestroy.
        initBroadcastReceiver();
    }

    @Override
    public void requestData() {
        request();
    }

    @Override
    public void requestDataChildTagData(int TabId) {
    }

    @Override
    public void requestMoreData() {
        if (MyApplication.isLogin()) {
            map.put("ticket", MyApplication.userBean.getTicket());
            map.put("uid", String.valueOf(MyApplication.userBean.getId()));
            loginTv.setVisibility(View.GONE);
            // Loading more hides both the login button and the info text before the next page is
            // fetched.
            mInfoTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            requestMore();
        } else {
            ll_info.setVisibility(View.VISIBLE);
            mLogoTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mInfoTextView.setVisibility(View.VISIBLE);
            loginTv.setVisibility(View.VISIBLE);
            mInfoTextView.setText("请登录查看");
        }
    }

    @Override
    public void requestRefreshData() {
        if (MyApplication.isLogin()) {
            map.put("ticket", MyApplication.userBean.getTicket());
            map.put("uid", String.valueOf(MyApplication.userBean.getId()));
            loginTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            ll_info.setVisibility(View.GONE);
            requestRefresh();
        } else {
            mLogoTextView.setVisibility(View.GONE);
            // Stops the pull-to-refresh spinner, since no request runs in this branch to end it.
            mSwipeRefreshLayout.setRefreshing(false);
            mRecyclerView.setVisibility(View.GONE);
            mInfoTextView.setVisibility(View.VISIBLE);
            loginTv.setVisibility(View.VISIBLE);
            mInfoTextView.setText("请登录查看");
            ll_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据是否登录请求不同的数据
     */
    private void request() {
        // pi is reset to 1 before the login check, so either branch leaves the map pointing at the
        // first page.
        map.put("pi", "1");
        if (MyApplication.isLogin()) {
            map.put("ticket", MyApplication.userBean.getTicket());
            map.put("uid", String.valueOf(MyApplication.userBean.getId()));
            presenter.request(map);
            loginTv.setVisibility(View.GONE);
        } else {
            mLogoTextView.setVisibility(View.GONE);
            ll_info.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mInfoTextView.setVisibility(View.VISIBLE);
            loginTv.setVisibility(View.VISIBLE);
            mInfoTextView.setText("请登录查看");
        }
    }

    private void requestRefresh() {
        map.put("pi", "1");
        presenter.requestRefresh(map);
    }

    private void requestMore() {
        // PI is the inherited counter for the next page to fetch.
        map.put("pi", String.valueOf(PI));
        presenter.requestMore(map);
    }

    private void initBroadcastReceiver() {
        mMyBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_LOGIN");
        intentFilter.addAction("BC_CACHE_SUCCESS");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(getActivity(), mMyBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts can arrive after the fragment is detached; returning early avoids
            // touching views or getActivity() then.
            if (!isAdded())
                return;
            if (intent == null)
                return;
            String action = intent.getAction();
            if ("BC_LOGIN".equals(action)) {
                request();
            } else if ("BC_CACHE_SUCCESS".equals(action)) {
                // The popup appears only while the top activity matches that name; a missing
                // share_music extra is ignored.
                if (BellUtil.isTopActivity(getActivity(), "AttentionBellActivity")) {
                    DownloadBean downloadBean = (DownloadBean) intent.getSerializableExtra("share_music");
                    if (downloadBean == null) return;
                    // Created on first use and reused afterwards; onDestroy dismisses it and
                    // clears the reference.
                    if (cacheSuccessPopupWindow == null) {
                        cacheSuccessPopupWindow = new CacheSuccessPopupWindow(getActivity());
                    }
                    cacheSuccessPopupWindow.showCacheSuccess(downloadBean);
                }
            }
        }
    }

    /**
     * xUtils binds this private method as the click handler of loginTv.
     */
    @Event(R.id.loginTv)
    private void clickLogin(View view) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);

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
    public void onDestroy() {
        super.onDestroy();
        if (mMyBroadcastReceiver != null) {
            mContext.unregisterReceiver(mMyBroadcastReceiver);
        }
        if (cacheSuccessPopupWindow != null) {
            cacheSuccessPopupWindow.dismiss();
            cacheSuccessPopupWindow = null;
        }
    }
}
