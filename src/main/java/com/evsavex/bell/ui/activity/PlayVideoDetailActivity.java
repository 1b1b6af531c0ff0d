/*
 * Shows one video in a Jzvd-based player above a RecyclerView. The list's adapter first receives
 * the passed MusicBean, then a list fetched from "Ring/RecVideoList". Callers open the activity
 * through startActivity, which puts the bean in the "musicBean" extra; onCreate reads it, sets up
 * the player, registers a receiver and builds the list. Network and presenter results are applied
 * only while BellUtil.isDestroy is false, and list updates are posted through a Handler created on
 * the main thread. Presenter results update the header row found by getHeadItemHolder, and a
 * "BC_CACHE_SUCCESS" broadcast shows a CacheSuccessPopupWindow while this activity is on top.
 */
package com.evsavex.bell.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PlayVideoDetailAdapter;
import com.evsavex.bell.adapter.holder.VideoDetailHeadHolder;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.MusicDataModel;
import com.evsavex.bell.model.impl.MusicDataModelImpl;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.ui.popupWindow.CacheSuccessPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.statusbar.StatusBarUtil;
import com.evsavex.bell.view.R_A_HView;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;
import com.evsavex.bell.widget.CustomJzvdStd;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_play_video_detail)
public class PlayVideoDetailActivity extends BaseActivity implements R_A_HView, R_A_PView, R_A_QView {
    @ViewInject(R.id.vv_video)
    private CustomJzvdStd mVvVideo;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_no_data_rec)
    private TextView mTvNoDataRec;
    private PlayVideoDetailAdapter adapter;
    /**
     * Created in init on the main thread, so runnables posted from the network callbacks run on
     * that thread. onDestroy clears it so pending runnables cannot touch views afterwards.
     */
    private Handler handler;

    private R_A_HPresenter r_a_hPresenter;

    public R_A_PPresenter r_a_pPresenter;

    public R_A_QPresenter r_a_qPresenter;

    /**
     * The item being shown. initVideo and init both dereference it, so the activity expects the
     * "musicBean" extra that startActivity sets.
     */
    private MusicBean bean;
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * A null bean, or one without a video URL, gets a toast instead, so this entry point does not
     * open the screen for an item it cannot play.
     */
    public static void startActivity(Context context, MusicBean musicBean) {
        if (musicBean == null || StringUtil.isEmpty(musicBean.getVideourl())) {
            TipsUtils.TipsToastShort("视频不存在，请重新选择");
            return;
        }
        Intent intent = new Intent(context, PlayVideoDetailActivity.class);
        intent.putExtra("musicBean", musicBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_000000));
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        bean = (MusicBean) getIntent().getSerializableExtra("musicBean");
        initVideo();
        initBroadcast();
        init();
    }

    private void init() {
        r_a_hPresenter = new R_A_HPresenter(this);
        r_a_pPresenter = new R_A_PPresenter(this);
        r_a_qPresenter = new R_A_QPresenter(this);
        adapter = new PlayVideoDetailAdapter(this, r_a_hPresenter,
                r_a_pPresenter,r_a_qPresenter);
        // The header is filled from the passed bean first; when the list request below succeeds,
        // its result goes to the adapter's list overload of setData.
        adapter.setData(bean);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        handler = new Handler();
        MusicDataModel musicDataModel = new MusicDataModelImpl();
        Map<String, String> params = new HashMap<>();
        // The item's song id, concatenated with an empty string to make a String, is the only
        // request parameter.
        params.put("ringId", bean.getSongId() + "");
        musicDataModel.requestNewHot(params, "Ring/RecVideoList", new MusicDataCallBack() {
            @Override
            public void onSuccess(List<MusicBean> mData, String netUrl) {
                // The callback can arrive after the activity is destroyed, and returning here
                // keeps it from posting work against released views.
                if (BellUtil.isDestroy(PlayVideoDetailActivity.this)) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(mData);
                        mTvNoDataRec.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onError(String netUrl) {

            }

            @Override
            public void noData() {
                if (BellUtil.isDestroy(PlayVideoDetailActivity.this)) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvNoDataRec.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void initVideo() {
        ViewGroup.LayoutParams layoutParams = mVvVideo.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The layout's height stays unless the bean has a positive thumbnail height. For example,
        // 0 keeps the layout value, while 480 sets 480 pixels.
        if (bean.getThumbHeight() > 0) layoutParams.height = bean.getThumbHeight();
        mVvVideo.setLayoutParams(layoutParams);
        mVvVideo.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The thumbnail and video paths are relative and are joined to VIDEO_DOMAIN; FIT_CENTER
        // shows the whole poster inside the view.
        Glide.with(this).load(MyOkHttpUtils.VIDEO_DOMAIN + bean.getVideothumb()).into(mVvVideo.posterImageView);
        mVvVideo.setUp(MyOkHttpUtils.VIDEO_DOMAIN + bean.getVideourl(), "");
        mVvVideo.startVideoAfterPreloading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A current player with a non-empty Jzvd.CONTAINER_LIST is taken as being out of
                // its normal screen. In that case Back returns it to normal size and is consumed
                // instead of closing the activity.
                if (Jzvd.CURRENT_JZVD != null && Jzvd.CONTAINER_LIST.size() != 0) {
                    Jzvd.CURRENT_JZVD.gotoNormalScreen();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from the pause helper is discarded so onPause still finishes.
        try { Jzvd.goOnPlayOnPause(); } catch (Exception ignored) {}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (r_a_hPresenter != null) {
            r_a_hPresenter = null;
        }
        if (mVvVideo != null) {
            Jzvd.releaseAllVideos();
            mVvVideo = null;
        }
        if (handler != null) {
            // Passing null removes every pending runnable, so posted list updates cannot run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (mBroadcastReceiver != null) {
            // Pairs with initBroadcast, which onCreate always calls before this can run, so the
            // receiver is registered here.
            unregisterReceiver(mBroadcastReceiver);
        }

        if(cacheSuccessPopupWindow!=null){
            cacheSuccessPopupWindow.dismiss();
            cacheSuccessPopupWindow = null;
        }

    }

    /**
     * The header is adapter position 0. findViewHolderForAdapterPosition returns null when that
     * row is not currently laid out, and a row of another type also yields null, so callers must
     * accept a null holder.
     */
    public VideoDetailHeadHolder getHeadItemHolder() {
        if (mRecyclerView == null)
            return null;
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder instanceof VideoDetailHeadHolder) {
            return (VideoDetailHeadHolder) viewHolder;
        }
        return null;
    }

    @Override
    public void attentionSuccess(int userId) {
        if (BellUtil.isDestroy(this)) {
            return;
        }
        if (adapter != null) {
            adapter.attentionSuccess(userId, getHeadItemHolder());
        }
    }

    @Override
    public void cancelAttention(int userId) {

    }

    @Override
    public void showTips(String tips) {
        if (BellUtil.isDestroy(this)) {
            return;
        }
        TipsUtils.TipsToastShort(tips);
    }

    @Override
    public void likeSuccess(int videoId) {
        if (BellUtil.isDestroy(this)) {
            return;
        }
        if (adapter != null) {
            adapter.likeSuccess(videoId,getHeadItemHolder());
        }
    }

    @Override
    public void onSuccess(int videoId) {
        if (BellUtil.isDestroy(this)) {
            return;
        }
        if (adapter != null) {
            // This result is treated as a cancelled like and routed to the adapter's
            // cancelLikeSuccess.
            adapter.cancelLikeSuccess(videoId,getHeadItemHolder());
        }
    }

    /**
     * Created on the first qualifying broadcast and reused after that; onDestroy dismisses it and
     * drops it.
     */
    private CacheSuccessPopupWindow cacheSuccessPopupWindow;
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BellUtil.isDestroy(PlayVideoDetailActivity.this)) {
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
                case "BC_CACHE_SUCCESS":
                    // The popup appears only when BellUtil.isTopActivity matches this activity's
                    // simple name, so a broadcast that arrives while another screen is in front is
                    // ignored.
                    if (BellUtil.isTopActivity(PlayVideoDetailActivity.this, "PlayVideoDetailActivity")) {
                        // The payload is a DownloadBean under "share_music"; if it is absent,
                        // handling ends without a popup.
                        DownloadBean downloadBean = (DownloadBean) intent.getSerializableExtra("share_music");
                        if (downloadBean == null) {
                            return;
                        }
                        if (cacheSuccessPopupWindow == null) {
                            cacheSuccessPopupWindow = new CacheSuccessPopupWindow(PlayVideoDetailActivity.this);
                        }
                        cacheSuccessPopupWindow.showCacheSuccess(downloadBean);
                    }
                    break;
            }
        }
    }

    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_CACHE_SUCCESS");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver, and
        // the filter admits only "BC_CACHE_SUCCESS".
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
