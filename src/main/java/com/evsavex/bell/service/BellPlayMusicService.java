/*
 * Runs music playback as a foreground service built on IjkMediaPlayer, with shared state kept in
 * public static fields such as musicBean, position, mMusicBeanList and playingFlag that callers
 * set before starting the service or sending a broadcast. Commands arrive through onStartCommand
 * and the inner receiver, which route them to playMusic, pauseMusic, continuePlay, playNext and
 * playLast. playMusic prepares the track asynchronously, and onPrepared marks it ready and calls
 * continuePlay, which takes audio focus, starts the player and restarts the once-a-second progress
 * tick on the main-looper handler. onCompletion picks the next track from the play mode stored in
 * preferences. UI changes go out as the BC_UPDATE_PLAYING_MUSIC broadcast and as a notification
 * re-posted under id 1.
 */
package com.evsavex.bell.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import cn.jzvd.Jzvd;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.PlayHistoryDao;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.dao.impl.PlayHistoryDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.teen.TeenMainActivity;
import com.evsavex.bell.util.ActiveState;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.NetworkUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Serves as the player's prepared, completion and error listener and as the view for the two like
 * presenters, whose callbacks likeSuccess and onSuccess repaint the notification heart.
 */
public class BellPlayMusicService extends Service implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener,
        R_A_PView, R_A_QView {
    private final String TAG = "PlayMusicService";
    /**
     * Used as a service command action and as a broadcast action caught by the receiver, so a
     * pause can arrive either way and both end in pauseMusic.
     */
    public static final String PLAY_PAUSE = "PLAY_PAUSE";
    public static final String PLAY_START = "PLAY_START";
    public static final String PLAY_CONTINUE = "PLAY_CONTINUE"; // 点击通知栏播放按钮

    /**
     * Plays whatever musicBean already holds; onPlayThisMusic2 sets musicBean and position before
     * sending it.
     */
    public static final String ACTION_PLAY_LIST = "ACTION_PLAY_LIST";

    /**
     * Public static; within this class it is only set, to true, by pauseMusic when it pauses a
     * playing track.
     */
    public static boolean forePause = false;
    // 上报歌曲播放的消息
    private static final int UPDATE_MUSIC_PLAY_TIME = 0;
    /**
     * Static handler on the main looper, shared by every instance. Message 0 reports playingId to
     * the server; message 1 is a self-rescheduling progress tick.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_MUSIC_PLAY_TIME:
                    MyOkHttpUtils.updatePlayTime(playingId);
                    break;
                // The tick re-posts itself only while playingFlag is true, so pausing ends the
                // loop until continuePlay or seekToPlay send message 1 again.
                case 1:
                    if (playingFlag) {
                        currentTime = (int) mediaPlayer.getCurrentPosition();
                        durationTime = (int) mediaPlayer.getDuration();
                        // Removing pending ticks before posting the next one folds extra
                        // sendEmptyMessage(1) calls back into a single one-second loop instead of
                        // several parallel ones.
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                        // playAllDuration counts total seconds played and is persisted on every
                        // tick; td counts the seconds within the current minute.
                        playAllDuration++;
                        td++;
                        SPUtils.setRecordDuration(playAllDuration);
                        // Every 60 ticks td returns to 0 and one 60-second chunk is reported, so
                        // 150 seconds of playback sends two reports and leaves td at 30.
                        if (td == 60) {
                            td = 0;
                            MyOkHttpUtils.recordDuration(60);
                        }
                    }
                    break;
            }
        }
    };

    private NotificationManager notificationManager;
    /**
     * Cached play-mode string, compared with the three *_MODEL constants and reloaded from SPUtils
     * in onCreate, playNextMusic, playLastMusic and onCompletion.
     */
    public static String model;    //音乐播放模式

    /**
     * These values are matched by equals and by a string switch against what
     * SPUtils.getMusicPlayModel() returns, so they must equal the stored strings exactly.
     */
    public static final String SINGLE_TUNE_CIRCULATION_MODEL = "单曲循环";
    public static final String LOOP_PLAYBACK_MODEL = "列表循环";
    public static final String RANDOM_PLAY_MODEL = "随机播放";

    /**
     * Primary playlist that position indexes; stop() replaces it with a new empty list.
     */
    public static List<MusicBean> mMusicBeanList = new ArrayList<>();  // 当前播放列表
    /**
     * Fallback list of downloaded items, read only when indexing mMusicBeanList throws; a
     * MusicBean is then built from the DownloadBean at the same index.
     */
    public static List<DownloadBean> mMusicBeanList2 = new ArrayList<>();  // 当前播放列表

    // 现在播放的音乐
    public static MusicBean musicBean;
    // 播放的状态标识
    public static boolean playingFlag = false;   // 是否正在播放
    /**
     * True from prepareAsync until onPrepared; continuePlay refuses to start while it is set, and
     * onCompletion treats a completion during loading as a failed load.
     */
    public static boolean loadingFlag = false;  //   是否准备加载

    /**
     * Static so seekToPlay and the handler tick can reach it; streamed tracks get a new instance
     * in playMusic, while downloaded tracks reuse this one after reset().
     */
    public static IjkMediaPlayer mediaPlayer;
    private MyBroadcastReceiver mBroadcastReceiver;

    // 播放的id
    public static int playingId = -1;
    // 当前播放进度
    public static int currentTime = 0;
    // 总时长
    public static int durationTime = 0;
    // 当前播放列表中的位置和 前一个播放列表的位置
    public static int position = 0;
    /**
     * Holds the previous index; every method that moves position saves the old value here first.
     */
    public static int oldPosition = 0;

    // 点击头像试听的时候 紧播放，播放完毕 不自动播放下一首
    public static boolean onlyCutSong = false;
    /**
     * True only after onPrepared for the current source; continuePlay uses it to choose between
     * resuming with start() and loading again through playMusic.
     */
    private boolean preparedFlag = false;
    private LikeDao likeDao;
    private PlayHistoryDao playHistoryDao;
    private RemoteViews remoteViews;
    public static long playAllDuration = 0;
    public static long td = 0;
    /**
     * Rebuilt on each initNotify call; other methods change remoteViews and then re-post
     * notification under id 1.
     */
    private Notification.Builder builder;
    private Notification notification;
    /**
     * Records that a transient focus loss paused playback, so AUDIOFOCUS_GAIN resumes only in that
     * case and not after a user pause.
     */
    private boolean playStateBeforeLosingFocusFlag = false;

    public BellPlayMusicService() {
    }

    /**
     * Returns true only when focus is granted; every caller stops when it is false, so a denied
     * request leaves playback unstarted. Below Android O it asks for transient focus on
     * STREAM_MUSIC, and on O and later for full gain through a cached request.
     */
    private boolean requestFocus() {

        // 请求获取焦点
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result = audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            if (mAudioFocusRequest == null) {
                // Attributes are built lazily once and shared by the cached focus request.
                if (mAudioAttributes == null) {
                    mAudioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }

                // On Android O and later, one AudioFocusRequest is built once and reused for every
                // request. setWillPauseWhenDucked(false) lets the system lower the volume itself
                // when another app asks to duck.
                mAudioFocusRequest = (new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN))
                        .setAudioAttributes(mAudioAttributes)
                        .setWillPauseWhenDucked(false)
                        .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)
                        .build();
            }
            result = audioManager.requestAudioFocus(mAudioFocusRequest);

        }
        // Any result other than granted, such as delayed or failed, counts as a refusal.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    private AudioAttributes mAudioAttributes;
    private AudioFocusRequest mAudioFocusRequest;
    /**
     * Maps focus events to volume changes, pauses and resumes; mediaPlayer may be null after
     * stop(), so the volume paths check it first.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            switch (i) {
                // 重新获得焦点
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Volume is restored after a duck. Regaining focus while already playing
                    // changes nothing else; otherwise a resume is requested only if a transient
                    // loss caused the pause.
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    if (playingFlag) {
                        return;
                    }

                    if (playingId != -1 && playStateBeforeLosingFocusFlag) {
                        continuePlay();
                    }

                    playStateBeforeLosingFocusFlag = false;
                    break;
                // 永久丢失焦点
                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss pauses the player directly rather than through pauseMusic,
                    // and it does not set playStateBeforeLosingFocusFlag, so a later gain does not
                    // resume.
                    if (playingFlag) {
                        mediaPlayer.pause();
                        playingFlag = false;
                        showNotification();

                    }
                    break;
                // 暂时失去audioFocus，但是很快就会重新获得焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                    if (playingFlag) {
                        playStateBeforeLosingFocusFlag = true;
                        // The flag is set before the PLAY_PAUSE broadcast, which the registered
                        // receiver turns into pauseMusic; AUDIOFOCUS_GAIN then sees the flag and
                        // resumes.
                        sendBroadcast(new Intent(PLAY_PAUSE));
                    }

                    break;
                // 暂时失去焦点，可降低音量继续播放
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mediaPlayer != null) {
                        // Ducks to 20% volume on both channels; AUDIOFOCUS_GAIN restores 1.0.
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        // Sets up in order: history DAO and play mode, then the player, media session,
        // notification (which also calls startForeground), and last the broadcast receiver.
        super.onCreate();

        LogUtils.LogI(TAG, "onCreate");
        playHistoryDao = new PlayHistoryDaoImpl(this);
        model = SPUtils.getMusicPlayModel();

        initMedia();
        setMediaButtonEvent();
        initNotify();
        initBroadcast();
    }

    /**
     * Creates the first player; playMusic may replace it later, and then attaches the same three
     * listeners to the new instance.
     */
    private void initMedia() {
        LogUtils.LogI(TAG, "initMedia");
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Builds a new RemoteViews layout and a tap intent to the main or teen main activity,
     * depending on teen mode, then posts notification id 1 and calls startForeground with it.
     * showNotification calls this every time, so each refresh starts from a fresh layout and
     * builder.
     */
    private void initNotify() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_play_layout);
        String name = MainActivity.class.getName();
        if (SPUtils.isTeenMode()){
            name = TeenMainActivity.class.getName();
        }
        ComponentName component = new ComponentName(getApplicationContext().getPackageName(), name);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(component);
        // CLEAR_TOP with SINGLE_TOP brings an existing activity instance to the front instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addCategory(Intent.ACTION_MAIN);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new Notification.Builder(getApplication())
                .setTicker("正在播放：")
                .setContent(remoteViews)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.log)
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel id is the package name, and clearing its sound keeps repeated
            // notification updates silent.
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), "手机铃声库", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(getPackageName());
        }
        builder.setPriority(Notification.PRIORITY_HIGH);
        notification = builder.build();
        notificationManager.notify(1, notification);
        // Calling startForeground from onCreate lets the startForegroundService start used by
        // onPlayThisMusic2 on Android O and later be met.
        startForeground(1, notification);
    }

    /**
     * Intents without an action are ignored; the return value is whatever the Service default
     * gives.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            Log.e("===handleShow>", "onStartCommand: " + playingFlag + "  action:" + intent.getAction());
            switch (intent.getAction()) {
                case ACTION_PLAY_LIST:
                    playMusic();
                    break;
                case PLAY_START:
                    // PLAY_START carries position and a serialized musicBean in its extras;
                    // without extras nothing plays. The song is added to history only when its id
                    // is non-zero and not already recorded.
                    if (intent.getExtras() != null) {
                        oldPosition = position;
                        position = intent.getExtras().getInt("position");
                        musicBean = (MusicBean) intent.getSerializableExtra("musicBean");
                        if (musicBean != null && musicBean.getSongId() != 0) {
                            if (!playHistoryDao.isMusicInfo(0,musicBean.getSongId())) {
                                playHistoryDao.insertMusicInfo(musicBean);
                            }
                        }
                        playMusic();
                    }
                    break;
                case PLAY_PAUSE:
                    pauseMusic();
                    break;

                case PLAY_CONTINUE:
                    continuePlay();
                    break;

            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The active-state timer is paused on every call, but the player, flags, notification and UI
     * broadcast change only if something was playing.
     */
    private void pauseMusic() {
        ActiveState.getInstant().pauseTimer();
        if (playingFlag) {
            mediaPlayer.pause();
            playingFlag = false;
            forePause = true;
            handleShow();
            // handleShow has rewired the button to PLAY_CONTINUE, and re-posting the notification
            // makes that change visible.
            notificationManager.notify(1, notification);
            updatePlayingMusic();
        }
    }

    /**
     * Three cases: while loading it only shows a toast; when prepared it takes focus and starts;
     * otherwise it loads from scratch through playMusic, which is what happens on first play or
     * after stop().
     */
    private void continuePlay() {
        if (loadingFlag) {
            showToast("音乐加载中");
            updatePlayingMusic();
        } else {
            if (preparedFlag) {
                if (requestFocus()) {
                    mediaPlayer.start();
                    ActiveState.getInstant().resumeTimer();
                    //关闭渠道音乐
                    sendBroadcast(new Intent("BC_STOP_RINGTONE_PLAY"));
                    playingFlag = true;
                    // Restarts the one-second tick, which stopped itself when playingFlag went
                    // false.
                    mHandler.sendEmptyMessage(1);
                    showNotification();
                    updatePlayingMusic();
                }
            } else {
                playMusic();
            }
        }
    }

    /**
     * Needs focus and a non-null musicBean, then reports the play, stops other audio and starts an
     * asynchronous prepare; playback itself begins later in onPrepared through continuePlay.
     */
    public void playMusic() {
        if (!requestFocus()) {
            return;
        }
        if (musicBean == null) {
            return;
        }

        playingId = musicBean.getSongId();
        // Reports the play as soon as the track is selected; onPrepared sends the same report
        // again once loading finishes.
        mHandler.sendEmptyMessage(UPDATE_MUSIC_PLAY_TIME);
        //录制视频的时候：判断当前是不是只是片段，如果是就不需要自动播播放下一句
        if (onlyCutSong && !StringUtil.isEmpty(musicBean.getVideourl())) {
            // Both branches clear onlyCutSong, so the flag affects a single playMusic call at
            // most.
            onlyCutSong = false;
            updatePlayingMusic();
            return;
        } else {
            onlyCutSong = false;
            // 关闭渠道无版权音乐播放
            sendBroadcast(new Intent("BC_STOP_RINGTONE_PLAY"));
            // 关闭视频播放器音乐
            Jzvd.goOnPlayOnPause();
        }

        try {
            // 判断是否是 可以直接播放的本地文件
            if (musicBean.getIsDownload() == 1) {
                if (new File(musicBean.getAudioUrl()).exists()) {
                    mediaPlayer.reset();
                    // preparedFlag is cleared before prepareAsync so continuePlay cannot call
                    // start() on a player that is still preparing.
                    preparedFlag = false;
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 50 * 1024);
                    mediaPlayer.setDataSource(musicBean.getAudioUrl());
                    loadingFlag = true;
                    mediaPlayer.prepareAsync();
                } else {
                    LogUtils.LogI(TAG, "本地音乐不存在");
                    showToast("播放出错，文件不存在, 停止播放");
                    updatePlayingMusic();
                }
            } else {
                // 在后台线程释放旧的播放器
                IjkMediaPlayer oldPlayer = mediaPlayer;
                if (oldPlayer != null) {
                    x.task().run(() -> {
                        try {
                            oldPlayer.stop();
                        } finally {
                            oldPlayer.reset();
                            oldPlayer.release();
                        }
                    });
                }
                mediaPlayer = new IjkMediaPlayer();
                preparedFlag = false;
                // initIjkPlayer names its cache files after musicBean's song id, which the null
                // check above guarantees is available, and it must run before setDataSource.
                initIjkPlayer();
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);

                // The stored audio URL is a relative path appended to a fixed base address.
                String audioUrl = "http://ring.example" + musicBean.getAudioUrl();
                // When checkCPUArchitecture returns false, the URL is wrapped with the ijkio cache
                // prefix, which works with the cache_file_path and cache_map_path options set in
                // initIjkPlayer; otherwise the plain URL is used.
                if (BellUtil.checkCPUArchitecture()) {
                    mediaPlayer.setDataSource(audioUrl);
                } else {
                    audioUrl = "ijkio:cache:ffio:ijkhttphook:" + audioUrl;
                    mediaPlayer.setDataSource(audioUrl);
                }
                loadingFlag = true;
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole notification through initNotify, then fills in title, cover image, next,
     * play/pause, like and close actions and re-posts id 1.
     */
    public void showNotification() {

        initNotify();
        if (musicBean == null) {
            // 初始化
            notification.tickerText = "请先播放一首歌曲";
            remoteViews.setTextViewText(R.id.titleTextView, "请先播放一首歌曲");
            remoteViews.setImageViewResource(R.id.headImageView, R.mipmap.log);
        } else {
            notification.tickerText = musicBean.getAudioName();
            remoteViews.setTextViewText(R.id.titleTextView, musicBean.getAudioName());
            String img_url = BellUtil.getImageUrl(musicBean.getVideothumb(), musicBean.getAvatar());
            // The target gets the same id 1 as the posted notification, so when Glide finishes
            // loading in the background it re-posts that notification with the cover set.
            NotificationTarget notificationTarget = new NotificationTarget(this, R.id.headImageView, remoteViews, builder.build(), 0x1);
            // The cover corner radius is 32 dp converted to pixels.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(32)));
            Glide.with(this)
                    .asBitmap()
                    .load(img_url)
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher)
                    .apply(options)
                    .into(notificationTarget);
        }

        Intent nextIntent = new Intent();
        nextIntent.setAction(MyBroadcastReceiver.BC_NEXT);
        // All three broadcast PendingIntents use request code 0 but different actions, so they
        // remain separate intents.
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0, nextIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.nextImageView, nextPendingIntent);

        handleShow();
        likeMusic();

        Intent existIntent = new Intent();
        existIntent.setAction(MyBroadcastReceiver.BC_EXIST);
        PendingIntent existPendingIntent = PendingIntent.getBroadcast(this, 0, existIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.closeImageView, existPendingIntent);

        // Assigning contentView swaps the rebuilt layout into the posted notification object
        // before it is re-posted.
        notification.contentView = remoteViews;
        notificationManager.notify(1, notification);
    }

    /**
     * Reused between calls; handleShow changes only its action.
     */
    private Intent play_Intent;

    /**
     * Sets the play/pause button icon and the command its tap sends. The tap pauses only when the
     * player reports playing and playingFlag is true; every other combination shows the pause icon
     * and sends PLAY_CONTINUE.
     */
    private void handleShow() {
        if (play_Intent == null) {
            play_Intent = new Intent(this, BellPlayMusicService.class);
        }

        remoteViews.setImageViewResource(R.id.flagImageView, 0x00000000);
        if (mediaPlayer.isPlaying()) {
            if (playingFlag) {
                play_Intent.setAction(BellPlayMusicService.PLAY_PAUSE);
                remoteViews.setImageViewResource(R.id.flagImageView, R.mipmap.ic_notice_play0617);
            } else {
                play_Intent.setAction(BellPlayMusicService.PLAY_CONTINUE);
                remoteViews.setImageViewResource(R.id.flagImageView, R.mipmap.ic_notice_pause0617);
            }
        } else {
            play_Intent.setAction(BellPlayMusicService.PLAY_CONTINUE);
            remoteViews.setImageViewResource(R.id.flagImageView, R.mipmap.ic_notice_pause0617);
        }
        // FLAG_UPDATE_CURRENT makes the existing PendingIntent with request code 1 take the new
        // action each time.
        PendingIntent play_PendingIntent = PendingIntent.getService(this, 1, play_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.flagImageView, play_PendingIntent);
    }

    /**
     * Hides the heart in teen mode. Otherwise the heart is lit only when the user is logged in,
     * userBean is set and the like DAO has the current song.
     */
    private void likeMusic() {
        if (SPUtils.isTeenMode()){
            remoteViews.setViewVisibility(R.id.likeImageView, View.GONE);
            return;
        }

        remoteViews.setViewVisibility(R.id.likeImageView, View.VISIBLE);
        boolean isLogin = SPUtils.getSpf().getBoolean("isLogin", false);
        if (likeDao == null) {
            likeDao = new LikeDaoImpl(getApplication());
        }
        if (musicBean != null && isLogin && MyApplication.userBean != null
                && likeDao.isLike(MyApplication.userBean.getId(), musicBean.getSongId())) {
            remoteViews.setImageViewResource(R.id.likeImageView, R.mipmap.ic_palybar_heart_lig0617);
        } else {
            remoteViews.setImageViewResource(R.id.likeImageView, R.mipmap.ic_palybar_heart0617);
        }

        Intent likeIntent = new Intent();
        likeIntent.setAction(MyBroadcastReceiver.BC_NOTICE_LIKE_CLICK);
        PendingIntent likePendingIntent = PendingIntent.getBroadcast(this, 0, likeIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.likeImageView, likePendingIntent);
    }

    /**
     * 广播更新UI
     */
    private void updatePlayingMusic() {
        LogUtils.LogE(TAG, "updatePlayingMusic");
        Intent intent = new Intent();
        intent.setAction("BC_UPDATE_PLAYING_MUSIC");
        intent.putExtra("position", position);
        sendBroadcast(intent);
    }


    /**
     * 播放列表中指定位置的音乐，若是当前音乐则切换播放/暂停
     */
    public static void onPlayThisMusic2(Context context, int position, int songId, String audioName){
        Intent intent1 = new Intent(context, BellPlayMusicService.class);
        if (playingId == songId && musicBean.getAudioName().equalsIgnoreCase(audioName)) {
            if (playingFlag) {
                intent1.setAction(BellPlayMusicService.PLAY_PAUSE);//暂停
            } else {
                intent1.setAction(BellPlayMusicService.PLAY_CONTINUE);//播放
            }
        } else {
            intent1.setAction(BellPlayMusicService.ACTION_PLAY_LIST);    //播放这首音乐
        }
        // position and musicBean are set before the service is started so that the command
        // handlers read the new track.
        oldPosition = BellPlayMusicService.position;
        BellPlayMusicService.position = position;
        // If mMusicBeanList has no item at this index, the bean is built from mMusicBeanList2 with
        // isDownload 1, so playMusic treats its audio URL as a local file path.
        try {
            BellPlayMusicService.musicBean = mMusicBeanList.get(BellPlayMusicService.position);
        } catch (Exception e) {
            MusicBean musicBean = new MusicBean();
            musicBean.setSongId(mMusicBeanList2.get(BellPlayMusicService.position).getSongId());
            musicBean.setUserId(mMusicBeanList2.get(BellPlayMusicService.position).getUserId());
            musicBean.setAudioName(mMusicBeanList2.get(BellPlayMusicService.position).getAudioName());
            musicBean.setAudioSize(mMusicBeanList2.get(BellPlayMusicService.position).getAudioSize());
            musicBean.setAudioType(mMusicBeanList2.get(BellPlayMusicService.position).getAudioType());
            musicBean.setAudioUrl(mMusicBeanList2.get(BellPlayMusicService.position).getAudioUrl());
            musicBean.setPopularity(mMusicBeanList2.get(BellPlayMusicService.position).getPopularity());
            musicBean.setUpLoadTime(mMusicBeanList2.get(BellPlayMusicService.position).getUploadTime());
            musicBean.setIsDownload(1);
            musicBean.setDuration(mMusicBeanList2.get(BellPlayMusicService.position).getDuration());
            musicBean.setTime(mMusicBeanList2.get(BellPlayMusicService.position).getTime());
            musicBean.setNickname(mMusicBeanList2.get(BellPlayMusicService.position).getNickName());
            BellPlayMusicService.musicBean = musicBean;
        }
        // On Android O and later the service is started as a foreground service, and its onCreate
        // posts the foreground notification.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent1);
        } else {
            context.startService(intent1);
        }
    }


    /**
     * 播放列表里音乐 顺序播放
     */
    private void repeatPlay() {
        LogUtils.LogE("repeatPlay", "repeatPlay");
        if (mMusicBeanList.size() == 0) {
            showToast("亲~你的播放列表是空的");
            updatePlayingMusic();
            return;
        }
        //播放到最后一首了，重新播放第一首
        if (position >= mMusicBeanList.size() - 1) {
            oldPosition = position;
            position = -1;
            playNext();
        } else {
            oldPosition = position;
            position = oldPosition + 1;
            try {
                musicBean = mMusicBeanList.get(position);
            } catch (Exception e) {
                MusicBean bean = new MusicBean();
                bean.setSongId(mMusicBeanList2.get(position).getSongId());
                bean.setAudioName(mMusicBeanList2.get(position).getAudioName());
                bean.setNickname(mMusicBeanList2.get(position).getNickName());
                bean.setIsDownload(1);
                musicBean = bean;
                e.printStackTrace();
            }
            playMusic();
        }
    }

    /**
     * 通知播放下一首音乐
     */
    public static void playNextMusic(Context context) {
        model = SPUtils.getMusicPlayModel();
        Intent intent = new Intent();
        intent.setAction(MyBroadcastReceiver.BC_NEXT);
        context.sendBroadcast(intent);
    }

    public static void playLastMusic(Context context) {
        model = SPUtils.getMusicPlayModel();
        Intent intent = new Intent();
        intent.setAction(MyBroadcastReceiver.BC_LAST);
        context.sendBroadcast(intent);
    }

    /**
     * 播放下一首音乐
     */
    public void playNext() {
        sendBroadcast(new Intent("NEXT_MUSIC"));
        LogUtils.LogI(TAG, "playNext");
        if (RANDOM_PLAY_MODEL.equals(model)) {
            randomPlay();
        } else {
            repeatPlay();
        }
    }

    /**
     * 播放列表里随机音乐 播放
     */
    private void randomPlay() {
        if (mMusicBeanList.size() <= 2) {
            oldPosition = position;
            position = mMusicBeanList.size() == 1 ? -1 : 0;
            repeatPlay();
            return;
        }
        int randm;
        // Draws again until the index differs from the current one; with at least three items a
        // different index is always available.
        do {
            randm = (int) (Math.random() * mMusicBeanList.size());
            LogUtils.LogE("randm:", randm + "");
        } while (randm == position);
        try {
            musicBean = mMusicBeanList.get(randm);
        } catch (Exception e) {
            e.printStackTrace();
            MusicBean bean = new MusicBean();
            bean.setSongId(mMusicBeanList2.get(position).getSongId());
            bean.setAudioName(mMusicBeanList2.get(position).getAudioName());
            bean.setNickname(mMusicBeanList2.get(position).getNickName());
            bean.setIsDownload(1);
            musicBean = bean;
        }
        oldPosition = position;
        position = randm;
        playMusic();
    }

    /**
     * 播放上一首音乐
     */
    private void playLast() {

        if (mMusicBeanList.size() == 0) {
            showToast("亲~你的播放列表是空的");
            return;
        }

        if (position == 0) {
            showToast("亲~已经是第一首啦");
        } else {
            oldPosition = position;
            position--;
            musicBean = mMusicBeanList.get(position);
            playMusic();
        }

    }

    /**
     * 跳转到指定播放位置
     *
     * @param msecond 毫秒
     */
    public static void seekToPlay(int msecond) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msecond);
        }
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Unregisters the receiver, stops and releases the player, removes the notification and
     * foreground state, and releases the media session.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TipsUtils.TipsToastShort("听歌销毁11");
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        stop();
        cancelNotification();
        stopForeground(true);

        if (mSession != null) {
            mSession.release();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        playingFlag = false;
        mMusicBeanList = new ArrayList<>();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Cancels id 1 only when a manager already exists from initNotify.
     */
    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
    }

    /**
     * Inner class, so it calls the service's methods directly; initBroadcast registers it for
     * every action handled here.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        public static final String BC_NEXT = "BC_NEXT";
        public static final String BC_LAST = "BC_LAST";
        public static final String BC_EXIST = "BC_EXIST";
        public static final String BC_NOTICE_LIKE_CLICK = "BC_NOTICE_LIKE_CLICK";
        public static final String BC_LIKE_NOTICE = "BC_LIKE_NOTICE";
        public static final String BC_LIKE_CANCEL_NOTICE = "BC_LIKE_CANCEL_NOTICE";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            if (intent == null) {
                return;
            }
            action = intent.getAction();
            if (StringUtil.isEmpty(action)) {
                return;
            }

            switch (action) {
                case BC_NEXT:    // 下一首
                    playNext();
                    break;
                case BC_LAST:    //上一首
                    playLast();
                    break;

                case BC_EXIST:   // 关闭通知栏
                    cancelNotification();
                    // stopSelf leads to onDestroy, which stops the player and releases the
                    // session.
                    stopSelf();
                    break;
                case PLAY_PAUSE: // 播放暂停
                    pauseMusic();
                    break;
                case BC_NOTICE_LIKE_CLICK: // 点击通知栏喜欢
                    // Logged-out users are sent to the login screen; NEW_TASK is needed because
                    // the receiver's context is not an activity.
                    boolean isLogin = SPUtils.getSpf().getBoolean("isLogin", false);
                    if (!isLogin) {
                        Intent intent1 = new Intent(context, LoginActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                        return;
                    }
                    // Toggles the like on playingId: the presenter calls the server and the DAO is
                    // updated locally. The presenter callbacks likeSuccess and onSuccess then
                    // repaint the heart.
                    if (MyApplication.userBean != null && !likeDao.isLike(MyApplication.userBean.getId(), playingId)) {
                        if (r_a_pPresenter == null) {
                            r_a_pPresenter = new R_A_PPresenter(BellPlayMusicService.this);
                        }
                        r_a_pPresenter.addLike(playingId);
                        likeDao.insertLike(MyApplication.userBean.getId(), playingId);
                    } else if (MyApplication.userBean != null) {
                        if (r_a_qPresenter == null) {
                            r_a_qPresenter = new R_A_QPresenter(BellPlayMusicService.this);
                        }
                        r_a_qPresenter.dislike(playingId);
                        likeDao.cancelLike(MyApplication.userBean.getId(), playingId);
                    }
                    break;
                case BC_LIKE_NOTICE:
                    // Like changes made elsewhere only repaint the heart and re-post the
                    // notification.
                    if (notificationManager != null && notification != null && remoteViews != null) {
                        remoteViews.setImageViewResource(R.id.likeImageView, R.mipmap.ic_palybar_heart_lig0617);
                        notificationManager.notify(1, notification);
                    }
                    break;
                case BC_LIKE_CANCEL_NOTICE:
                    if (notificationManager != null && notification != null && remoteViews != null) {
                        remoteViews.setImageViewResource(R.id.likeImageView, R.mipmap.ic_palybar_heart0617);
                        notificationManager.notify(1, notification);
                    }
                    break;
                case "android.intent.action.HEADSET_PLUG":
                    // A HEADSET_PLUG state of 0 means the headset was unplugged; playback pauses
                    // only if it was running.
                    if (intent.getIntExtra("state", 0) == 0) {
                        if (playingFlag) {
                            pauseMusic();
                        }
                    }
                    break;
                case "广播：青少年模式关闭":   // 青少年模式切换
                case "广播：青少年模式开启":   // 青少年模式切换
                    // A teen-mode switch rebuilds the notification so the tap target and heart
                    // visibility match the new mode, then resyncs playingFlag with the player.
                    showNotification();
                    if (mediaPlayer != null) {
                        playingFlag = mediaPlayer.isPlaying();
                    }
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    int states = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    // The Bluetooth cases show toasts; the ACL-connected case also calls enable on
                    // the default adapter.
                    TipsUtils.TipsToastShort("蓝牙-" + states);
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    TipsUtils.TipsToastShort("蓝牙已连接成功");
                    BluetoothAdapter.getDefaultAdapter().enable();
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    TipsUtils.TipsToastShort("蓝牙已断开");
                    break;
            }
        }
    }

    /**
     * Created lazily on the first like or unlike tap, with this service as their view.
     */
    private R_A_PPresenter r_a_pPresenter;
    private R_A_QPresenter r_a_qPresenter;

    /**
     * Called after addLike: lights the heart and sends a UI update broadcast without a position
     * extra.
     */
    @Override
    public void likeSuccess(int id) {
        if (remoteViews != null && notificationManager != null) {
            remoteViews.setImageViewResource(R.id.likeImageView, R.mipmap.ic_palybar_heart_lig0617);
            notificationManager.notify(1, notification);
            sendBroadcast(new Intent("BC_UPDATE_PLAYING_MUSIC"));
        }
    }

    @Override
    public void showTips(String tips) {
        TipsUtils.TipsToastShort(tips);
    }

    /**
     * Called after dislike: switches the heart back to the unlit icon and tells the UI.
     */
    @Override
    public void onSuccess(int id) {
        if (remoteViews != null && notificationManager != null) {
            remoteViews.setImageViewResource(R.id.likeImageView, R.mipmap.ic_palybar_heart0617);
            notificationManager.notify(1, notification);
            sendBroadcast(new Intent("BC_UPDATE_PLAYING_MUSIC"));
        }
    }

    /**
     * 显示Toast
     *
     * @param message
     */
    private void showToast(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TipsUtils.TipsToastShort(message);
            }
        });
    }

    /**
     * Takes focus again, records history, and only then sets preparedFlag true and loadingFlag
     * false. That order matters, because continuePlay with loadingFlag still set would only show a
     * toast, and with preparedFlag false it would load again.
     */
    @Override
    public void onPrepared(final IMediaPlayer mediaplayer) {
        LogUtils.LogI(TAG, "加载完成回调：onPrepared");

        if (!requestFocus()) {
            return;
        }

        if (musicBean.getSongId() != 0) {
            if (!playHistoryDao.isMusicInfo(0, musicBean.getSongId())) {
                // The history row is stored with isDownload 0, and the original value is restored
                // afterwards so the playing bean is unchanged.
                int isDownload = musicBean.getIsDownload();
                musicBean.setIsDownload(0);
                playHistoryDao.insertMusicInfo(musicBean);
                musicBean.setIsDownload(isDownload);
            }
        }

        preparedFlag = true;
        loadingFlag = false;
        continuePlay();
        //音乐播放上报
        mHandler.sendEmptyMessage(UPDATE_MUSIC_PLAY_TIME);
    }


    /**
     * Without a network it pauses; a completion while still loading counts as a failed load.
     * Otherwise, if playing, it follows the mode: single loop calls start() on the same player
     * again, list loop advances in order, and random draws a new track.
     */
    @Override
    public void onCompletion(IMediaPlayer mediaplayer) {
        LogUtils.LogI(TAG, "onCompletion");

        if (!NetworkUtil.checkNetWork(this)) {
            showToast("请检查网络");
            pauseMusic();
            updatePlayingMusic();
            return;
        }

        if (loadingFlag) {
            showToast("加载失败");
            updatePlayingMusic();
            loadingFlag = false;
            return;
        }

        sendBroadcast(new Intent("NEXT_MUSIC"));
        model = SPUtils.getMusicPlayModel();
        if (playingFlag) {
            // Only the three mode constants are handled; any other stored value leaves playback
            // stopped at the end of the track.
            switch (model) {
                case SINGLE_TUNE_CIRCULATION_MODEL: // 单曲循环
                    if (!requestFocus()) {
                        return;
                    }
                    mediaPlayer.start();
                    break;
                case LOOP_PLAYBACK_MODEL: // 列表循环
                    repeatPlay();
                    break;
                case RANDOM_PLAY_MODEL: // 随机播放
                    randomPlay();
                    break;
            }
        } else {
            LogUtils.LogE(TAG, "===音乐尚未加载完成就切歌了===");
        }
    }

    /**
     * Returning false lets IjkMediaPlayer follow the error with onCompletion, which takes the
     * load-failed branch while loadingFlag is still set.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        LogUtils.LogE(TAG, "===MediaPlayer出现错误===i: " + i + "i1: " + i1);
        return false;
    }

    /**
     * Must run on a new player before setDataSource. It creates the cache directory, and names the
     * .temp and .map cache files by song id, so each song gets its own pair.
     */
    private void initIjkPlayer() {
        File cachePath = new File(AppConstants.CACHE_PATH());
        if (!cachePath.exists() && !cachePath.isDirectory()) {
            cachePath.mkdir();
        }

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "start-on-prepared", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec-all-videos", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "enable-accurate-seek", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 1200L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", AppConstants.CACHE_PATH() + "/" + musicBean.getSongId() + ".temp");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", AppConstants.CACHE_PATH() + "/" + musicBean.getSongId() + ".map");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        // The buffer limit is 1024 × 1024 = 1,048,576 bytes; the probe size below is 10240 × 2 =
        // 20,480 bytes.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L * 2);
    }

    /**
     * 处理耳机线控按键
     */
    private MediaSessionCompat mSession;

    /**
     * Only a headset-hook key-up toggles between pause and continue. Any other intent with a key
     * event still returns true, so those keys are consumed without action.
     */
    private void setMediaButtonEvent() {
        mSession = new MediaSessionCompat(getApplication(), "MediaSession");
        mSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {

                if (intent == null) {
                    return false;
                }

                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return false;
                }

                if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && KeyEvent.ACTION_UP == event.getAction() &&
                        event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                    if (playingFlag) {
                        pauseMusic();
                    } else {
                        continuePlay();
                    }
                }

                return true;
            }
        });

        // Both flags and setActive(true) are needed for the session to receive media-button
        // events.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setActive(true);
    }

    /**
     * One receiver handles every action. On Android 13 and later it is registered as not exported,
     * and system broadcasts such as headset and Bluetooth events still reach it.
     */
    private void initBroadcast() {
        LogUtils.LogI(TAG, "initBroadcast");
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyBroadcastReceiver.BC_NEXT);
        intentFilter.addAction(MyBroadcastReceiver.BC_LAST);
        intentFilter.addAction(MyBroadcastReceiver.BC_EXIST);
        intentFilter.addAction(PLAY_PAUSE);
        intentFilter.addAction(MyBroadcastReceiver.BC_NOTICE_LIKE_CLICK);
        intentFilter.addAction(MyBroadcastReceiver.BC_LIKE_NOTICE);
        intentFilter.addAction(MyBroadcastReceiver.BC_LIKE_CANCEL_NOTICE);
        intentFilter.addAction("广播：青少年模式关闭");
        intentFilter.addAction("广播：青少年模式开启");


        intentFilter.addAction("android.intent.action.HEADSET_PLUG");    //耳机广播
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED); //蓝牙状态广播
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED); //蓝牙连接广播
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);    //蓝牙断开广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }
}
