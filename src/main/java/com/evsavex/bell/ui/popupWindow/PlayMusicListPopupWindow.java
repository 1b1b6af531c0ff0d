/*
 * Shows a bottom sheet, half the screen tall, that lists the tracks held in
 * BellPlayMusicService.mMusicBeanList. It also has a mode label and an icon that cycle the stored
 * play mode. The constructor inflates the layout and builds the window, views and listeners once.
 * Each show() fills the list, displays the window 100 ms later and registers a receiver that
 * refreshes the adapter on "BC_UPDATE_PLAYING_MUSIC". The dismiss listener unregisters that
 * receiver, so each dismissal expects a show() to have registered one first.
 */
package com.evsavex.bell.ui.popupWindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PlayMusicListAdapter;
import com.evsavex.bell.base.BaseBean;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TipsUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicListPopupWindow extends BasePopupWindow implements View.OnClickListener{

    private static final String TAG = PlayMusicListPopupWindow.class.getSimpleName();
    private RecyclerView recyclerView;
    private TextView infoTextView;
    private PlayMusicListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mTvModelInfo;
    private ImageView mIvModelIcon;
    /**
     * Replaced with a new instance by every show(); the dismiss listener unregisters whichever
     * instance is held here at that moment.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    public PlayMusicListPopupWindow(FragmentActivity activity) {
        this.activity = activity;
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_window_play_music_list,null);
        init();
    }

    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initWindow() {
        // Multiplying before dividing keeps integer precision: a 2000-pixel display gives
        // 2000*5/10 = 1000 pixels, half the screen.
        int windowHight = activity.getWindowManager().getDefaultDisplay().getHeight();
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, windowHight*5/10 , true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                // Pairs with registerReceiver in initBroadcast.
                activity.unregisterReceiver(mBroadcastReceiver);
            }
        });
    }

    private void initView() {
        // Created once but attached to the RecyclerView only in show(), and only when there are
        // tracks to list.
        mLinearLayoutManager = new LinearLayoutManager(activity);
        recyclerView = popupLayout.findViewById(R.id.recyclerView);
        infoTextView = popupLayout.findViewById(R.id.infoTextView);
        mTvModelInfo = popupLayout.findViewById(R.id.tv_model_info);
        mIvModelIcon = popupLayout.findViewById(R.id.iv_model_icon);
    }

    private void initListener() {
        mTvModelInfo.setOnClickListener(this);
        mIvModelIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The label and the icon share this handler. It advances the stored mode one step,
        // broadcasts "MODEL_CHANGE" so other components can react, and toasts the new value. A
        // stored value outside the three cases is left unchanged but is still broadcast and
        // toasted.
        String musicPlayModel = SPUtils.getMusicPlayModel();
        // 切换顺序：单曲循环 -> 列表循环 -> 随机播放 -> 单曲循环
        switch(musicPlayModel){
            case "单曲循环" :
                SPUtils.setMusicPlayModel("列表循环");
                break;
            case "列表循环" :
                SPUtils.setMusicPlayModel("随机播放");
                break;
            case "随机播放" :
                SPUtils.setMusicPlayModel("单曲循环");
                break;
        }
        Intent intent = new Intent("MODEL_CHANGE");
        activity.sendBroadcast(intent);
        TipsUtils.TipsToastShort(SPUtils.getMusicPlayModel());

        // A click arrives on the UI thread, so runOnUiThread runs the refresh at once rather than
        // queueing it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initMusicPlayModelPicture();
            }
        });
    }

    /**
     * Maps the stored mode to its label and icon; an unknown value leaves the previous label and
     * icon in place.
     */
    private void initMusicPlayModelPicture() {

        String musicPlayModel = SPUtils.getMusicPlayModel();

        switch(musicPlayModel){
            case "单曲循环" :
                mTvModelInfo.setText("单曲循环");
                mIvModelIcon.setImageResource(R.mipmap.ic_one_nor);
                break;
            case "列表循环" :
                mTvModelInfo.setText("列表循环");
                mIvModelIcon.setImageResource(R.mipmap.ic_loop_nor);
                break;
            case "随机播放" :
                mTvModelInfo.setText("随机播放");
                mIvModelIcon.setImageResource(R.mipmap.ic_random_nor);
                break;
        }
    }

    private void showInfoText() {
        infoTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
    private void showRecylerView() {
        infoTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {

        // The info text is shown by default, and the list replaces it only when the service holds
        // at least one track.
        showInfoText();
        initMusicPlayModelPicture();

        // A null or empty list takes this empty branch and keeps the info text visible.
        if(BellPlayMusicService.mMusicBeanList == null || BellPlayMusicService.mMusicBeanList.size() == 0)
            ;
        else {
            showRecylerView();
            // Copies the element references into a new list, so the adapter does not hold the
            // service's own list object.
            List<BaseBean> data = new ArrayList<>();

            data.addAll(BellPlayMusicService.mMusicBeanList);

            mAdapter = new PlayMusicListAdapter(activity, data);

            // Scrolls so the current track sits two rows below the top: position 7 puts row 5 at
            // the top. Positions 0 to 2 give 0 or less, so the list starts at its top.
            if(BellPlayMusicService.position-2 > 0)
                mLinearLayoutManager.scrollToPositionWithOffset(BellPlayMusicService.position-2, 0);

            // The scroll request was made before the manager was attached; it is applied on the
            // first layout.
            recyclerView.setLayoutManager(mLinearLayoutManager);
            recyclerView.setAdapter(mAdapter);
        }

        // The window appears and the activity dims to 0.5 only after 100 ms; the dismiss listener
        // restores alpha 1.0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(popupLayout, Gravity.BOTTOM,0,0);
                setWindowAlpha(0.5f);
            }
        },100);

        // Registered at once, before the delayed display, so updates received in that gap still
        // refresh the adapter.
        initBroadcast();
    }

    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_UPDATE_PLAYING_MUSIC");
        activity.registerReceiver(mBroadcastReceiver,intentFilter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Skips the refresh once the host activity is destroyed.
            if (BellUtil.isDestroy(activity)){
                return;
            }

            if (intent != null) {
                if("BC_UPDATE_PLAYING_MUSIC".equals(intent.getAction())){
                    // The adapter stays null when show() found no tracks, so there is nothing to
                    // refresh.
                    if(mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
