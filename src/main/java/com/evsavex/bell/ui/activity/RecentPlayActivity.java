/*
 * Shows the play history as a music list, or an empty-state frame when there is none. Like and
 * unlike results from the two presenters come back through the view callbacks and are passed to
 * the list adapter. A receiver that is not exported listens for two actions. One redraws every row
 * when the playing track changes. The other shows a cache-success popup, but only while this
 * screen is on top. onDestroy unregisters the receiver, drops the adapter and dismisses the popup.
 */
package com.evsavex.bell.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.BaseMusicListAdapter;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.impl.PlayHistoryDaoImpl;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.ui.popupWindow.CacheSuccessPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 最近播放
 */
@ContentView(R.layout.activity_recent_play)
public class RecentPlayActivity extends BaseActivity implements R_A_PView, R_A_QView {

    /** Toolbar */
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /** 无数据 */
    @ViewInject(R.id.fl_no_data)
    private FrameLayout mFlNoData;

    /** RecyclerView */
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    /**
     * Created only when the history has at least one entry and set to null in onDestroy, so it
     * stays null for an empty history.
     */
    private BaseMusicListAdapter musicListAdapter;

    private PlayHistoryDaoImpl playHistoryDao;

    /**
     * Built on the first cache-success broadcast and reused after that; dismissed and cleared in
     * onDestroy.
     */
    private CacheSuccessPopupWindow cacheSuccessPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is set up before the receiver is registered, so the adapter already exists by
        // the time a refresh broadcast can arrive.
        initTitle();
        init();
        initBroadcast();
    }

    /**
     * 初始化title
     */
    private void initTitle() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回退出
                finish();
            }
        });

        toolbar.setTitle("最近播放");

    }

    /**
     * 初始化
     */
    private void init() {
        playHistoryDao = new PlayHistoryDaoImpl(this);
        // Rows come straight from the history store; a null or empty result shows the no-data
        // frame and builds no adapter or presenters.
        List<MusicBean> list = playHistoryDao.findThisMusicInfo();

        if (list != null && list.size() > 0) {

            mFlNoData.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            R_A_PPresenter r_a_pPresenter = new R_A_PPresenter(this);
            R_A_QPresenter r_a_qPresenter = new R_A_QPresenter(this);

            musicListAdapter = new BaseMusicListAdapter(this, r_a_pPresenter, r_a_qPresenter);
            // Sets this screen's adapter mode before any data is bound: no portraits, no ads, and
            // recent-play display.
            musicListAdapter.setIsShowHeadPortrait(false);
            musicListAdapter.setRecentShowAd(false);
            musicListAdapter.setRecentPlay();
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(musicListAdapter);

            // Data is bound last, after the layout manager and adapter are attached to the
            // RecyclerView.
            musicListAdapter.setData(list);

        } else {
            mFlNoData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void likeSuccess(int musicId) {
        // Presenter results can arrive after the screen is gone; this check drops them before the
        // adapter is touched.
        if (BellUtil.isDestroy(this)) {
            return;
        }

        musicListAdapter.likeSuccess();

    }

    @Override
    public void showTips(String msg) {
        if (BellUtil.isDestroy(this)) {
            return;
        }

        TipsUtils.TipsToastShort(msg);
    }

    @Override
    public void onSuccess(int musicId) {
        if (BellUtil.isDestroy(this)) {
            return;
        }
        // Reverses the adapter's like state, guarded the same way as likeSuccess.
        musicListAdapter.likeCancelSuccess();
    }

    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("BC_UPDATE_PLAYING_MUSIC");
        filter.addAction("BC_CACHE_SUCCESS");
        // Registered as not exported, so broadcasts sent by other apps are not delivered to it.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 解除注册广播
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        // Cleared so a late broadcast sees null and skips the row refresh.
        musicListAdapter = null;

        if (cacheSuccessPopupWindow != null) {
            cacheSuccessPopupWindow.dismiss();
            cacheSuccessPopupWindow = null;
        }

    }

    /**
     * 广播收发
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts can still arrive while the activity is being torn down, so nothing runs
            // once it is destroyed.
            if (BellUtil.isDestroy(RecentPlayActivity.this)) {
                return;
            }

            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            if (StringUtil.isEmpty(action)) {
                return;
            }

            switch (action) {
                case "BC_UPDATE_PLAYING_MUSIC":
                    if (musicListAdapter != null) {
                        // Redraws every row from 0 to the item count so each one is shown against
                        // the new playing track. The null check covers an empty history and a
                        // destroyed screen.
                        musicListAdapter.notifyItemRangeChanged(0, musicListAdapter.getItemCount());
                    }
                    break;

                case "BC_CACHE_SUCCESS":
                    // The cache-success popup appears only when this activity is the top one, so a
                    // background instance stays silent.
                    if (BellUtil.isTopActivity(RecentPlayActivity.this, "RecentPlayActivity")) {

                        DownloadBean shareMusic = (DownloadBean) intent.getSerializableExtra("share_music");

                        // A broadcast that carries no share_music extra is ignored, and no popup
                        // is created.
                        if (shareMusic == null) {
                            return;
                        }

                        if (cacheSuccessPopupWindow == null) {
                            cacheSuccessPopupWindow = new CacheSuccessPopupWindow(RecentPlayActivity.this);
                        }

                        cacheSuccessPopupWindow.showCacheSuccess(shareMusic);
                    }
                    break;
            }
        }
    }


}
