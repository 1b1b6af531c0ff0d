/*
 * Shows a tag's tracks in two tab pages, latest and hottest, above a bottom player bar. Each page
 * is a fragment given the same tagName and type arguments. The bar mirrors the static playback
 * state kept on BellPlayMusicService. A Handler loop ticks every 500 ms while playback runs,
 * copying currentTime and durationTime into the circular control, the time label and the seek bar;
 * MSG_START_PROGRESS starts the loop, and the isProgressing flag keeps only one loop alive. A
 * track-change broadcast refreshes the cover and name and restarts the loop, while dragging the
 * seek bar stops the loop, seeks the service, then restarts it.
 */
package com.evsavex.bell.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.TabLayoutAdapter;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.fragment.classifyFragmentPagers.ClassifyHottestFragment;
import com.evsavex.bell.ui.fragment.classifyFragmentPagers.ClassifyLatestFragment;
import com.evsavex.bell.ui.popupWindow.CacheSuccessPopupWindow;
import com.evsavex.bell.ui.popupWindow.PlayMusicListPopupWindow;
import com.evsavex.bell.ui.popupWindow.SettingMusicPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.widget.CircleProgress;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_classfiydetail)
public class ClassifyDetailActivity extends BaseActivity {

    /**
     * Tag for the LogUtils entries written by the broadcast receiver.
     */
    private final String TAG = "ClassifyDetailActivity";

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.ac_classify_vp)
    private ViewPager mViewPager;
    @ViewInject(R.id.tabLayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.cc_play)
    private CircleProgress cc_play;
    @ViewInject(R.id.totalTimeTv)
    private TextView totalTimeTv;
    @ViewInject(R.id.currentTimeTv)
    private TextView currentTimeTv;
    @ViewInject(R.id.seekBar)
    private AppCompatSeekBar seekBar;

    @ViewInject(R.id.likeImageView)
    private ImageView downLoadImageView;

    @ViewInject(R.id.rlt_bottom)
    private LinearLayout rlt_bottom;
    @ViewInject(R.id.iv_music_cover)
    private ImageView iv_music_cover;
    @ViewInject(R.id.tv_music_name)
    private TextView tv_music_name;

    /**
     * Overlay with the dragged time and the total time, visible only between onStartTrackingTouch
     * and onStopTrackingTouch; onProgressChanged writes to it only while it is visible.
     */
    @ViewInject(R.id.ll_progress_time)
    private LinearLayout mLlProgressTime;
    @ViewInject(R.id.tv_progress_all_time)
    private TextView mTvProgressAllTime;
    @ViewInject(R.id.tv_progress_current_time)
    private TextView mTvProgressCurrentTime;

    private Handler mHandler;
    /**
     * Starts the tick loop only when none is running, and always refreshes the total-time label
     * first.
     */
    private final int MSG_START_PROGRESS = 1;
    /**
     * One tick of the loop; each tick that finds playback running queues the next one 500 ms
     * later.
     */
    private final int MSG_PROGRESSING = 2;

    private List<String> titleList;
    private List<Fragment> fragmentList;

    private PlayMusicListPopupWindow mPopupWindow;

    private MyBroadcastReceiver mBroadcastReceiver;
    private CacheSuccessPopupWindow cacheSuccessPopupWindow;

    private SettingMusicPopupWindow mSettingMusicPopupWindow;

    /**
     * True while the tick loop is alive. A tick clears it when playback is paused, and a drag
     * start clears it too. The post-drag runnable reads it before restoring the default seek bar
     * look.
     */
    private Boolean isProgressing = false;

    @Event(value = R.id.iv_music_cover, type = View.OnClickListener.class)
    private void clickItem(View view) {
        // Without a current track there is no user id to open, so the tap is ignored.
        if (BellPlayMusicService.musicBean == null){
            return;
        }
        Intent intent = new Intent(ClassifyDetailActivity.this, CelebrityHomeActivity.class);
        intent.putExtra("celebrityId",BellPlayMusicService.musicBean.getUserId());
        startActivity(intent);
    }


    @Event(value = R.id.iv_setting, type = View.OnClickListener.class)
    private void clickSetting(View view) {
        // Created on the first tap and reused afterwards; showBean receives the current track,
        // which is null if nothing has been played.
        if (mSettingMusicPopupWindow == null){
            mSettingMusicPopupWindow = new SettingMusicPopupWindow(ClassifyDetailActivity.this);
        }
        mSettingMusicPopupWindow.showBean(BellPlayMusicService.musicBean);
    }

    @Event(value = R.id.playListImageView, type = View.OnClickListener.class)
    private void clickPlayList(View view) {
        // Created on the first tap and reused on later taps.
        if (mPopupWindow == null){
            mPopupWindow = new PlayMusicListPopupWindow(ClassifyDetailActivity.this);
        }
        mPopupWindow.show();
    }

    @Event(value = R.id.nextMusicImageView, type = View.OnClickListener.class)
    private void clickNextMusic(View view) {
        BellPlayMusicService.playNextMusic(ClassifyDetailActivity.this);
    }

    @Event(value = {R.id.cc_play}, type = View.OnClickListener.class)
    private void clickPlay(View view){
        // The service acts on the action string; the button only chooses between pause and
        // continue according to playingFlag.
        Intent intent = new Intent(this, BellPlayMusicService.class);
        //原来播放状态：播放
        if (BellPlayMusicService.playingFlag == true){
            // Shows the paused look at once instead of waiting for the next tick, which sets the
            // same status when it finds playingFlag false.
            cc_play.setStatus(2);
            intent.setAction("PLAY_PAUSE");
        }else {
            intent.setAction("PLAY_CONTINUE");
        }
        // From API 26 the service is started with startForegroundService, which obliges it to call
        // startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPlayMusic();

        // Expects the launching intent to carry extras: tagName becomes the toolbar title and a
        // fragment argument, and type is passed only to the fragments.
        String tagName = getIntent().getExtras().getString("tagName");
        int type = getIntent().getExtras().getInt("type");


        // Tab order must match fragmentList below: index 0 is the latest page and index 1 the
        // hottest.
        titleList.add("最新");
        titleList.add("最热");
        //设置导航栏的标题们
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));

        tabLayout.setupWithViewPager(mViewPager);//关联TabLayout和ViewPager

        // Both fragments receive this same Bundle instance.
        Bundle bundle = new Bundle();
        bundle.putString("tagName",tagName);
        bundle.putInt("type",type);

        ClassifyLatestFragment classifyLatestFragment = new ClassifyLatestFragment();
        classifyLatestFragment.setArguments(bundle);

        ClassifyHottestFragment classifyHottestFragment = new ClassifyHottestFragment();
        classifyHottestFragment.setArguments(bundle);
        fragmentList.add(classifyLatestFragment);
        fragmentList.add(classifyHottestFragment);

        TabLayoutAdapter tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(),fragmentList,titleList);
        mViewPager.setAdapter(tabLayoutAdapter);
        // With only two pages, a limit of 1 keeps the other page alive, so switching tabs does not
        // rebuild it.
        mViewPager.setOffscreenPageLimit(1);
        tabLayout.setTabsFromPagerAdapter(tabLayoutAdapter);//给Tabs设置适配器


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(tagName);
        // Registered here and unregistered in onDestroy.
        initBroadcast();
        initListener();
    }

    private void initPlayMusic() {
        cc_play.setRectColor(getResources().getColor(R.color.colorPrimary));
        // 初始化模式图片
        initMusicPlayModelPicture();
        // 初始化音乐播放界面
        if (BellPlayMusicService.playingFlag == true) {
            updateMusicInfo();
            rlt_bottom.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(MSG_START_PROGRESS);
            // Status 2 is the same value used by clickPlay and by the paused branch of the tick;
            // the first tick while playing switches it to 1.
            cc_play.setStatus(2);
        } else {
            rlt_bottom.setVisibility(View.GONE);
        }
        BellUtil.setProgressDrawable("default",this,seekBar);
    }

    private void initListener() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress is in the same units as the service's currentTime because
                // every tick sets it from there, so the readout formats it directly.
                if (mLlProgressTime.getVisibility() == View.VISIBLE){
                    String string = TimeUtil.getTime(progress);
                    mTvProgressCurrentTime.setText(string);
                }
                if (fromUser) {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Switches to the "selected" seek bar look for the duration of the drag.
                BellUtil.setProgressDrawable("selected",ClassifyDetailActivity.this,ClassifyDetailActivity.this.seekBar);
                String string = TimeUtil.getTime(BellPlayMusicService.durationTime);
                mTvProgressAllTime.setText(string);
                mLlProgressTime.setVisibility(View.VISIBLE);
                // The loop ends now and its queued tick is dropped, so the thumb stays under the finger.
                isProgressing = false;
                mHandler.removeMessages(MSG_PROGRESSING);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The default look returns only if the loop has restarted by the end of the 1500
                // ms delay. If playback stayed paused, the first tick ended the loop, and the
                // selected look remains.
                mLlProgressTime.setVisibility(View.GONE);

                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isProgressing){
                            BellUtil.setProgressDrawable("default",ClassifyDetailActivity.this,ClassifyDetailActivity.this.seekBar);
                        }

                    }
                },1500);

                // 拖动进度后，设置为开始播放状态
                if (BellPlayMusicService.playingFlag == false) {
                    if(BellPlayMusicService.mediaPlayer != null){
                        BellPlayMusicService.playingFlag = true;
                        BellPlayMusicService.mediaPlayer.start();
                    }

                }

                // Each tick sets max to durationTime and progress to currentTime, so the thumb
                // position is passed straight through as the seek target.
                BellPlayMusicService.seekToPlay(seekBar.getProgress());
                // 重新开启进度
                mHandler.sendEmptyMessage(MSG_START_PROGRESS);
            }
        });
    }

    private void updateMusicInfo() {
        // The shared static track is read once, so the posted runnable keeps the same reference
        // even if the service's field changes meanwhile.
        final MusicBean musicBean = BellPlayMusicService.musicBean;
        if (musicBean == null) {
            return;
        }

        // Glide.with rejects a destroyed activity, so no load is started once the activity is torn
        // down.
        if (BellUtil.isDestroy(this)){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cover URL joins the image domain, the track's avatar path and the "-min"
                // suffix. Both the placeholder and the error image fall back to the default
                // play-bar picture.
                String url = MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar() + "-min";
                Glide.with(ClassifyDetailActivity.this).load(url).error(R.mipmap.ic_playbar_default).placeholder(R.mipmap.ic_playbar_default).into(iv_music_cover);
                tv_music_name.setText(musicBean.getAudioName());
            }
        });
    }

    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_UPDATE_PLAYING_MUSIC");
        intentFilter.addAction("BC_CACHE_SUCCESS");
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, so only broadcasts sent from
        // within this app reach the receiver.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts can still arrive while the activity is being torn down; views are left
            // untouched then.
            if (BellUtil.isDestroy(ClassifyDetailActivity.this)){
                return;
            }
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtils.LogI(TAG, "action: " + action);
            switch (action) {
                // Repeated broadcasts never start a second loop, because MSG_START_PROGRESS only
                // sends a tick when isProgressing is false.
                case "BC_UPDATE_PLAYING_MUSIC":
                    updateMusicInfo();
                    rlt_bottom.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(MSG_START_PROGRESS);
                    break;
                case "BC_CACHE_SUCCESS":
                    // The popup appears only while this screen is in front.
                    if (BellUtil.isTopActivity(ClassifyDetailActivity.this,"ClassifyDetailActivity")){
                        // A missing share_music extra ends handling without showing anything.
                        DownloadBean downloadBean = (DownloadBean) intent.getSerializableExtra("share_music");
                        if (downloadBean == null){
                            return;
                        }
                        if (cacheSuccessPopupWindow == null){
                            cacheSuccessPopupWindow = new CacheSuccessPopupWindow(ClassifyDetailActivity.this);
                        }
                        cacheSuccessPopupWindow.showCacheSuccess(downloadBean);
                    }
                    break;
            }
        }
    }



    /**
     * Runs on the main thread that constructed the activity and created mHandler, so it can touch
     * views directly. Returning false lets the plain Handler's own empty handleMessage run as
     * well.
     */
    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_PROGRESS:
                    //更新界面
                    totalTimeTv.setText(TimeUtil.getTime(BellPlayMusicService.durationTime));
                    if (isProgressing == false){
                        isProgressing = true;
                        mHandler.sendEmptyMessage(MSG_PROGRESSING);
                    }

                    break;
                case MSG_PROGRESSING:
                    if (isProgressing){
                        // Example: with durationTime 200 and currentTime 50, the seek bar gets max
                        // 200 and progress 50, a quarter of the way along; the next tick 500 ms
                        // later reads the service values again.
                        if (BellPlayMusicService.playingFlag == true){
                            // 开启进度，控制圆形
                            cc_play.setStatus(1);
                            cc_play.setmTotalProgress(BellPlayMusicService.durationTime);
                            cc_play.setProgress(BellPlayMusicService.currentTime);
                            currentTimeTv.setText(TimeUtil.getTime(BellPlayMusicService.currentTime));
                            // 开启进度，控制seekBar
                            seekBar.setMax(BellPlayMusicService.durationTime);
                            seekBar.setProgress(BellPlayMusicService.currentTime);
                            // 0.5秒后，发送MSG_PROGRESSING，播放进度
                            mHandler.sendEmptyMessageDelayed(MSG_PROGRESSING, 500);
                        }else {
                            // Paused: the loop ends here without queuing another tick and restarts
                            // only through MSG_START_PROGRESS.
                            cc_play.setStatus(2);
                            isProgressing = false;
                        }
                    }
                    break;
            }
            return false;
        }


    };


    {
        // The instance initializer runs during construction, before onCreate, so the handler and
        // both lists exist when initPlayMusic and the tab setup use them.
        mHandler = new Handler(mCallback);
        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
    }

    private void initMusicPlayModelPicture() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every queued message ends the tick loop, so no callback touches views after
        // destruction.
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if (cacheSuccessPopupWindow != null){
            // An open cache popup is dismissed so it is not left on a finished window.
            cacheSuccessPopupWindow.dismiss();
            cacheSuccessPopupWindow = null;
        }
        if (mBroadcastReceiver != null){
            // Pairs with the registration in initBroadcast.
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
