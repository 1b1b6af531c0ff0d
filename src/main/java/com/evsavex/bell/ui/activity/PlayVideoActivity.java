/*
 * Shows videos in a full-screen vertical pager: a RecyclerView with a PagerSnapHelper shows one
 * video per page and autoplays the page that snaps into view, while MusicDataPresenter fetches
 * pages of 50 that come back through the callBack* methods. It opens in mode 2 (one ring's videos,
 * seeded with the passed bean) or mode 3 (a grid list taken from BellDataHolder, starting at a
 * given position). The fields operationType, PI, cursor and parameterMap carry the paging state
 * from each request to its callback. The public click handlers for like, follow, profile and more
 * remember the holder or image view they came from, so the presenter results can update the local
 * DAO tables and that same row. On finish the video players are released and BellPlayMusicService
 * is told to continue music.
 */
package com.evsavex.bell.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PlayMVAdapter;
import com.evsavex.bell.adapter.holder.PlayVideoViewHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.base.BaseMusicView;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.database.BellDataHolder;
import com.evsavex.bell.presenter.MusicDataPresenter;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.ui.popupWindow.CacheSuccessPopupWindow;
import com.evsavex.bell.ui.popupWindow.SettingMusicPopupWindow;
import com.evsavex.bell.ui.popupWindow.ShareMusicPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.NetworkUtil;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.util.statusbar.StatusBarUtil;
import com.evsavex.bell.view.PopMoreEventsView;
import com.evsavex.bell.view.R_A_HView;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;
import com.evsavex.bell.widget.JCVideoPlayerStandardMe;
import com.evsavex.bell.widget.RecyclerViewPageChangeListenerHelper;
import com.evsavex.bell.widget.SlidingLayout;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频播放
 */
@ContentView(R.layout.activity_play_video)
public class PlayVideoActivity extends BaseActivity implements R_A_PView, R_A_QView, R_A_HView,PopMoreEventsView, BaseMusicView {

    /**
     * Pager list; paired with a PagerSnapHelper in init so each scroll settles on exactly one
     * video.
     */
    @ViewInject(R.id.viewpager_video)
    private RecyclerView mRecyclerView;
    /**
     * Fetches the video lists; results arrive in the callBack* methods of this activity.
     */
    private MusicDataPresenter presenter;

    private LikeDao likeDao;
    private AttentionDao attentionDao;
    private PlayMVAdapter mAdapter;
    /**
     * Song id as a string, set only in mode 2 and sent as the ringId parameter of both ring list
     * requests.
     */
    private String ringId;
    /**
     * True only when onPause itself paused a playing video, so onResume restarts only a video this
     * activity stopped.
     */
    private boolean isManualPause = false;

    /**
     * Row that started the last follow or profile action; attentionSuccess and onActivityResult
     * update this row's follow views.
     */
    private PlayVideoViewHolder playVideoViewHolder;

    private ShareMusicPopupWindow mShareMusicPopupWindow;//更多
    private SettingMusicPopupWindow mSettingMusicPopupWindow;//设为铃声
    /**
     * Like icon of the row last touched by clickLike or clickMore; the like results and likeMusic
     * reuse it.
     */
    private ImageView likeImageView;
    private R_A_PPresenter r_a_pPresenter;
    private R_A_QPresenter r_a_qPresenter;
    private R_A_HPresenter r_a_hPresenter;
    /**
     * Tab sent with mode 3 load-more requests; read from the intent in init.
     */
    private String tabId;
    /**
     * Adapter index of the current page: starts at the intent's position in mode 3, then follows
     * each page change; slidingLeftToHome reads it.
     */
    private int slidingLeftPosition = 0;
    @ViewInject(R.id.sl_all)
    private SlidingLayout sl_all;
    /**
     * Public so other code can turn off the zoom exit animation that finish plays.
     */
    public boolean isNeedFinishAnim= true;
    /**
     * Launch mode from the intent: 2 for one ring's videos, 3 for a grid list; any other value
     * leaves the adapter empty.
     */
    private int operationType;
    private CacheSuccessPopupWindow cacheSuccessPopupWindow;
    private MyBroadcastReceiver mBroadcastReceiver;
    private AudioManager audioManager;

    @Event(R.id.iv_video_finish_back)
    private void clickFinishBack(View view){
        finish();
    }

    /**
     * 点击后退回到首页
     */
    public void slidingLeftToHome() {
        if (mRecyclerView == null) return;
        // Returns null when that position is not laid out, in which case nothing happens.
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(slidingLeftPosition);
        if (viewHolder != null && viewHolder instanceof PlayVideoViewHolder) {
            PlayVideoViewHolder holder = (PlayVideoViewHolder) viewHolder;
            clickToHome(holder.musicBean.getUserId(), holder);
        }
    }


    /**
     * 去往首页
     *
     * @param userId
     * @param holder
     */
    public void clickToHome(int userId, PlayVideoViewHolder holder) {
        // Kept so onActivityResult for request code 10 can refresh this row's follow state when
        // the profile screen returns.
        playVideoViewHolder = holder;
        Intent intent = new Intent(this, CelebrityHomeActivity.class);
        intent.putExtra("celebrityId", userId);
        intent.putExtra("type",1);
        startActivityForResult(intent, 10);
        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
    }

    /**
     * 关注/取消关注
     *
     * @param userId
     * @param holder
     */
    public void clickAtt(int userId, PlayVideoViewHolder holder) {
        // Not logged in sends the user to login instead; the holder is remembered only when a
        // request is made.
        if (SPUtils.getSpf().getBoolean("isLogin", false)) {
            playVideoViewHolder = holder;
            // Presenter is created lazily on first use and reused after that.
            if (r_a_hPresenter == null) r_a_hPresenter = new R_A_HPresenter(this);
            r_a_hPresenter.attention(userId);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * 点击喜欢
     *
     * @param musicId
     */
    public void clickLike(int musicId, ImageView imageView) {
        // Like state is decided from the local like table, not the server: a stored like means
        // this tap unlikes, otherwise it likes.
        if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
            likeImageView = imageView;
            if (likeDao.isLike(MyApplication.userBean.getId(), musicId)) {
                //取消喜欢
                if (r_a_qPresenter == null) r_a_qPresenter = new R_A_QPresenter(this);
                r_a_qPresenter.dislike(musicId);
            } else {
                //添加喜欢
                if (r_a_pPresenter == null) r_a_pPresenter = new R_A_PPresenter(this);
                r_a_pPresenter.addLike(musicId);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

    }

    /**
     * 点击更多
     *
     * @param musicBean
     */
    public void clickMore(MusicBean musicBean, ImageView imageView) {
        // Remembered so that likeMusic, called from the popup's like action, updates this row's
        // icon.
        likeImageView = imageView;
        if (mShareMusicPopupWindow == null)
            mShareMusicPopupWindow = new ShareMusicPopupWindow(this);
        mShareMusicPopupWindow.setShowType(5,musicBean.getUserId());
        mShareMusicPopupWindow.show(0,musicBean,PlayVideoActivity.this,likeDao);
    }

    /**
     * Mode 2 launcher: the screen starts with this one video and then loads the ring's video list.
     */
    public static void startActivity(Context context,MusicBean musicBean) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("operationType",2);
        intent.putExtra("musicBean",musicBean);
        context.startActivity(intent);
    }

    /**
     * Mode 3 launcher: the list itself must already be stored in BellDataHolder under
     * "videoGridDataList"; position picks the starting page and tabId feeds load-more.
     */
    public static void startActivity(Context context, MusicBean musicBean, int position, String tabId) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("operationType",3);
        intent.putExtra("musicBean",musicBean);
        intent.putExtra("position",position);
        intent.putExtra("tabId",tabId);
        context.startActivity(intent);
    }


    @Override
    public void finish() {
        // Undoes the keep-screen-on set in initStatusBar.
        ScreenUtil.keepScreenLongLight(PlayVideoActivity.this, false);
        //视频暂停播放，音乐继续播放
        if(BellPlayMusicService.musicBean!=null){
            Intent intent = new Intent(PlayVideoActivity.this, BellPlayMusicService.class);
            intent.setAction("PLAY_CONTINUE");
            // From Android 8.0 on, background apps must start such services with
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
        // mAdapter is null only if init never ran, in which case no player was created.
        if (mAdapter != null) {
            JCVideoPlayer.releaseAllVideos();
        }
        super.finish();
        // Runs after super.finish so this transition replaces the default exit animation.
        if (isNeedFinishAnim) overridePendingTransition(R.anim.zoom_t, R.anim.zoom_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening zoom transition; finish plays the matching exit pair.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_z);
        initStatusBar();
        initBroadcast();
        // Order matters: the receiver is registered before init, and init needs the injected views
        // and intent extras.
        init();
    }

    private void init() {
        sl_all.bindActivity(this);
        operationType = getIntent().getIntExtra("operationType",0);

        // NetworkUtil returns "-1" for no connection; the toast is only a warning and loading
        // still goes ahead.
        if("-1".equals(NetworkUtil.getNetwork(PlayVideoActivity.this))){
            TipsUtils.TipsToastShort("当前无网络");
        }

        presenter = new MusicDataPresenter(this, this);
        likeDao = new LikeDaoImpl(this);
        attentionDao = new AttentionDaoImpl(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Leaves scroll handling to the pager snapping alone.
        mRecyclerView.setNestedScrollingEnabled(false);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);

        mAdapter = new PlayMVAdapter(this,operationType,likeDao,attentionDao);
        // Must follow the adapter's creation because updateMuteFlag writes the mute state into
        // mAdapter; type 1 only reads the state.
        updateMuteFlag(1);
        if (2 == operationType) {
            //铃声详情
            MusicBean bean = (MusicBean) getIntent().getSerializableExtra("musicBean");
            List<MusicBean> mList = new ArrayList<>();
            mList.add(bean);
            mAdapter.setVideoDataList(mList);

            ringId = bean.getSongId()+"";
            requestData();
        } else if (3 == operationType) {
            //更多九宫格(分类、排行)
            tabId = getIntent().getStringExtra("tabId");
            slidingLeftPosition = getIntent().getIntExtra("position", 0);
            List<MusicBean> dataList = (List<MusicBean>) BellDataHolder.getInstance().getData("videoGridDataList");
            mAdapter.setVideoDataList(dataList);
            // The grid list already holds its loaded pages of 50, so the next load-more asks for
            // the page after them (page 2 after one page).
            PI = dataList.size() / 50 + 1;
            // Jumps straight to the tapped grid item with its top at the top of the list.
            linearLayoutManager.scrollToPositionWithOffset(slidingLeftPosition,0);
        }

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(pagerSnapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int oldPosition, int position) {
                // Guard for callbacks after teardown.
                if (mAdapter == null) return;
                slidingLeftPosition = position;
                autoPlayVideo();
                // Mode 3 tests position + 1 so load-more fires on the 50th, 100th item: with 50
                // items, landing on index 49 gives 50 % 50 == 0 and it is the last item. Mode 2
                // tests the index itself, so it fires only when the last index is a multiple of
                // 50, e.g. index 50 of 51 items.
                int position2;
                if (2 == operationType) {
                    position2 = position;
                } else {
                    position2 = position + 1;
                }
                if (position2 % 50 ==0 && position + 1 == mAdapter.getItemCount()) {
                    //滚动到最后一条时加载更多
                    requestMoreData();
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
     * 自动播放视频
     */
    public void autoPlayVideo() {
        // With one page per screen, child 0 is taken as the current page; its player is looked up
        // by R.id.vv_video.
        if (mRecyclerView != null && mRecyclerView.getChildAt(0) != null && mRecyclerView.getChildAt(0).findViewById(R.id.vv_video) != null) {
            JCVideoPlayerStandardMe videoPlayerStandardMe = (JCVideoPlayerStandardMe) mRecyclerView.getChildAt(0).findViewById(R.id.vv_video);
            Rect rect = new Rect();
            videoPlayerStandardMe.getLocalVisibleRect(rect);
            int videoHeight = videoPlayerStandardMe.getHeight();
            // The bottom of the visible rect equals the view's height only when the player's
            // bottom edge is not clipped, i.e. the page has fully snapped in.
            if (rect.bottom == videoHeight) {
                // Starts playback by clicking the start button, but only in player states 0 or 7;
                // in any other state the player is left as it is.
                if (videoPlayerStandardMe.currentState == 0 || videoPlayerStandardMe.currentState == 7) {
                    videoPlayerStandardMe.startButton.performClick();
                }
                return;
            }
        }
        // No fully visible player was found, so any playing video is stopped.
        JCVideoPlayer.releaseAllVideos();
    }


    /**
     * 获取视频静音的状态，返回值true为静音，false为非静音，
     * 如果传参为2，则取反静音状态
     *
     * @param type
     */
    public boolean updateMuteFlag(int type) {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Type 1 only reports the state; type 2 flips it and reports the state read before the
        // flip.
        boolean muteFlag;
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and up the music stream is muted or unmuted; 100 and -100 equal
            // AudioManager's ADJUST_UNMUTE and ADJUST_MUTE.
            muteFlag = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            if (type == 2) {
                if (muteFlag) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -100, 0);
                }
            }
        } else {
            // Below API 23 the ringer mode stands in for mute: anything but normal counts as
            // muted, and toggling switches between normal and silent.
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                muteFlag = true;
            } else {
                muteFlag = false;
            }
            if (type == 2) {
                if (muteFlag) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                audioManager.getStreamVolume(AudioManager.STREAM_RING);
            }
        }
        // The adapter gets the mute state in every case, so rows can show the right sound icon.
        mAdapter.setVideoMuteFlag(muteFlag);
        return muteFlag;
    }

    /**
     * One map reused for every request; onDestroy sets it to null, which turns later requests into
     * no-ops.
     */
    private Map<String, String> parameterMap = new HashMap<>();
    /**
     * Next page number for load-more: 1 at start, set to 2 after a first or refresh load, then
     * incremented after each load-more.
     */
    private int PI = 1;
    /**
     * Paging cursor from the last first or more load, sent only with mode 3 load-more; it stays
     * null until a callback sets it.
     */
    private String cursor;

    public void requestData() {
        if (parameterMap == null) return;
        // Cleared so keys from an earlier mode 3 request (tabId, cursor) are not sent.
        parameterMap.clear();
        parameterMap.put("ringId", ringId);
        parameterMap.put("pi", "1");
        parameterMap.put("pz", "50");
        presenter.requestNewHot(parameterMap, "Ring/VideoList");
    }

    /**
     * Mode 2 asks for the ring's next video page; mode 3 asks for the next page of the tab's ring
     * list using tabId, cursor and PI; other modes send nothing.
     */
    public void requestMoreData() {
        if (parameterMap == null) return;
        parameterMap.clear();
        if (2 == operationType) {
            parameterMap.put("ringId", ringId);
            parameterMap.put("pi", PI + "");
            parameterMap.put("pz", "50");
            presenter.requestMoreNewHot(parameterMap, "Ring/VideoList");
        } else if (3 == operationType) {
            parameterMap.put("tabId", tabId);
            parameterMap.put("cursor", cursor);
            parameterMap.put("pi", PI + "");
            parameterMap.put("pz", "50");
            presenter.requestMoreNewHot(parameterMap, "Ring/TabRingList");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The player state can change under the media manager, so errors here are only logged and
        // never stop the pause.
        try {
            if (JCMediaManager.instance().mediaPlayer != null && JCMediaManager.instance().mediaPlayer.isPlaying()) {
                isManualPause = true;
                JCMediaManager.instance().mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restarts playback only if onPause paused it; a video the user had paused stays
            // paused.
            if (JCMediaManager.instance().mediaPlayer != null && isManualPause) {
                isManualPause = false;
                JCMediaManager.instance().mediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        if (parameterMap != null) {
            parameterMap.clear();
            parameterMap = null;
        }
        if (mShareMusicPopupWindow != null) {
            mShareMusicPopupWindow.dismiss();
            mShareMusicPopupWindow = null;
        }
        if (mSettingMusicPopupWindow != null) {
            mSettingMusicPopupWindow.dismiss();
            mSettingMusicPopupWindow = null;
        }
        // Balances the registration in initBroadcast.
        if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
        if (cacheSuccessPopupWindow != null) {
            cacheSuccessPopupWindow.dismiss();
            cacheSuccessPopupWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void likeSuccess(int musicId) {
        // Presenter results may arrive after the activity is gone, so every callback checks this
        // first.
        if (BellUtil.isDestroy(this)) return;
        if (MyApplication.userBean != null) {
            // Records the like locally so clickLike's next tap becomes an unlike, then tells other
            // screens and the play bar through two broadcasts.
            likeDao.insertLike(MyApplication.userBean.getId(), musicId);
            if (likeImageView != null) {
                likeImageView.setImageResource(R.mipmap.ic_video_like_sel);
            }
            sendBroadcast(new Intent("BC_LIKE_NOTICE"));
            sendBroadcast(new Intent("BC_LIKE_PLAY_BAR"));
        }
    }

    @Override
    public void showTips(String msg) {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort(msg);
    }

    @Override
    public void onSuccess(int musicId) {
        if (BellUtil.isDestroy(this)) return;
        if (MyApplication.userBean != null) {
            // Removes the local like so clickLike's next tap likes again, and sends the matching
            // cancel broadcasts.
            likeDao.cancelLike(MyApplication.userBean.getId(), musicId);
            if (likeImageView != null) {
                likeImageView.setImageResource(R.mipmap.ic_video_like);
            }
            sendBroadcast(new Intent("BC_LIKE_CANCEL_NOTICE"));
            sendBroadcast(new Intent("BC_LIKE_CANCEL_PLAY_BAR"));
        }
    }

    @Override
    public void attentionSuccess(int userId) {
        if (BellUtil.isDestroy(this)) return;
        if (MyApplication.userBean != null) {
            // Saves the follow locally, then hides the follow button and first name view and shows
            // the second name view on the remembered row.
            attentionDao.insertAttention(MyApplication.userBean.getId(), userId);
            if (playVideoViewHolder != null) {
                playVideoViewHolder.mTvVideoAtt.setVisibility(View.GONE);
                playVideoViewHolder.mTvVideoUserName.setVisibility(View.GONE);
                playVideoViewHolder.mTvVideoUserName2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void cancelAttention(int userId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code used by clickToHome.
        if (10 == requestCode ) {
            //从名人堂回来，是否关注改变
            if (playVideoViewHolder != null && playVideoViewHolder.musicBean!= null) {
                // Nothing to refresh when logged out or when the video belongs to the current
                // user.
                if (!SPUtils.getSpf().getBoolean("isLogin", false) || MyApplication.userBean == null) return;
                if (MyApplication.userBean.getId() == playVideoViewHolder.musicBean.getUserId()) return;
                // The follow state may have changed on the profile screen, so it is read again
                // from the local table and both layouts are applied.
                if (attentionDao.isAttention(MyApplication.userBean.getId(), playVideoViewHolder.musicBean.getUserId())) {
                    playVideoViewHolder.mTvVideoAtt.setVisibility(View.GONE);
                    playVideoViewHolder.mTvVideoUserName.setVisibility(View.GONE);
                    playVideoViewHolder.mTvVideoUserName2.setVisibility(View.VISIBLE);
                } else {
                    playVideoViewHolder.mTvVideoAtt.setVisibility(View.VISIBLE);
                    playVideoViewHolder.mTvVideoUserName.setVisibility(View.VISIBLE);
                    playVideoViewHolder.mTvVideoUserName2.setVisibility(View.GONE);
                }
            }
        }
    }


    private void initStatusBar() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(PlayVideoActivity.this, getResources().getColor(R.color.transparent));
        // Keeps the screen on while videos play; finish turns this off.
        ScreenUtil.keepScreenLongLight(PlayVideoActivity.this, true);
    }

    /**
     * 缓存音乐
     */
    @Override
    public void downloadMusic(MusicBean musicBean) {
        if (musicBean == null) {
            TipsUtils.TipsToastShort("不存在此歌曲，请刷新重新切换歌曲");
            return;
        }
        // On grant, a file named after the song with ".m4a" in the download folder counts as
        // already cached; otherwise DownloadMusicService gets the song with only isLocal true.
        PermissionUtil.ApplyForPermission(this, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                File file0 = new File(AppConstants.DOWNLOAD_PATH(),musicBean.getAudioName() + ".m4a");
                if (file0.exists()) {
                    TipsUtils.TipsToastShort("歌曲已缓存");
                    return;
                }
                Intent intent = new Intent(PlayVideoActivity.this, DownloadMusicService.class);
                intent.putExtra("musicBean", musicBean);
                intent.putExtra("isRingtone", false);
                intent.putExtra("isNotify", false);
                intent.putExtra("isAlarm", false);
                intent.putExtra("isLocal", true);
                intent.setAction("AC_READY_TO_DOWNLOAD");
                startService(intent);
            }

            @Override
            public void onDenied() {
                // On denial a dialog offers to open the app's permission settings.
                DialogUtil.showSureDialog(PlayVideoActivity.this, "需要授予存储权限才能使用该功能", (di, which) -> PermissionUtil.gotoPermission(PlayVideoActivity.this));
            }
        });
    }

    /**
     * 设为铃声
     *
     * @param musicBean
     */
    @Override
    public void setMusicBell(MusicBean musicBean) {
        if (musicBean == null) {
            TipsUtils.TipsToastShort("不存在此歌曲，请刷新重新切换歌曲");
            return;
        }
        // Needs storage and phone state permissions; the setting popup is created once and reused.
        PermissionUtil.ApplyForPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, new PermissionCallBack() {
            @Override
            public void onGranted() {
                if (mSettingMusicPopupWindow == null)
                    mSettingMusicPopupWindow = new SettingMusicPopupWindow(PlayVideoActivity.this);
                mSettingMusicPopupWindow.showBean(musicBean);
            }

            @Override
            public void onDenied() {
                DialogUtil.showSureDialog(PlayVideoActivity.this, "需要授予存储权限才能使用该功能", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.gotoPermission(PlayVideoActivity.this);
                    }
                });
            }
        });
    }

    @Override
    public void deleteMusic(int songType, int musicType,int musicId, String collectId) {
    }

    @Override
    public void likeMusic(int songType, int musicType,int musicId) {
        //视频页喜欢
        clickLike(musicId,likeImageView);
    }

    @Override
    public void setTopMusic(int musicId) {}

    @Override
    public void callBackData(List<MusicBean> videoList,String cursor) {
        if (BellUtil.isDestroy(this)) return;
        this.cursor = cursor;
        // First page replaces the list, and the next load-more asks for page 2.
        mAdapter.setVideoDataList(videoList);
        PI = 2;
    }

    @Override
    public void callBackMoreData(List<MusicBean> videoList,String cursor) {
        if (BellUtil.isDestroy(this)) return;
        this.cursor = cursor;
        // Saves the new cursor and advances PI by one for the next load-more.
        mAdapter.setVideoDataList(videoList);
        PI +=1;
    }

    @Override
    public void callBackRefreshData(List<MusicBean> dataList,String cursor) {
        if (BellUtil.isDestroy(this)) return;
        // The cursor is not updated on refresh; PI goes back to 2.
        mAdapter.setVideoDataList(dataList);
        PI = 2;
    }

    @Override
    public void callBackNoData() {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort("暂无更多数据");
    }

    @Override
    public void callBackMoreNoData() {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort("暂无更多数据");
    }

    @Override
    public void callBackRefreshNoData() {}

    @Override
    public void callBackDataError(String msg) {
        // First-load errors show no message.
        if (BellUtil.isDestroy(this)) return;
    }

    @Override
    public void callBackMoreDataError(String msg) {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort(msg);
    }

    @Override
    public void callBackRefreshDataError(String msg) {}

    @Override
    public void refreshViewDismiss() {}


    /**
     * 监听音乐缓存成功的广播
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts after the activity is gone and intents without an action.
            if (BellUtil.isDestroy(PlayVideoActivity.this)) return;
            if (intent == null) return;
            String action = intent.getAction();
            if (StringUtil.isEmpty(action)) return;
            switch (action) {
                case "BC_CACHE_SUCCESS":
                    // The cache-success popup is shown only when this screen is on top, so a
                    // hidden screen shows nothing.
                    if (BellUtil.isTopActivity(PlayVideoActivity.this, "PlayVideoActivity")) {
                        //视频详情音乐缓存
                        DownloadBean downloadBean = (DownloadBean) intent.getSerializableExtra("share_music");
                        // The downloaded song arrives under the "share_music" extra; without it no
                        // popup is shown.
                        if (downloadBean == null) return;
                        if (cacheSuccessPopupWindow == null)
                            cacheSuccessPopupWindow = new CacheSuccessPopupWindow(PlayVideoActivity.this);
                        cacheSuccessPopupWindow.showCacheSuccess1(downloadBean);
                    }
                    break;
            }
        }
    }

    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_CACHE_SUCCESS");
        // Registered as not exported, so only broadcasts from this app reach the receiver;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

}
