/*
 * Drives a RecyclerView of the user's liked songs, with one extra footer row at the end that shows
 * the load-more status. Each song row reads the static playback state on BellPlayMusicService
 * (playingId, loadingFlag, playingFlag, durationTime, currentTime) to decide whether it is the
 * active row. The active row gets a remaining-time label that a Handler loop refreshes every 500
 * ms. Tapping a row sends play, pause or resume intents to that service, while removal goes
 * through the presenter's dislike call and then deleteUpdate. Popup windows report their actions
 * back through the PopMoreEventsView methods near the end.
 */
package com.evsavex.bell.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.DownloadBeanDao;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.impl.DownloadBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyFavoriteFragment;
import com.evsavex.bell.ui.popupWindow.SettingMusicPopupWindow;
import com.evsavex.bell.ui.popupWindow.ShareMusicPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.PopMoreEventsView;
import com.evsavex.bell.widget.LoopScrollText;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * 我喜欢的音乐列表适配器
 */
public class MyFavoriteMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PopMoreEventsView {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates a song row or the
     * footer from them.
     */
    private static final int ITEM_VIEW = 0x01;
    private static final int FOOT_VIEW = 0x02;

    /**
     * Remaining-time label of the row most recently bound as the playing song; mHandler writes
     * into it on every tick.
     */
    private TextView mTvLong;

    /**
     * Positions of the previously and currently played rows, shifted by playMusic so
     * customNotifyDataSetChanged can rebind just those two rows.
     */
    private int oldPlayPosition, newPlayPosition;

    private FragmentActivity activity;
    private MyFavoriteFragment fragment;
    private LayoutInflater layoutInflater;
    private List<MusicBean> adList;
    private SettingMusicPopupWindow mSettingMusicPopupWindow;
    private ShareMusicPopupWindow mShareMusicPopupWindow;
    private R_A_QPresenter r_a_qPresenter;
    private LikeDao likeDao;
    private DownloadBeanDao downloadBeanDao;

    public MyFavoriteMusicAdapter(MyFavoriteFragment fragment, List<MusicBean> adList, R_A_QPresenter r_a_qPresenter, LikeDao likeDao) {
        this.fragment = fragment;
        this.r_a_qPresenter = r_a_qPresenter;
        this.activity = fragment.getActivity();
        layoutInflater = LayoutInflater.from(activity);
        this.adList = adList;
        this.likeDao = likeDao;
        // Used on every row bind to look up whether a song has a download record.
        this.downloadBeanDao = new DownloadBeanDaoImpl(activity);

    }


    /**
     * 加载更多时的提醒
     *
     */
    public static final String LOADING_MORE = "努力加载中↖(^ω^)↗";
    /**
     * Footer status texts; onBindViewHolder switches on these exact strings, so a value passed to
     * setNewStatus that is not one of them leaves the footer views as they were.
     */
    public static final String LOADING_ERROR = "加载出错(╯‵□′)╯╧╧";
    public static final String NO_MORE = "见底了0.0";
    public static final String NOTWORK_ERROR = "网络出错(╯‵□′)╯╧╧";

    /**
     * Footer status shown once the list holds at least 50 songs; below that the footer always
     * shows NO_MORE.
     */
    private String newStatus = LOADING_MORE;

    @Override
    public int getItemCount() {
        // Runs on every count query, so fragment.noData() can be called many times while the list
        // is empty.
        if (adList.size() == 0) {
            fragment.noData();
        }
        // One extra slot for the footer, so an empty list still yields a count of 1.
        return adList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int postViewType;
        // The last position is the footer: with 3 songs the count is 4 and position 3 is the
        // footer.
        if (position + 1 == getItemCount()) {
            postViewType = FOOT_VIEW;
        } else {
            postViewType = ITEM_VIEW;
        }
        return postViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        if (viewtype == ITEM_VIEW) {
            View view = layoutInflater.inflate(R.layout.adapter_my_favorite_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewtype == FOOT_VIEW) {
            View view = layoutInflater.inflate(R.layout.adapter_base_music_list_foot, parent, false);
            return new FootViewHolder(view);
        }
        // Only reached for a view type other than the two that getItemViewType returns.
        return null;
    }

    /**
     * Message 1 drives a polling loop. While the service is buffering it re-posts itself every 500
     * ms without touching the UI. While playing it writes the remaining time and re-posts. Once
     * neither flag is set, or the fragment is detached, or no playing row has been bound, the loop
     * ends.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (!fragment.isAdded()) {
                    return;
                }
                if (BellPlayMusicService.loadingFlag) {//缓冲
                    mHandler.sendEmptyMessageDelayed(1, 500);
                } else if (BellPlayMusicService.playingFlag) {
                    if (mTvLong == null) {//null指针判断
                        return;
                    }
                    // Remaining time is duration minus position: durationTime 200 and currentTime
                    // 50 give TimeUtil.getTime(150).
                    String currentTime = TimeUtil.getTime(BellPlayMusicService.durationTime - BellPlayMusicService.currentTime);
                    mTvLong.setText(currentTime);
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }
    };


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final MusicBean bean = adList.get(position);

            // Recycled holders keep old state, so every row is first reset to the not-playing
            // look; the playing branch below then overrides it.
            itemHolder.mLoadingProgressBar.setVisibility(View.GONE);
            itemHolder.ll_audio_info.setVisibility(View.VISIBLE);
            itemHolder.ll_audio_function.setVisibility(View.GONE);
            itemHolder.tv_long.setVisibility(View.GONE);
            itemHolder.iv_play_shadow.setVisibility(View.GONE);

            itemHolder.mNameTextView.setText(bean.getAudioName());
            itemHolder.mNicknameTextView.setText(bean.getNickname());
            // A video thumbnail takes priority over the avatar; either path gets the "-big" suffix
            // on its own domain.
            if (!StringUtil.isEmpty(bean.getVideothumb())) {//视频封面优先
                Glide
                        .with(activity)
                        .load(MyOkHttpUtils.VIDEO_DOMAIN + bean.getVideothumb() + "-big")
                        .error(R.color.color_EEEEEE)
                        .placeholder(R.color.color_EEEEEE)
                        .into(itemHolder.iv_play_img);
            } else {
                //歌曲封面其次
                Glide
                        .with(activity)
                        .load(MyOkHttpUtils.IMG_DOMAIN + bean.getAvatar() + "-big")
                        .error(R.color.color_EEEEEE)
                        .placeholder(R.color.color_EEEEEE)
                        .into(itemHolder.iv_play_img);
            }
            //判断是否符合新歌条件
            if (bean.getUpLoadTime() != null && TimeUtil.isRecentLyData(bean.getUpLoadTime())) {
                itemHolder.tv_new_flag.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tv_new_flag.setVisibility(View.GONE);
            }
            int popularityInt = bean.getPopularity();
            // The hot flag starts at exactly 10000: 9999 hides it, 10000 shows it.
            if (popularityInt >= 10000) {
                itemHolder.tv_hot_flag.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tv_hot_flag.setVisibility(View.GONE);
            }
            // A popularity of zero hides the label; it is still reset to "人气0" so a recycled view
            // does not keep an older count.
            if (popularityInt != 0) {
                itemHolder.tv_popularity.setVisibility(View.VISIBLE);
                String popularity = "人气" + IntChangeToKB.rqConvert(popularityInt);
                itemHolder.tv_popularity.setText(popularity);
            } else {
                itemHolder.tv_popularity.setVisibility(View.GONE);
                itemHolder.tv_popularity.setText("人气0");
            }
            //是否有视频
            String videoUrl = bean.getVideourl();
            if (StringUtil.isEmpty(videoUrl)) {
                itemHolder.tv_video_flag.setVisibility(View.GONE);
            } else {
                itemHolder.tv_video_flag.setVisibility(View.VISIBLE);
            }

            // A database lookup on each bind, made on the thread that binds rows.
            if (downloadBeanDao.findThisDownloadBean(bean.getSongId()) != null) {
                //有下载记录
                itemHolder.ivDownloadTip.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ivDownloadTip.setVisibility(View.GONE);
            }

            // Scrolling is switched off first so that a recycled holder does not keep scrolling;
            // only the playing row turns it back on.
            itemHolder.mNameTextView.setState(false);//停止滚动

            // For the playing song the info panel is swapped for the function panel and the time
            // label is shown. mTvLong is pointed at this row so the handler loop updates it.
            if (BellPlayMusicService.playingId == bean.getSongId()) {
                itemHolder.mNameTextView.setState(true);
                itemHolder.ll_audio_info.setVisibility(View.GONE);
                itemHolder.ll_audio_function.setVisibility(View.VISIBLE);
                itemHolder.iv_play_shadow.setVisibility(View.VISIBLE);

                mTvLong = itemHolder.tv_long;

                itemHolder.tv_long.setVisibility(View.VISIBLE);

                // TimeUtil.getTimeShow decides whether the duration needs the smaller 9.4sp font
                // instead of 12sp.
                boolean shrink = TimeUtil.getTimeShow(bean.getDuration());
                if (shrink) {//缩小字体
                    itemHolder.tv_long.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.4f);
                } else {
                    itemHolder.tv_long.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                }

                // While buffering, only the spinner is shown and no tick is posted here; otherwise
                // a tick is posted. When playback is paused the handler writes nothing, so the
                // remaining time is set once directly.
                if (BellPlayMusicService.loadingFlag) {//缓冲
                    itemHolder.mLoadingProgressBar.setVisibility(View.VISIBLE);
                } else {//播放
                    mHandler.sendEmptyMessage(1);
                    if (!BellPlayMusicService.playingFlag) {//未播放
                        String currentTime = TimeUtil.getTime(BellPlayMusicService.durationTime - BellPlayMusicService.currentTime);
                        itemHolder.tv_long.setText(currentTime);
                    }
                }

            }

            // Each listener captures the position from bind time, which is why deleteUpdate
            // rebinds the rows after a removal.
            itemHolder.mInfoLinearLayout.setOnClickListener(v -> {
                playMusic(bean, position);


            });
            // A long press asks for confirmation before disliking, while the delete icon below
            // dislikes straight away.
            itemHolder.mInfoLinearLayout.setOnLongClickListener(view -> {
                DialogUtil.showSureDialog(activity, Util.msg(R.string.text_you_do_not_like_this), (dialog, which) -> disLike(position, bean.getSongId()));
                return true;
            });
            // The share popup is created once and reused. It gets this adapter as its callback, so
            // its actions arrive in the PopMoreEventsView methods below.
            itemHolder.mShareTextView.setOnClickListener(view -> {
                if (mShareMusicPopupWindow == null) {
                    mShareMusicPopupWindow = new ShareMusicPopupWindow(activity);
                }
                mShareMusicPopupWindow.setShowType(1);
                mShareMusicPopupWindow.show(position, bean, this, likeDao);
            });
            itemHolder.mDeleteTextView.setOnClickListener(view -> disLike(position, bean.getSongId()));
            itemHolder.mSettingTextView.setOnClickListener(view -> setMusicBell(bean));
            // The avatar area opens the uploader's page, passing the song's userId as
            // "celebrityId".
            itemHolder.fl_head.setOnClickListener(view -> {
                Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                intent.putExtra("celebrityId", bean.getUserId());
                activity.startActivity(intent);
            });
        }
        if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;


            // Fewer than 50 songs, the same page size that addMoreItem checks, forces the
            // end-of-list text. For example, 30 songs show NO_MORE even while newStatus is
            // LOADING_MORE.
            String status = adList.size() < 50 ? NO_MORE : newStatus;

            switch (status) {
                case LOADING_MORE:
                    footHolder.tv.setText(LOADING_MORE);
                    footHolder.bar.setVisibility(View.VISIBLE);
                    break;
                case LOADING_ERROR:
                    footHolder.tv.setText(LOADING_ERROR);
                    footHolder.bar.setVisibility(View.GONE);
                    break;
                case NO_MORE:
                    footHolder.tv.setText(NO_MORE);
                    footHolder.bar.setVisibility(View.GONE);
                    break;
                case NOTWORK_ERROR:
                    footHolder.tv.setText(NOTWORK_ERROR);
                    footHolder.bar.setVisibility(View.GONE);
                    break;
            }
        }


    }

    /**
     * 自定义更新数据
     */
    public void customNotifyDataSetChanged() {
        // Rebinds only the old and new playing rows; when both positions are equal, the same row
        // is rebound twice.
        notifyItemChanged(oldPlayPosition);
        notifyItemChanged(newPlayPosition);
    }


    private void playMusic(MusicBean bean, int position) {
        // Positions are shifted before any branch so that a later customNotifyDataSetChanged
        // clears the old row's playing look.
        oldPlayPosition = newPlayPosition;
        newPlayPosition = position;

        Intent intent = new Intent(activity, BellPlayMusicService.class);
        // For the song already selected, an action is set in only two cases: PLAY_PAUSE if it is
        // playing and has a video URL, and PLAY_CONTINUE if it is not playing and has no video
        // URL. In every other case no action is set.
        if (BellPlayMusicService.playingId == bean.getSongId()) {
            if (BellPlayMusicService.playingFlag) {//在播放中
                if (!StringUtil.isEmpty(bean.getVideourl())) {//未暂停
                    intent.setAction("PLAY_PAUSE");
                }
            } else {//未播放
                if (StringUtil.isEmpty(bean.getVideourl())) {//不是视频
                    intent.setAction("PLAY_CONTINUE");
                }
            }
            // The service is started only when one of the two actions above was set. The player
            // screen opens in either case.
            if (!StringUtil.isEmpty(intent.getAction())) {
                // From Android 8.0 on, the service is launched with startForegroundService, which
                // obliges it to call startForeground soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            }

            PlayMusicActivity.startActivity(activity, false);
        } else {//非当前播放项
            // For a new song, the service's static queues are set to this adapter's own list
            // object, so later changes to adList are seen there too. playingId and loadingFlag are
            // set before the rebind so the tapped row is drawn as buffering.
            intent.setAction("PLAY_START");
            intent.putExtra("position", position);
            intent.putExtra("musicBean", bean);
            BellPlayMusicService.mMusicBeanList = adList;
            BellPlayMusicService.mMusicBeanList2 = (List) adList;
            BellPlayMusicService.playingId = bean.getSongId();
            BellPlayMusicService.loadingFlag = true;
            customNotifyDataSetChanged();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
            // Starts the polling loop, which waits through buffering and then begins updating the
            // time label.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 底部ViewHolder
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        /**
         * Footer text and spinner, toggled according to the status string.
         */
        private TextView tv;
        private ProgressBar bar;

        public FootViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.loadingInfoTextView);
            bar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
        }
    }

    /**
     * Caches the song row's views once per holder. mDeleteTextView holds an ImageView despite its
     * name.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mInfoLinearLayout;
        private ProgressBar mLoadingProgressBar;
        private LoopScrollText mNameTextView;
        private TextView mNicknameTextView;
        private TextView mShareTextView;
        private ImageView mDeleteTextView;
        private TextView mSettingTextView;

        private LinearLayout ll_audio_info, ll_audio_function;

        private TextView tv_long;
        private TextView tv_new_flag;
        private TextView tv_hot_flag;
        private TextView tv_video_flag;
        private TextView tv_popularity;
        private FrameLayout fl_head;

        private ImageView iv_play_img;
        private ImageView iv_play_shadow;
        private ImageView ivDownloadTip;

        public ItemViewHolder(View view) {
            super(view);
            mInfoLinearLayout = (LinearLayout) view.findViewById(R.id.infoLinearLayout);
            mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
            mNameTextView = (LoopScrollText) view.findViewById(R.id.nameTextView);
            mNicknameTextView = (TextView) view.findViewById(R.id.nicknameTextView);
            mShareTextView = (TextView) view.findViewById(R.id.shareTextView);
            mDeleteTextView = (ImageView) view.findViewById(R.id.fl_delete);
            mSettingTextView = (TextView) view.findViewById(R.id.settingTextView);

            ll_audio_info = (LinearLayout) view.findViewById(R.id.ll_audio_info);
            ll_audio_function = (LinearLayout) view.findViewById(R.id.ll_audio_function);

            tv_long = (TextView) view.findViewById(R.id.tv_long);
            tv_new_flag = (TextView) view.findViewById(R.id.tv_new_flag);
            tv_hot_flag = (TextView) view.findViewById(R.id.tv_hot_flag);
            tv_video_flag = (TextView) view.findViewById(R.id.tv_video_flag);
            tv_popularity = (TextView) view.findViewById(R.id.tv_popularity);

            fl_head = (FrameLayout) view.findViewById(R.id.fl_head);

            iv_play_img = (ImageView) view.findViewById(R.id.iv_play_img);
            iv_play_shadow = (ImageView) view.findViewById(R.id.iv_play_shadow);
            ivDownloadTip = (ImageView) view.findViewById(R.id.ivDownloadTip);
        }
    }

    /**
     * 改变加载更多的状态
     */
    public void setNewStatus(String newStatus) {
        // Rebinds only the footer, which is always the last position. This also calls
        // getItemCount, and with it the empty-list check.
        this.newStatus = newStatus;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 追加加载更多的数据
     */
    public void addMoreItem(List<MusicBean> newDatas) {
        // A full page is 50 songs. Any other size, such as 20, marks the end of the list, while
        // exactly 50 keeps the current status.
        adList.addAll(newDatas);
        if (newDatas.size() != 50) {
            setNewStatus(NO_MORE);
        }
        notifyDataSetChanged();
    }

    /**
     * Full rebind, used when the whole list must be redrawn from outside.
     */
    public void itemChange() {
        notifyDataSetChanged();
    }

    public String getNewStatus() {
        return newStatus;
    }

    /**
     * Liking has no effect in this list, since every song here is already liked.
     */
    @Override
    public void likeMusic(int actionType, int poition, int n) {
    }

    /**
     * Taps repeated too quickly are dropped by BellUtil.isFastClick. The position is not used, and
     * the presenter carries out the dislike by songId.
     */
    private void disLike(int position, int songId) {
        if (BellUtil.isFastClick()) {
            return;
        }
        r_a_qPresenter.dislike(songId);
    }

    /**
     * Clears the local like record only when both the DAO and a logged-in user exist. It then
     * removes the first row with the given songId and returns quietly if there is none. The range
     * refresh from the removed index onward rebinds the later rows so their listeners capture
     * their new positions.
     */
    public void deleteUpdate(int songId) {
        if (likeDao != null && MyApplication.userBean != null)
            likeDao.cancelLike(MyApplication.userBean.getId(), songId);
        int index = -1;
        for (int i = 0; i < adList.size(); i++) {
            if (adList.get(i).getSongId() == songId) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        notifyItemRemoved(index);
        adList.remove(index);
        notifyItemRangeChanged(index, adList.size());
    }

    /**
     * Storage permission is requested first. A song counts as already cached when a file named
     * after its audio name with ".m4a" exists in the download folder. Otherwise
     * DownloadMusicService gets a local-only download request with the ringtone, notification and
     * alarm flags all false.
     */
    @Override
    public void downloadMusic(MusicBean bean) {
        //检查权限
        PermissionUtil.ApplyForPermission(activity, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                File file = new File(AppConstants.DOWNLOAD_PATH(), bean.getAudioName() + ".m4a");
                if (file.exists()) {
                    TipsUtils.TipsToastShort("歌曲已缓存");
                } else {
                    Intent intent = new Intent(activity, DownloadMusicService.class);
                    intent.putExtra("musicBean", bean);
                    intent.putExtra("isRingtone", false);
                    intent.putExtra("isNotify", false);
                    intent.putExtra("isAlarm", false);
                    intent.putExtra("isLocal", true);
                    intent.setAction("AC_READY_TO_DOWNLOAD");
                    activity.startService(intent);
                }
            }

            @Override
            public void onDenied() {
                // The callback may run after the adapter's activity reference is gone, so nothing
                // is shown in that case.
                if (activity == null)
                    return;
                DialogUtil.showSureDialog(activity, "需要授予存储权限才能使用该功能", (dialog, which) -> PermissionUtil.gotoPermission(activity));
            }
        });


    }

    /**
     * Pinning a song has no effect in this list.
     */
    @Override
    public void setTopMusic(int songId) {

    }


    /**
     * The ringtone settings popup is created once and reused for every song.
     */
    @Override
    public void setMusicBell(MusicBean bean) {
        if (mSettingMusicPopupWindow == null) {
            mSettingMusicPopupWindow = new SettingMusicPopupWindow(activity);
        }
        mSettingMusicPopupWindow.showBean(bean);
    }

    /**
     * The popup passes the song id as n, which is forwarded to disLike; poition is passed through
     * but not used there.
     */
    @Override
    public void deleteMusic(int actionType, int poition, int n, String msg) {
        disLike(poition, n);
    }
}
