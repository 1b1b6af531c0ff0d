/*
 * Shows the song currently held by BellPlayMusicService and mirrors its state. It reads the
 * service's static fields (musicBean, position, playingFlag, currentTime, durationTime) and uses
 * them to fill a one-page-per-song RecyclerView, the title, like and comment views, and a seek
 * bar. Play, pause, next and previous work in one of two ways. Songs with a video URL drive the
 * video view inside the visible holder; other songs send actions to the service. A Handler loop
 * moves the seek bar once a second while the service reports playing. A broadcast receiver
 * refreshes the page when the service changes song, plays, pauses or switches mode. The like,
 * comment, cache, setting and share actions go through presenters, popups and LikeDao.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PlayMVAdapter;
import com.evsavex.bell.adapter.holder.PlayMusicViewHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.ui.popupWindow.CacheSuccessPopupWindow;
import com.evsavex.bell.ui.popupWindow.CmtPopupWindow;
import com.evsavex.bell.ui.popupWindow.PlayMusicListPopupWindow;
import com.evsavex.bell.ui.popupWindow.SettingMusicPopupWindow;
import com.evsavex.bell.ui.popupWindow.ShareMusicPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.NetworkUtil;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.util.statusbar.StatusBarUtil;
import com.evsavex.bell.view.PopMoreEventsView;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;
import com.evsavex.bell.widget.RecyclerViewPageChangeListenerHelper;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description : 歌曲播放页
 */
@ContentView(R.layout.activity_play_music)
public class PlayMusicActivity extends BaseActivity implements R_A_PView, R_A_QView, PopMoreEventsView, SeekBar.OnSeekBarChangeListener {
    @ViewInject(R.id.cc_play)
    public ImageView mCcPlay;
    /**
     * The max is set from BellPlayMusicService.durationTime and the progress from currentTime, so
     * the seek bar uses the service's time units, the same ones that are passed to
     * TimeUtil.getTime.
     */
    @ViewInject(R.id.seekBar)
    public AppCompatSeekBar mSeekBar;
    @ViewInject(R.id.currentTimeTv)
    public TextView currentTimeTv;
    @ViewInject(R.id.totalTimeTv)
    public TextView mTotalTimeTv;
    @ViewInject(R.id.tv_music_name)
    private TextView mTvMusicName;
    @ViewInject(R.id.tv_username)
    private TextView mTvUsername;
    /**
     * The list shows one page per song, and the adapter position is compared with
     * BellPlayMusicService.position to find the visible song.
     */
    @ViewInject(R.id.viewpager_music)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.playModelImageView)
    private ImageView playModelImageView;
    @ViewInject(R.id.likeImageView)
    private ImageView likeImageView;
    @ViewInject(R.id.tv_like_number)
    private TextView mTvLikeNumber;
    @ViewInject(R.id.tv_cmt_count)
    private TextView mTvCmtCount;
    /**
     * 当前播放的数据
     */
    private MusicBean bean;
    /**
     * 是否准备开始进度条
     */
    private boolean isProgressing = false;
    /**
     * 更新ui的handler信号
     */
    private final int MSG_START_PROGRESS = 3;
    /**
     * MSG_START_PROGRESS sets the total time and the max, then starts the loop once.
     * MSG_PROGRESSING re-posts itself every 1000 ms while the service is playing.
     */
    public final int MSG_PROGRESSING = 4;

    /**
     * Each popup is created on first use, reused after that, and dismissed in onDestroy.
     */
    private PlayMusicListPopupWindow mPopupWindow;
    private MyBroadcastReceiver mBroadcastReceiver;
    private R_A_QPresenter r_a_qPresenter;
    private R_A_PPresenter r_a_pPresenter;
    /**
     * This holds the local like records, keyed by user id and song id. They decide whether a tap
     * adds or removes a like, and which like icon updateInfo shows.
     */
    private LikeDao likeDao;
    private SettingMusicPopupWindow mSettingMusicPopupWindow;
    private ShareMusicPopupWindow mShareMusicPopupWindow;
    private CacheSuccessPopupWindow cacheSuccessPopupWindow;
    private CmtPopupWindow cpw;
    /**
     * Stays null when init returns early because the service has no current song, so the
     * holder-based paths check it before use.
     */
    private PlayMVAdapter mAdapter;

    /**
     * Created on the main thread when the field is set, so every message here runs on the UI
     * thread and can touch views directly.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops a message once BellUtil reports the activity as destroyed, because delayed
            // progress messages can outlive the page.
            if (BellUtil.isDestroy(PlayMusicActivity.this)) return;
            switch (msg.what) {
                case MSG_START_PROGRESS:
                    //更新UI
                    mTotalTimeTv.setText(TimeUtil.getTime(BellPlayMusicService.durationTime));
                    mSeekBar.setMax(BellPlayMusicService.durationTime);
                    //启动进度条更新
                    if (!isProgressing) {
                        isProgressing = true;
                        sendEmptyMessage(MSG_PROGRESSING);
                    }
                    break;
                case MSG_PROGRESSING:
                    // onStartTrackingTouch clears the flag, which ends a tick that is already
                    // queued, so the loop does not move the thumb while the user drags it.
                    if (!isProgressing) return;
                    if (BellPlayMusicService.playingFlag) {
                        currentTimeTv.setText(TimeUtil.getTime(BellPlayMusicService.currentTime));
                        mSeekBar.setProgress(BellPlayMusicService.currentTime);
                        sendEmptyMessageDelayed(MSG_PROGRESSING, 1000);
                    } else {
                        // When the service is no longer playing, the loop ends and resets the
                        // flag, so the next START message can begin a new loop.
                        isProgressing = false;
                    }
                    break;
            }
        }
    };
    /**
     * Read from the intent in init. When it is true, finish sets BellPlayMusicService.loadingFlag
     * to false.
     */
    private boolean isAddFlags = false;

    /**
     * 返回
     */
    @Event(R.id.returnImageButton)
    private void clickFinishBack(View view) {
        finish();
    }

    /**
     * 播放模式切换
     */
    @Event(R.id.playModelImageView)
    private void clickModel(View view) {
        // The stored mode cycles through three values: 单曲循环 → 列表循环 → 随机播放 → 单曲循环. Any other stored
        // value is left as it is, but it is still shown as a toast and the icon is still
        // refreshed.
        switch (SPUtils.getMusicPlayModel()) {
            case "单曲循环":
                //单曲循环→列表循环
                SPUtils.setMusicPlayModel("列表循环");
                break;
            case "列表循环":
                //列表循环→随机播放
                SPUtils.setMusicPlayModel("随机播放");
                break;
            case "随机播放":
                //随机播放→单曲循环
                SPUtils.setMusicPlayModel("单曲循环");
                break;
        }
        TipsUtils.TipsToastShort(SPUtils.getMusicPlayModel());
        initMusicPlayModelPicture();
    }

    /**
     * 暂停or播放
     */
    @Event(R.id.cc_play)
    private void clickPlay(View view) {
        if (bean == null) return;
        // For a song with a video URL, a network value of "-1" blocks playback with a toast. The
        // click then goes to the video view in the visible holder.
        if (!StringUtil.isEmpty(bean.getVideourl())) {
            if ("-1".equals(NetworkUtil.getNetwork(this))) {
                TipsUtils.TipsToastShort("当前无网络");
                return;
            }
            if (mAdapter == null) {
                return;
            }
            PlayMusicViewHolder holder = getShowItemHolder();
            if (holder == null) return;
            holder.mVvVideo.customClickStart();
            // The icon is chosen from the video view's state read after customClickStart, so it
            // shows the state that the click produced.
            if (holder.mVvVideo.getState() == 6) {
                mCcPlay.setImageResource(R.mipmap.playpage_pause_ic);
            } else {
                mCcPlay.setImageResource(R.mipmap.playpage_suspend_ic);
            }
        } else {
            // For an audio-only song, the service gets PLAY_PAUSE or PLAY_CONTINUE depending on
            // playingFlag. The icon is not changed here; it follows the PLAY_START and PLAY_PAUSE
            // broadcasts that the receiver handles.
            Intent intent = new Intent(PlayMusicActivity.this, BellPlayMusicService.class);
            if (BellPlayMusicService.playingFlag) {
                //点击暂停键
                intent.setAction("PLAY_PAUSE");
            } else {
                //点击开始键
                intent.setAction("PLAY_CONTINUE");
            }
            // From Android O, a service started by an app must be started with
            // startForegroundService, so the call depends on the SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * 下一首
     */
    @Event(value = R.id.nextImageButton, type = View.OnClickListener.class)
    private void clickNextMusic(View view) {
        // Set to true before each song switch made from this page, in the same way as the swipe
        // listener does.
        BellPlayMusicService.onlyCutSong = true;
        BellPlayMusicService.playNextMusic(this);
    }

    /**
     * 上一首
     */
    @Event(value = R.id.lastImageButton, type = View.OnClickListener.class)
    private void clickLastMusic(View view) {
        BellPlayMusicService.onlyCutSong = true;
        BellPlayMusicService.playLastMusic(this);
    }

    /**
     * 点击播放列表
     */
    @Event(value = R.id.playListImageButton, type = View.OnClickListener.class)
    private void clickPlayList(View view) {
        if (mPopupWindow == null) {
            mPopupWindow = new PlayMusicListPopupWindow(this);
        }
        mPopupWindow.show();
    }

    /**
     * 点击头像，跳转到角色主页
     */
    @Event(R.id.iv_portrait)
    private void clickToHome(View view) {
        if (bean == null) return;
        // A userId of 0 is treated as "no home page to open", so the tap is ignored.
        if (bean.getUserId() == 0) return;
        Intent intent = new Intent(this, CelebrityHomeActivity.class);
        intent.putExtra("celebrityId", bean.getUserId());
        startActivity(intent);
    }

    /**
     * Passing true adds FLAG_ACTIVITY_NEW_TASK, which Android needs when the context is not an
     * Activity. The same flag is passed as an extra, so finish knows how the page was opened.
     */
    public static void startActivity(Context context, boolean isAddFlags) {
        Intent intent = new Intent(context, PlayMusicActivity.class);
        intent.putExtra("isAddFlags", isAddFlags);
        if (isAddFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the page is shown; finish turns this off again.
        ScreenUtil.keepScreenLongLight(this, true);
        initStatusBar();
        init();
        initBroadcast();
    }

    private void init() {
        // When the service has no current song, setup stops here and the adapter stays null. The
        // presenters and likeDao exist already, for a song that BC_UPDATE_PLAYING_MUSIC brings later.
        isAddFlags = getIntent().getBooleanExtra("isAddFlags", false);
        bean = BellPlayMusicService.musicBean;
        r_a_pPresenter = new R_A_PPresenter(this);
        r_a_qPresenter = new R_A_QPresenter(this);
        likeDao = new LikeDaoImpl(this);
        if (bean == null) return;

        mSeekBar.setOnSeekBarChangeListener(this);
        this.initMusicPlayModelPicture();

        // A vertical LinearLayoutManager with a PagerSnapHelper makes each scroll settle on
        // exactly one song page.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        //设置自动吸附
        PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);
        //设置适配器
        mAdapter = new PlayMVAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        //设置选中
        mRecyclerView.scrollToPosition(BellPlayMusicService.position);
        //初始化滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(mPagerSnapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int oldPosition, int selectPosition) {
                // Only the direction counts. With position 4, a settle on 5 calls playNextMusic
                // and a settle on 3 calls playLastMusic. A jump from 4 to 7 still makes only one
                // playNextMusic call, and a settle back on 4 does nothing.
                if (selectPosition > BellPlayMusicService.position) {
                    //下一首
                    BellPlayMusicService.onlyCutSong = true;
                    BellPlayMusicService.playNextMusic(PlayMusicActivity.this);
                } else if (selectPosition < BellPlayMusicService.position) {
                    //上一首
                    BellPlayMusicService.onlyCutSong = true;
                    BellPlayMusicService.playLastMusic(PlayMusicActivity.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        }));
    }

    /**
     * Looks up the holder at the service's position, not at the scroll position. It returns null
     * if that page is not laid out yet or is another holder type, so every caller must check for
     * null.
     */
    public PlayMusicViewHolder getShowItemHolder() {
        if (mRecyclerView == null) return null;
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(BellPlayMusicService.position);
        if (viewHolder instanceof PlayMusicViewHolder) {
            return (PlayMusicViewHolder) viewHolder;
        }
        return null;
    }

    /**
     * Refreshes the whole page for bean. It is called 150 ms after onResume and after each
     * BC_UPDATE_PLAYING_MUSIC broadcast.
     */
    private void updateInfo() {
        if (bean == null) return;
        // With no network there is only a toast. The text, like and comment fields below are still
        // filled from bean.
        if ("-1".equals(NetworkUtil.getNetwork(this))) {
            TipsUtils.TipsToastShort("当前无网络");
        }
        if (mAdapter == null) return;
        // If the holder is not yet laid out, the icon, video and animation step is skipped, but
        // the text fields are still updated.
        PlayMusicViewHolder holder = getShowItemHolder();
        if (holder != null) {
            // A video song shows the suspend icon and starts its preloaded video. An audio song
            // sets its icon and disc animation from playingFlag and restarts the progress loop.
            if (!StringUtil.isEmpty(bean.getVideourl())) {
                mCcPlay.setImageResource(R.mipmap.playpage_suspend_ic);
                holder.mVvVideo.startVideoAfterPreloading();
            } else {
                if (BellPlayMusicService.playingFlag) {
                    mCcPlay.setImageResource(R.mipmap.playpage_suspend_ic);
                    if (holder.playAnimation != null)
                        holder.playAnimation.startAnimation();
                } else {
                    mCcPlay.setImageResource(R.mipmap.playpage_pause_ic);
                    if (holder.playAnimation != null)
                        holder.playAnimation.stopAnimation();
                }
                mHandler.sendEmptyMessage(MSG_START_PROGRESS);
            }
        }

        //歌名+歌手
        mTvMusicName.setText(bean.getAudioName());
        String nickName = bean.getNickname();
        if (!StringUtil.isEmpty(nickName)) {
            mTvUsername.setText(nickName);
        } else {
            mTvUsername.setText("未知");
        }
        // The filled like icon needs three things: the login flag, a non-null userBean and a local
        // like record for this user and song. If any one is missing, the empty icon is shown.
        if (SPUtils.getSpf().getBoolean("isLogin", false)
                && MyApplication.userBean != null
                && likeDao.isLike(MyApplication.userBean.getId(),
                bean.getSongId())) {
            likeImageView.setImageResource(R.mipmap.ic_playpage_like_yes);
        } else {
            likeImageView.setImageResource(R.mipmap.ic_playpage_like_nor);
        }
        // A count of 0 shows the word 喜欢 instead of a number.
        if (bean.getLoveTimes() == 0) {
            mTvLikeNumber.setText("喜欢");
        } else {
            mTvLikeNumber.setText(String.valueOf(bean.getLoveTimes()));
        }
        mTvCmtCount.setText(bean.getCmtcountsStr());
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Asks Jzvd to pause video playback when the page leaves the foreground. Any exception
            // is swallowed so that onPause still completes.
            Jzvd.goOnPlayOnPause();
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 150 ms delay gives the RecyclerView time to lay out the page at the service
        // position. Without it, getShowItemHolder can return null and the video or animation step
        // would be skipped.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateInfo();
            }
        }, 150);
    }

    @Override
    public void finish() {
        // Undoes the keep-screen-on that was set in onCreate before the page closes.
        ScreenUtil.keepScreenLongLight(this, false);
        if (bean != null) {
            if (isAddFlags)
                BellPlayMusicService.loadingFlag = false;
            // Leaving a video song sends PLAY_CONTINUE to the service, started in the same
            // SDK-dependent way as in clickPlay.
            if (!StringUtil.isEmpty(bean.getVideourl())) {
                Intent intent = new Intent(this, BellPlayMusicService.class);
                intent.setAction("PLAY_CONTINUE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
            // Clearing bean makes the seek bar callbacks, the button handlers and the receiver's
            // PLAY_START and PLAY_PAUSE cases return early if they run after finish.
            bean = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate. It must be unregistered here, or Android reports
        // a leaked receiver.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        // Removes the queued progress ticks so the 1-second loop stops.
        // removeCallbacksAndMessages(null) also clears anything else that is pending.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_START_PROGRESS);
            mHandler.removeMessages(MSG_PROGRESSING);
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mSeekBar != null) {
            mSeekBar.clearAnimation();
            // Setting the field to null makes the video branch of onStopTrackingTouch return early
            // after destroy.
            mSeekBar = null;
        }
        // Open popups are dismissed so that their windows do not outlive the activity.
        if (mSettingMusicPopupWindow != null) {
            mSettingMusicPopupWindow.dismiss();
            mSettingMusicPopupWindow = null;
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mShareMusicPopupWindow != null) {
            mShareMusicPopupWindow.dismiss();
            mShareMusicPopupWindow = null;
        }
        if (cacheSuccessPopupWindow != null) {
            cacheSuccessPopupWindow.dismiss();
            cacheSuccessPopupWindow = null;
        }
        if (cpw != null) {
            cpw.dismiss();
            cpw = null;
        }
        super.onDestroy();
    }

    /**
     * 进度条变化中的事件
     *
     * @param seekBar  进度条
     * @param progress 进度条的刻度
     * @param fromUser 是否是用户拖动
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (bean == null) return;
        if (fromUser) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (bean == null) return;
        // Only audio songs stop the 1-second loop during a drag, so a tick cannot pull the thumb
        // back. Video songs leave the loop alone.
        if (StringUtil.isEmpty(bean.getVideourl())) {
            isProgressing = false;
            if (mHandler != null) mHandler.removeMessages(MSG_PROGRESSING);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (bean == null) return;
        if (StringUtil.isEmpty(bean.getVideourl())) {
            // If the service is paused, it is marked as playing and its player is started before
            // the seek. Releasing the thumb therefore resumes playback at the new point.
            if (!BellPlayMusicService.playingFlag) {
                if (BellPlayMusicService.mediaPlayer != null) {
                    BellPlayMusicService.playingFlag = true;
                    BellPlayMusicService.mediaPlayer.start();
                }
            }
            // Seeks to the thumb's value, then a START message restarts the loop, because
            // onStartTrackingTouch cleared isProgressing.
            BellPlayMusicService.seekToPlay(seekBar.getProgress());
            if (mHandler != null)
                mHandler.sendEmptyMessage(MSG_START_PROGRESS);
        } else {
            // Video songs hand the seek bar to the visible video view, which reads the position
            // itself.
            if (mAdapter == null || mSeekBar == null) return;
            PlayMusicViewHolder holder = getShowItemHolder();
            if (holder == null) return;
            holder.mVvVideo.setSeek(seekBar);
        }
    }

    /**
     * 初始化播放模式图片
     */
    private void initMusicPlayModelPicture() {
        // Shows the icon for the stored mode. An unknown value leaves the current icon unchanged.
        switch (SPUtils.getMusicPlayModel()) {
            case "单曲循环":
                playModelImageView.setImageResource(R.mipmap.playpage_one_ic);
                break;
            case "列表循环":
                playModelImageView.setImageResource(R.mipmap.playpage_loop_ic);
                break;
            case "随机播放":
                playModelImageView.setImageResource(R.mipmap.playpage_random_ic);
                break;
        }
    }

    /**
     * 点赞成功
     *
     * @param songId 歌曲ID
     */
    @Override
    public void likeSuccess(int songId) {
        // After the server accepts a like, the like is recorded locally and the icon is filled in.
        // Two broadcasts tell other screens; this page's receiver does not listen for them.
        if (BellUtil.isDestroy(this)) return;
        if (MyApplication.userBean == null) return;
        likeDao.insertLike(MyApplication.userBean.getId(), songId);
        likeImageView.setImageResource(R.mipmap.ic_playpage_like_yes);
        sendBroadcast(new Intent("BC_LIKE_NOTICE"));
        sendBroadcast(new Intent("BC_LIKE_PLAY_BAR"));
    }

    /**
     * This is the cancel counterpart of likeSuccess. It removes the local record, shows the empty
     * icon and sends the two cancel broadcasts.
     */
    @Override
    public void onSuccess(int songId) {
        if (BellUtil.isDestroy(this)) return;
        if (MyApplication.userBean == null) return;
        //删除该手机的数据库的用户喜欢的歌曲记录
        likeDao.cancelLike(MyApplication.userBean.getId(), songId);
        likeImageView.setImageResource(R.mipmap.ic_playpage_like_nor);

        sendBroadcast(new Intent("BC_LIKE_CANCEL_NOTICE"));
        sendBroadcast(new Intent("BC_LIKE_CANCEL_PLAY_BAR"));
    }

    @Override
    public void showTips(String tips) {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort(tips);
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        // Listens for song changes, play and pause, mode changes and cache results.
        // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_UPDATE_PLAYING_MUSIC");
        intentFilter.addAction("PLAY_START");
        intentFilter.addAction("PLAY_PAUSE");
        intentFilter.addAction("MODEL_CHANGE");
        intentFilter.addAction("BC_CACHE_SUCCESS");
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BellUtil.isDestroy(PlayMusicActivity.this)) return;
            if (intent == null) return;
            String action = intent.getAction();
            if (StringUtil.isEmpty(action)) return;
            switch (action) {
                case "BC_UPDATE_PLAYING_MUSIC":
                    //更新当前的歌曲
                    bean = BellPlayMusicService.musicBean;
                    // The service position is already the new one, so if onPageSelected fires for
                    // this scroll, selectPosition equals position and no further switch is made.
                    mRecyclerView.smoothScrollToPosition(BellPlayMusicService.position);
                    //延迟150毫秒，等滑动后再抓取holder更新信息
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateInfo();
                        }
                    }, 150);
                    break;
                case "PLAY_START":
                    // PLAY_START and PLAY_PAUSE affect only audio songs. Both send START so the
                    // max and total time are set again. After a pause, the next tick finds
                    // playingFlag false and ends the loop.
                    if (bean == null) return;
                    if (!StringUtil.isEmpty(bean.getVideourl())) return;
                    mHandler.sendEmptyMessage(MSG_START_PROGRESS);
                    mCcPlay.setImageResource(R.mipmap.playpage_suspend_ic);
                    break;
                case "PLAY_PAUSE":
                    if (bean == null) return;
                    if (!StringUtil.isEmpty(bean.getVideourl())) return;
                    mHandler.sendEmptyMessage(MSG_START_PROGRESS);
                    mCcPlay.setImageResource(R.mipmap.playpage_pause_ic);
                    break;
                case "MODEL_CHANGE":
                    initMusicPlayModelPicture();
                    break;
                case "BC_CACHE_SUCCESS":
                    // The cache-success popup appears only while this page is on top and the
                    // intent carries a DownloadBean under "share_music".
                    if (BellUtil.isTopActivity(PlayMusicActivity.this, "PlayMusicActivity")) {
                        DownloadBean downloadBean = (DownloadBean) intent.getSerializableExtra("share_music");
                        if (downloadBean == null) return;
                        if (cacheSuccessPopupWindow == null) {
                            cacheSuccessPopupWindow = new CacheSuccessPopupWindow(PlayMusicActivity.this);
                        }
                        cacheSuccessPopupWindow.showCacheSuccess(downloadBean);
                    }
                    break;
            }
        }
    }

    /**
     * 点击设置
     */
    @Event(R.id.settingImageButton)
    private void clickSetting(View view) {
        // Settings need a current song and storage and phone-state permissions. If they are
        // denied, a dialog offers to open the app's permission settings.
        if (bean == null) {
            TipsUtils.TipsToastShort("不存在此歌曲，请刷新重新切换歌曲");
            return;
        }
        PermissionUtil.ApplyForPermission(this,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE"},
                new PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        if (mSettingMusicPopupWindow == null) {
                            mSettingMusicPopupWindow = new SettingMusicPopupWindow(PlayMusicActivity.this);
                        }
                        // Reads bean when permission is granted, not when the button is tapped, so
                        // the popup gets whichever song is current at that moment.
                        mSettingMusicPopupWindow.showBean(bean);
                    }

                    @Override
                    public void onDenied() {
                        DialogUtil.showSureDialog(PlayMusicActivity.this, "需要授予存储权限才能使用该功能",
                                (dialog, which) -> PermissionUtil.gotoPermission(PlayMusicActivity.this));
                    }
                });
    }

    /**
     * 点赞
     */
    @Event(R.id.likeImageView)
    private void clickLike(View view) {
        // Both the login flag and a non-null userBean are needed; otherwise the login page opens
        // instead.
        if (!(SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null)) {
            PlayMusicActivity.this.startActivity(new Intent(PlayMusicActivity.this, LoginActivity.class));
            return;
        }
        if (bean == null) {
            TipsUtils.TipsToastShort("不存在此歌曲，请刷新重新切换歌曲");
            return;
        }
        // The local record decides the direction: no record means addLike, a record means dislike.
        // The result comes back through likeSuccess or onSuccess, which update the icon and the
        // record.
        if (!likeDao.isLike(MyApplication.userBean.getId(), bean.getSongId())) {
            r_a_pPresenter.addLike(bean.getSongId());
        } else {
            r_a_qPresenter.dislike(bean.getSongId());
        }
    }

    /**
     * 评论操作
     */
    @Event(R.id.ll_cmt)
    private void clickCmt(View view) {
        if (!(SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null)) {
            PlayMusicActivity.this.startActivity(new Intent(PlayMusicActivity.this, LoginActivity.class));
            return;
        }
        if (bean == null) {
            TipsUtils.TipsToastShort("不存在此歌曲，请刷新重新切换歌曲");
            return;
        }
        if (cpw == null) {
            cpw = new CmtPopupWindow(this);
        }
        // The popup is given the song id and its raw comment count, while the page itself shows
        // the formatted getCmtcountsStr.
        cpw.showCmtPopup(bean.getSongId(), bean.getCmtcounts());
    }


    @Event(R.id.cacheImageButton)
    private void clickCache(View view) {
        if (bean == null) {
            TipsUtils.TipsToastShort("不存在此歌曲，请刷新重新切换歌曲");
            return;
        }
        PermissionUtil.ApplyForPermission(PlayMusicActivity.this, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                // A song counts as cached when a file named audioName + ".m4a" exists under
                // DOWNLOAD_PATH. Otherwise DownloadMusicService is started with
                // AC_READY_TO_DOWNLOAD and the flags below.
                File audioFile = new File(AppConstants.DOWNLOAD_PATH(), bean.getAudioName() + ".m4a");
                if (audioFile.exists()) {
                    TipsUtils.TipsToastShort("歌曲已缓存");
                } else {
                    Intent intent = new Intent(PlayMusicActivity.this, DownloadMusicService.class);
                    intent.putExtra("musicBean", bean);
                    intent.putExtra("isRingtone", false);
                    intent.putExtra("isNotify", false);
                    intent.putExtra("isAlarm", false);
                    intent.putExtra("isLocal", true);
                    intent.setAction("AC_READY_TO_DOWNLOAD");
                    startService(intent);
                }
            }

            @Override
            public void onDenied() {
                DialogUtil.showSureDialog(PlayMusicActivity.this, "需要授予存储权限才能使用该功能", (dialog, which) -> PermissionUtil.gotoPermission(PlayMusicActivity.this));
            }
        });
    }

    @Event(R.id.moreImageButton)
    private void clickMore(View view) {
        if (bean == null) {
            TipsUtils.TipsToastShort("不存在此歌曲，请刷新重新切换歌曲");
            return;
        }
        if (mShareMusicPopupWindow == null) {
            mShareMusicPopupWindow = new ShareMusicPopupWindow(this);
        }
        // The popup gets this page as its event view and shares likeDao, so its actions come back
        // through downloadMusic, setMusicBell and likeMusic.
        mShareMusicPopupWindow.setShowType(5, bean.getUserId());
        mShareMusicPopupWindow.show(0, bean, this, likeDao);
    }

    @Override
    public void downloadMusic(MusicBean bean) {
        // Ignores the bean passed in and works on this page's current bean. The null view is fine
        // because the click handlers never read their View argument.
        clickCache(null);
    }

    @Override
    public void setMusicBell(MusicBean bean) {
        // Routes to clickSetting, so the same bean check and permission request apply.
        clickSetting(null);
    }

    @Override
    public void deleteMusic(int type, int position, int id, String audioUrl) {

    }

    @Override
    public void setTopMusic(int position) {

    }

    @Override
    public void likeMusic(int type, int position, int songId) {
        // Routes to clickLike, so the login check and the local-record toggle apply; type,
        // position and songId are not used.
        clickLike(null);
    }

    private void initStatusBar() {
        // Makes the status bar translucent and transparent, and stops the root view from fitting
        // system windows, so the layout draws beneath the status bar.
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
    }
}
