/*
 * Binds a song list to a RecyclerView as music rows, with an ad row at adapter positions 5, 15, 25
 * and so on when ads are on, and one footer row at the end. getItemCount, getItemViewType and
 * getMusicPosition share one ad rule to convert between adapter rows and list indices. Row taps
 * drive BellPlayMusicService through intents and its static fields, and a Handler loop repaints
 * the playing row's remaining time. Like, delete and pin actions go to presenters. The row is
 * recorded first in likePosition or deletePosition, so the later success callbacks update the
 * right song.
 */
package com.evsavex.bell.adapter;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.holder.FeedVideoAdViewHolder;
import com.evsavex.bell.adapter.holder.FootViewHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.DownloadBeanDao;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.dao.impl.DownloadBeanDaoImpl;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;
import com.evsavex.bell.dao.impl.PlayHistoryDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_IPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.ui.activity.PlayVideoActivity;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyBellFragment;
import com.evsavex.bell.ui.popupWindow.SettingMusicPopupWindow;
import com.evsavex.bell.ui.popupWindow.ShareMusicPopupWindow;
import com.evsavex.bell.ui.popupWindow.WaitingPopupWindow;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.PopMoreEventsView;
import com.evsavex.bell.widget.LoopScrollText;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Also implements PopMoreEventsView, so the share popup can be handed this adapter and reach
 * downloadMusic, setMusicBell, likeMusic, deleteMusic and setTopMusic below.
 */
public class BaseMusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PopMoreEventsView {

    private static final String TAG = BaseMusicListAdapter.class.getSimpleName();
    /**
     * Songs in display order, indexed by list index rather than adapter row; getMusicPosition
     * converts between the two. It may be null until setData is called, and getItemCount then
     * still reports the footer row.
     */
    private List<MusicBean> musicBeanList;
    private LayoutInflater layoutInflater;
    private FragmentActivity activity;
    private LikeDao likeDao;
    private DownloadBeanDao downloadBeanDao;
    private LocalMusicDao localMusicDao;

    /**
     * View type codes returned by getItemViewType and dispatched on in onCreateViewHolder.
     */
    private static final int ITEM_VIEW = 1;   //普通栏目，音视频item
    private static final int FOOT_VIEW = 2;   //底部item，加载更多
    private static final int AD_VIEW = 3;    //视频广告item

    /**
     * Footer status texts. onBindViewHolder switches on these exact strings, so a caller must pass
     * one of these constants to setNewStatus for the footer to change.
     */
    public static final String LOADING_MORE = "努力加载中↖(^ω^)↗";
    public static final String NO_MORE = "到底了0.0";
    public static final String LOADING_ERROR = "加载出错(╯‵□′)╯╧╧";
    public static final String NOTWORK_ERROR = "网络出错(╯‵□′)╯╧╧";

    /**
     * Text the footer shows once the list holds at least 50 songs; setNewStatus changes it and
     * rebinds the footer.
     */
    private String newStatus = LOADING_MORE;

    //加载视频广告是否成功
    public boolean loadVideoAdSuccess = true;
    //普通模板数据
    private Queue<TTFeedAd> adInfoData;
    //优量汇模板数据
    private Queue<NativeUnifiedADData> adTxInfoData;
    //视频广告数据
    private LinkedList<TTNativeExpressAd> mFeedVideoData = new LinkedList<>();

    /**
     * Adapter row whose like was last requested, from the row button or from likeMusic.
     * likeSuccess and likeCancelSuccess read it, so a second request sent before the first
     * callback arrives overwrites it. It is -1 until the first request.
     */
    private int likePosition = -1;
    /**
     * playingPosition is set by a tap in playMusic and by binding the row whose song matches
     * BellPlayMusicService.playingId; playingPosition2 is set only by that bind. itemChange
     * compares both with oldPlayingPosition to decide which rows to refresh.
     */
    public int playingPosition = -1;
    public int playingPosition2 = -1;

    private ShareMusicPopupWindow mShareMusicPopupWindow;    //分享界面弹框
    private SettingMusicPopupWindow mSettingMusicPopupWindow;  //设置界面弹框

    private PlayHistoryDaoImpl playHistoryDao;
    public R_A_PPresenter r_a_pPresenter;   //喜欢逻辑
    public R_A_QPresenter r_a_qPresenter;   //取消喜欢逻辑

    /**
     * 当前播放的item，用于刷新剩余时间
     */
    private ItemViewHolder allHolder;

    /**
     * Message 1 drives a self-repeating 500 ms timer. While the service is loading it only
     * re-posts. Once loaded, it writes the remaining time into allHolder and re-posts. It stops as
     * soon as playback is paused or no playing row has been bound. The no-argument Handler uses
     * the looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 更新剩余时间
                    if (BellPlayMusicService.loadingFlag) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        if (!BellPlayMusicService.playingFlag) {
                            return;
                        }
                        if (allHolder == null) {
                            return;
                        }
                        // Example: durationTime 30000 and currentTime 12000 hand 18000 to
                        // TimeUtil.getTime.
                        String time = TimeUtil.getTime(BellPlayMusicService.durationTime - BellPlayMusicService.currentTime);
                        allHolder.tv_long.setText(time);
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                    break;
            }
        }
    };
    /**
     * Progress popup shown while an upload delete is in flight. Only the second constructor
     * creates it, and deleteMusic reaches it only after checking localMusicDao, which that same
     * constructor sets.
     */
    private WaitingPopupWindow waitingPopupWindow;   //进度条

    /**
     * Constructor for plain lists. It leaves myBellFragment, r_a_iPresenter and localMusicDao
     * null, so ad rows cannot request more ads, and the pin and upload-delete actions return
     * early.
     */
    public BaseMusicListAdapter(FragmentActivity activity, R_A_PPresenter likePresenter, R_A_QPresenter unlovePresenter) {
        this.init(activity, likePresenter, unlovePresenter);
    }

    private MyBellFragment myBellFragment;
    R_A_IPresenter r_a_iPresenter;

    /**
     * Constructor for the user's own pages. It sets isHomePage, which skips the avatar click to
     * the celebrity page. It also takes isMyHomePage, which switches rows to upload time, the
     * share icon and long-press pinning. localMusicDao and waitingPopupWindow are created only
     * here.
     */
    public BaseMusicListAdapter(MyBellFragment myBellFragment, FragmentActivity activity, R_A_PPresenter likePresenter,
                                R_A_IPresenter r_a_iPresenter, R_A_QPresenter unlovePresenter, boolean isMyHomePage) {
        this.myBellFragment = myBellFragment;
        this.r_a_iPresenter = r_a_iPresenter;
        localMusicDao = new LocalMusicDaoImpl(activity);
        waitingPopupWindow = new WaitingPopupWindow(activity);
        this.isMyHomePage = isMyHomePage;
        isHomePage = true;
        this.init(activity, likePresenter, unlovePresenter);
    }

    /**
     * Forgets every ad row collapsed through the dislike callback, so those positions render ads
     * again on their next bind.
     */
    public void clearDeleteFeedList() {
        if (mDeleteFeedList != null) {
            mDeleteFeedList.clear();
        }
    }

    /**
     * Shared by both constructors. It sets the presenters and the inflater, plus the like and
     * download DAOs that every music row bind queries.
     */
    private void init(FragmentActivity activity, R_A_PPresenter likePresenter, R_A_QPresenter unlovePresenter) {
        this.r_a_pPresenter = likePresenter;
        this.r_a_qPresenter = unlovePresenter;
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.likeDao = new LikeDaoImpl(activity);
        downloadBeanDao = new DownloadBeanDaoImpl(activity);
    }

    /**
     * Field initializers run before any constructor body. These defaults are therefore applied
     * first, and the second constructor's assignments to isHomePage and isMyHomePage are not
     * overwritten even though they appear above in the source.
     */
    private boolean isHomePage = false;
    private boolean isMyHomePage = false;
    private boolean isShowHeadPortrait = true;
    /**
     * When false, ad rows are left out of the count, the view types and the index mapping alike,
     * just as when MyApplication.isShowAd is off.
     */
    private boolean isRecentShowAd = true;
    private boolean isShowFootView = true;
    private boolean isRecentPlay = false;

    public void setIsShowHeadPortrait(boolean isShowHeadPortrait) {
        this.isShowHeadPortrait = isShowHeadPortrait;
    }

    public void setRecentShowAd(boolean isRecentShowAd) {
        this.isRecentShowAd = isRecentShowAd;
    }


    /**
     * Also makes every row show popularity, and makes the share popup open with type 3, which
     * deleteMusic handles by removing the song from play history.
     */
    public void setRecentPlay() {
        this.isShowFootView = false;  //最近播放，没有加载更多
        this.isRecentPlay = true;
    }

    public boolean isListAd() {
        // Reads the global ad switch at call time, so a change while the list is shown alters the
        // row count and every position after row 4; the list then needs a full refresh.
        return MyApplication.isShowAd;
    }

    /**
     * Maps an adapter row to a list index by subtracting the ad rows above it. Rows 0 to 4 map
     * unchanged. From row 6 on, (position - 6) / 10 + 1 ads lie above: row 6 gives 5, row 14 gives
     * 13, row 16 gives 14 and row 26 gives 24. It must use the same ad condition as getItemCount
     * and getItemViewType.
     */
    private int getMusicPosition(int position) {
        return position - (!isListAd() || !isRecentShowAd ? 0 : (position < 5 ? 0 : (position - 6) / 10 + 1));
    }

    @Override
    public int getItemCount() {
        int count = musicBeanList != null ? musicBeanList.size() : 0;
        // Total is music rows plus ad rows plus one footer. Ads sit at 5, 15, 25..., so nine songs
        // lie between two ads. With 5 songs, (5+4)/9 gives 1 ad and 7 rows: 0-4 music, 5 ad, 6
        // footer. With 50 songs, 54/9 gives 6 ads and 57 rows, so the footer is at 56. An empty or
        // null list still yields the single footer row.
        return (!isListAd() || !isRecentShowAd ? 0 : (count < 5 ? 0 : (count + 4) / 9)) + count + 1;
    }

    private int firstPos = 0;

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first. With fewer than five songs the last row is the footer
        // before any ad check, and with no songs row 0 is the footer.
        if ((position + 1) == getItemCount()) {
            //最后一个，应该加载Footview
            return FOOT_VIEW;
        }
        if (isListAd() && isRecentShowAd) {
            if (position < 5) {
                return ITEM_VIEW;
            }
            // Rows 5, 15, 25 and so on are ads; for example row 25 gives (25 - 5) % 10 == 0.
            if ((position - 5) % 10 == 0) {
                return AD_VIEW;
            }
            return ITEM_VIEW;
        }
        return ITEM_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Each holder type is inflated from its own layout. getItemViewType yields only these
        // three codes, so it never leads to the null return.
        if (viewType == ITEM_VIEW) {
            view = layoutInflater.inflate(R.layout.adapter_base_music_list_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == FOOT_VIEW) {
            view = layoutInflater.inflate(R.layout.adapter_base_music_list_foot, parent, false);
            return new FootViewHolder(view);
        } else if (viewType == AD_VIEW) {
            view = layoutInflater.inflate(R.layout.item_ad_template, parent, false);
            return new FeedVideoAdViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Music row. Holders are recycled, so every view that depends on the song is set on each
        // bind, starting with this reset to the idle layout and the unfilled heart. Without the
        // reset, a holder that last showed the playing song would keep its controls and timer.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            //填充数据
            //重置当前item未播放状态
            itemViewHolder.ll_audio_function.setVisibility(View.GONE);
            itemViewHolder.ll_audio_info.setVisibility(View.VISIBLE);
            itemViewHolder.tv_long.setVisibility(View.GONE);
            itemViewHolder.iv_play_shadow.setVisibility(View.GONE);
            itemViewHolder.bar_loading.setVisibility(View.GONE);
            Drawable like = activity.getResources().getDrawable(R.mipmap.ic_list_heart0604);
            like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());//必须设置图片大小，否则不显示
            itemViewHolder.mLikeLinearLayout.setCompoundDrawables(like, null, null, null);

            // Converts the adapter row to a list index, skipping the ad rows above it.
            int pos = getMusicPosition(position);
            final MusicBean musicBean = musicBeanList.get(pos);
            String audioName = musicBean.getAudioName();
            // replace drops every occurrence of .mp3 in the name, not only a trailing one.
            if (audioName.contains(".mp3")) {
                audioName = audioName.replace(".mp3", "");
            }
            itemViewHolder.tv_title.setText(audioName);

            if (this.isShowHeadPortrait) {
                itemViewHolder.iv_play_img.setVisibility(View.VISIBLE);
                itemViewHolder.tv_number.setVisibility(View.GONE);
                itemViewHolder.tv_long.setTextColor(activity.getResources().getColor(R.color.write));
                // A video thumbnail takes precedence over the uploader's avatar. Both are loaded
                // from their domain with the -big suffix, and grey shows while loading and on
                // error.
                if (!StringUtil.isEmpty(musicBean.getVideothumb())) {
                    //视频缩略图转换
                    String videoUrl = MyOkHttpUtils.VIDEO_DOMAIN + musicBean.getVideothumb() + "-big";
                    Glide.with(activity)
                            .load(videoUrl)
                            .error(R.color.color_EEEEEE)
                            .placeholder(R.color.color_EEEEEE)
                            .into(itemViewHolder.iv_play_img);
                } else {
                    String imageUrl = MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar() + "-big";
                    Glide.with(activity)
                            .load(imageUrl)
                            .error(R.color.color_EEEEEE)
                            .placeholder(R.color.color_EEEEEE)
                            .into(itemViewHolder.iv_play_img);
                }
            } else {
                itemViewHolder.iv_play_img.setVisibility(View.GONE);
                itemViewHolder.tv_number.setVisibility(View.VISIBLE);
                // List index plus one, padded to two digits: index 0 shows 01 and index 9 shows
                // 10.
                int number = pos + 1;
                itemViewHolder.tv_number.setText(number > 9 ? number + "" : "0" + number);
                itemViewHolder.tv_long.setTextColor(activity.getResources().getColor(R.color.color_666666));

                // Colours go by adapter row. Rows 0 to 2 are always music rows because the first
                // ad is at row 5, so they match the first three songs.
                if (position == 0) {
                    itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.numberOne));
                } else if (1 == position) {
                    itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.numberTwo));
                } else if (2 == position) {
                    itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                } else {
                    itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.color_999999));
                }
            }

            //置顶
            if (musicBean.isPined()) {
                itemViewHolder.mTvPlacedTop.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mTvPlacedTop.setVisibility(View.GONE);
            }

            //最新按钮
            if (musicBean.getUpLoadTime() != null && TimeUtil.isRecentLyData(musicBean.getUpLoadTime())) {
                itemViewHolder.tv_new_flag.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tv_new_flag.setVisibility(View.GONE);
            }
            int persionValue = musicBean.getPopularity();
            //热度标签：人气>=10000显示

            if (persionValue >= 10000) {
                itemViewHolder.tv_hot_flag.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tv_hot_flag.setVisibility(View.GONE);
            }

            // A zero popularity hides the label but still sets 人气 0, because the home page branch
            // below makes the label visible again regardless of the value.
            if (persionValue != 0) {
                itemViewHolder.tv_popularity.setVisibility(View.VISIBLE);
                String persion = "人气 " + IntChangeToKB.rqConvert(persionValue);
                itemViewHolder.tv_popularity.setText(persion);
            } else {
                itemViewHolder.tv_popularity.setVisibility(View.GONE);
                itemViewHolder.tv_popularity.setText("人气 0");
            }
            //视频标签
            if (StringUtil.isEmpty(musicBean.getVideourl())) {
                itemViewHolder.tv_video_flag.setVisibility(View.GONE);
            } else {
                itemViewHolder.tv_video_flag.setVisibility(View.VISIBLE);
            }

            //已喜欢则显示高亮图标
            if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
                if (likeDao.isLike(MyApplication.userBean.getId(), musicBean.getSongId())) {
                    Drawable likeStress = activity.getResources().getDrawable(R.mipmap.ic_list_heart_lig0604);
                    likeStress.setBounds(0, 0, likeStress.getMinimumWidth(), likeStress.getMinimumHeight());//必须设置图片大小，否则不显示
                    itemViewHolder.mLikeLinearLayout.setCompoundDrawables(likeStress, null, null, null);
                }
            }

            //设置喜欢的数量
            int loveTimes = musicBean.getLoveTimes();
            // A positive count is shown in compact form through IntChangeToKB; zero or a negative
            // count shows the word 喜欢 instead.
            if (loveTimes > 0) {
                itemViewHolder.mLikeLinearLayout.setText(IntChangeToKB.rqConvert(loveTimes));
            } else {
                itemViewHolder.mLikeLinearLayout.setText("喜欢");
            }

            // The download marker reflects whether DownloadBeanDao has a record for this song id,
            // queried again on each bind.
            if (downloadBeanDao.findThisDownloadBean(musicBean.getSongId()) != null) {
                itemViewHolder.ivDownloadTip.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.ivDownloadTip.setVisibility(View.GONE);
            }
            // isMyHomePage never changes after construction, so every row of one adapter takes the
            // same branch.
            if (isMyHomePage) {
                itemViewHolder.tv_info.setVisibility(View.GONE);
                itemViewHolder.tv_popularity.setVisibility(View.VISIBLE);
                itemViewHolder.uploadTimeIcon.setVisibility(View.VISIBLE);
                itemViewHolder.uploadTimeTextView.setVisibility(View.VISIBLE);
                itemViewHolder.uploadTimeTextView.setText(musicBean.getUpLoadTime());

                itemViewHolder.fl_play_icon_show.setVisibility(View.GONE);

                itemViewHolder.mShareLinearLayout.setVisibility(View.VISIBLE);
                itemViewHolder.iv_video_icon.setVisibility(View.GONE);

                //首页可以进行长按置顶
                itemViewHolder.itemView.setOnLongClickListener(v -> {
                    // Returning true consumes the long press, so releasing the finger does not
                    // also deliver the row click that starts playback.
                    DialogUtil.showSureDialog(activity, musicBean.isPined() ? "取消歌曲置顶" : "歌曲置顶",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Pinning from the long press passes 1 to setTopOperation,
                                    // while setTopMusic passes 0.
                                    r_a_iPresenter.setTopOperation(musicBean.getSongId(), 1);
                                }
                            });
                    return true;
                });
            } else {
                // Recently played rows show popularity next to the uploader's nickname.
                if (isRecentPlay) {
                    //显示热度
                    itemViewHolder.tv_popularity.setVisibility(View.VISIBLE);
                }
                itemViewHolder.tv_info.setVisibility(View.VISIBLE);
                itemViewHolder.tv_info.setText(musicBean.getNickname());
                // Rows with a video show the video icon in place of the play icon; the icon's
                // click listener below pauses audio before opening the video page.
                if (!StringUtil.isEmpty(musicBean.getVideourl())) {
                    itemViewHolder.iv_video_icon.setVisibility(View.VISIBLE);
                    itemViewHolder.fl_play_icon_show.setVisibility(View.GONE);
                } else {
                    itemViewHolder.iv_video_icon.setVisibility(View.GONE);
                    itemViewHolder.fl_play_icon_show.setVisibility(View.VISIBLE);
                }

                itemViewHolder.mShareLinearLayout.setVisibility(View.GONE);
            }


            // Cleared on every bind and set only for the row whose song id equals
            // BellPlayMusicService.playingId, so a recycled holder does not keep the playing look.
            itemViewHolder.tv_title.setState(false);
            if (BellPlayMusicService.playingId == musicBean.getSongId()) {
                itemViewHolder.tv_title.setState(true);
                // 显示播放进度
                playingPosition = position;
                playingPosition2 = position;
                // allHolder is the holder the Handler timer writes into. Binding the playing song
                // again, after a scroll or a notify, moves the timer to the current holder.
                allHolder = itemViewHolder;


                itemViewHolder.fl_play_icon_show.setVisibility(View.GONE);
                itemViewHolder.mShareLinearLayout.setVisibility(View.VISIBLE);
                itemViewHolder.iv_video_icon.setVisibility(View.GONE);
                itemViewHolder.tv_number.setVisibility(View.GONE);
                itemViewHolder.ll_audio_function.setVisibility(View.VISIBLE);
                itemViewHolder.ll_audio_info.setVisibility(View.GONE);


                if (isShowHeadPortrait) {
                    itemViewHolder.iv_play_shadow.setVisibility(View.VISIBLE);
                }
                itemViewHolder.tv_long.setVisibility(View.VISIBLE);
                if (TimeUtil.getTimeShow(musicBean.getDuration())) {
                    itemViewHolder.tv_long.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.4f);
                } else {
                    itemViewHolder.tv_long.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                }
                // While loading, only the spinner shows. Otherwise the timer is started. Because
                // the timer returns without drawing when playback is paused, the paused case
                // writes the remaining time once here.
                if (BellPlayMusicService.loadingFlag) {
                    itemViewHolder.bar_loading.setVisibility(View.VISIBLE);
                } else {
                    this.handler.sendEmptyMessage(1);

                    if (!BellPlayMusicService.playingFlag) {
                        String time = TimeUtil.getTime(BellPlayMusicService.durationTime - (BellPlayMusicService.currentTime));
                        itemViewHolder.tv_long.setText(time);
                    }
                }

            }


            //点击item开始播放
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                // The listeners capture the bind-time row and song. Removal paths call
                // notifyItemRangeChanged so the rows below rebind and capture their shifted
                // positions.
                @Override
                public void onClick(View view) {
                    //播放并且更新状态
                    playMusic(musicBean, position);
                }
            });

            //点击视频图标，暂停音乐并打开视频播放界面
            itemViewHolder.iv_video_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pause is sent only while playing, so a paused or idle player gets no
                    // intent before the video page opens.
                    if (BellPlayMusicService.playingFlag) {
                        Intent intent = new Intent(activity, BellPlayMusicService.class);
                        intent.setAction("PLAY_PAUSE");
                        // From Android O, background service starts are restricted, so
                        // startForegroundService is used there. The service must then call
                        // startForeground itself.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(intent);
                        } else {
                            activity.startService(intent);
                        }
                    }
                    PlayVideoActivity.startActivity(activity, musicBean);
                }
            });

            // Only adapters from the first constructor open the uploader's celebrity page from the
            // avatar.
            if (!this.isHomePage) {
                itemViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击跳转到名人堂界面
                        Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                        intent.putExtra("celebrityId", musicBean.getUserId());
                        activity.startActivity(intent);
                    }
                });
            }


            itemViewHolder.mShareLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Created on first use and reused for every row. The show type selects the
                    // popup's variant, and deleteMusic branches on the same codes 3 and 4.
                    if (mShareMusicPopupWindow == null) {
                        mShareMusicPopupWindow = new ShareMusicPopupWindow(activity);
                    }
                    //判断是否是最近播放界面的分享功能，最近播放还有删除功能
                    if (isRecentPlay) {
                        //Rencently play type
                        mShareMusicPopupWindow.setShowType(3);
                    } else if (isMyHomePage) {
                        //MyHomePage type
                        mShareMusicPopupWindow.setShowType(4);
                    } else {
                        //普通音乐界面just for share type
                        mShareMusicPopupWindow.setShowType(2);
                    }
                    // This adapter goes along as the popup's event target, together with the
                    // bind-time row, the song and the like DAO.
                    mShareMusicPopupWindow.show(position, musicBean, BaseMusicListAdapter.this, likeDao);

                }
            });

            //喜欢按钮
            itemViewHolder.mLikeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进行登录判定，未登录直接登录即可
                    if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
                        likePosition = position;
                        if (!likeDao.isLike(MyApplication.userBean.getId(), musicBean.getSongId())) {
                            //未喜欢，进行喜欢
                            r_a_pPresenter.addLike(musicBean.getSongId());
                        } else {
                            //已经喜欢过，点击取消喜欢
                            r_a_qPresenter.dislike(musicBean.getSongId());
                        }
                    } else {
                        // 跳转到登录界面
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });

            /*设置铃声、闹钟、通知栏、MV*/
            itemViewHolder.mSettingLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMusicBell(musicBean);
                }
            });
            //下载歌曲
            itemViewHolder.mDownLoadLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadMusic(musicBean);
                }
            });


        }
        // Footer row. When the footer is turned off, as for recent play, it is hidden and nothing
        // more is bound.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            if (isShowFootView) {
                footViewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                footViewHolder.itemView.setVisibility(View.GONE);
                return;
            }
            // 根据状态更改footerview
            String status = (musicBeanList == null || musicBeanList.size() < 50) ? NO_MORE : newStatus;
            int stringType = -1;
            // Switching on a String compares with equals. Any other text leaves stringType at -1,
            // so the footer keeps whatever it showed before.
            switch (status) {
                case LOADING_MORE:
                    stringType = 0;
                    break;
                case NO_MORE:
                    stringType = 1;
                    break;
                case NOTWORK_ERROR:
                    stringType = 2;
                    break;
                case LOADING_ERROR:
                    stringType = 3;
                    break;
            }
            switch (stringType) {
                case 0:
                    footViewHolder.mLoadingInfoTextView.setText(newStatus);
                    footViewHolder.mLoadingProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // 没有更多了
                    footViewHolder.mLoadingInfoTextView.setText(newStatus);
                    footViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    //  网络出错
                    footViewHolder.mLoadingInfoTextView.setText(newStatus);
                    footViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
                    break;
                case 3:
                    footViewHolder.mLoadingInfoTextView.setText(newStatus);
                    footViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
            }
        }
        // Ad row. Positions dismissed through the dislike callback are emptied and collapsed to
        // zero height, and they stay that way until clearDeleteFeedList.
        if (holder instanceof FeedVideoAdViewHolder) {
            final FeedVideoAdViewHolder adViewHolder = (FeedVideoAdViewHolder) holder;
            ViewGroup.LayoutParams lp = adViewHolder.containerLayout.getLayoutParams();
            if (mDeleteFeedList.contains(position)) {
                adViewHolder.containerLayout.removeAllViews();
                if (lp.height != 0) {
                    adViewHolder.tipTextView.setVisibility(View.GONE);
                    lp.height = 0;
                    adViewHolder.containerLayout.setLayoutParams(lp);
                }
                return;
            }
            // loadVideoAdSuccess toggles the slot between wrap-content with its tip label and zero
            // height. The height is written only when it actually changes.
            if (loadVideoAdSuccess) {
                if (lp.height == 0) {
                    adViewHolder.tipTextView.setVisibility(View.VISIBLE);
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    adViewHolder.containerLayout.setLayoutParams(lp);
                }
            } else {
                if (lp.height != 0) {
                    adViewHolder.tipTextView.setVisibility(View.GONE);
                    lp.height = 0;
                    adViewHolder.containerLayout.setLayoutParams(lp);
                }
            }
            // The item tag holds the row this holder was last filled for, stored as an Integer and
            // compared by its text. Rebinding the same row keeps the rendered ad instead of taking
            // a new one from the queue.
            boolean isBindView = false;
            if (adViewHolder.itemView.getTag() != null) {
                if (adViewHolder.itemView.getTag().toString().equals(String.valueOf(position))) {
                    isBindView = true;
                }
            }
            if (isBindView) {
                return;
            }
            // Otherwise the old ad view is removed and the next queued ad is taken with poll, so
            // each ad object fills one slot. An empty queue clears the tag so the next bind tries
            // again, and asks the fragment to load ads for this row.
            adViewHolder.containerLayout.removeAllViews();

            if (mFeedVideoData != null && mFeedVideoData.size() > 0) {
                adViewHolder.itemView.setTag(position);
                bindFeedVideoData(adViewHolder, mFeedVideoData.poll(), position);
            } else {
                adViewHolder.itemView.setTag(null);
                //获取视频广告
                if (myBellFragment != null) {
                    myBellFragment.loadFeedVideoListAd(position);
                }
            }
        }
    }

    /**
     * Appends ads to the queue that ad rows consume. A nonzero position rebinds that row so it can
     * take one. Ad rows start at 5, so 0 only fills the queue without a refresh.
     */
    public void addAd(List<TTNativeExpressAd> ad, int position) {
        if (mFeedVideoData == null) {
            mFeedVideoData = new LinkedList<>();
        }
        mFeedVideoData.addAll(ad);
        if (position != 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Creates the queue lazily and ignores a null list. The whole list is refreshed only for the
     * first batch, and only when firstPos is 2; addTxInfoAdData below does the same when firstPos
     * is 1.
     */
    public void addInfoAdData(List<TTFeedAd> tTFeedAdList) {
        if (tTFeedAdList == null) {
            return;
        }
        boolean isNotify = false;
        if (adInfoData == null) {
            adInfoData = new LinkedList<>();
            isNotify = true;
        }
        adInfoData.addAll(tTFeedAdList);

        if (isNotify) {
            if (firstPos == 2) {
                notifyDataSetChanged();
            }
        }
    }

    public void addTxInfoAdData(List<NativeUnifiedADData> data) {
        if (data == null) {
            return;
        }
        boolean isNotify = false;
        if (adTxInfoData == null) {
            adTxInfoData = new LinkedList<>();
            isNotify = true;
        }
        adTxInfoData.addAll(data);
        if (isNotify) {
            if (firstPos == 1) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the given list reference and rebinds everything. addMoreItem and the delete methods
     * later modify this same object, which playMusic also hands to BellPlayMusicService on
     * PLAY_START.
     */
    public void setData(List<MusicBean> musicList) {
        this.musicBeanList = musicList;
        notifyDataSetChanged();
    }

    public List<MusicBean> getData() {
        return this.musicBeanList;
    }

    /**
     * A null page is ignored, and the list must already be set. A page of any size other than 50
     * marks the end. Example with ads on: 50 songs give 57 rows. Adding 50 more gives 100 songs,
     * (100 + 4) / 9 = 11 ads and 112 rows, so 55 rows are inserted at 56.
     */
    public void addMoreItem(List<MusicBean> moreItem) {
        if (moreItem == null) {
            return;
        }
        int positionStart = getItemCount();
        musicBeanList.addAll(moreItem);
        // The new rows go in where the footer was, and the footer moves below them.
        notifyItemRangeInserted(positionStart - 1, getItemCount() - positionStart);
        if (moreItem.size() != 50) {
            setNewStatus(NO_MORE);
        }
    }

    /**
     * item改变,用于播放状态变更
     */
    public void itemChange() {
        // Refreshes the rows whose playing look may have changed. First comes the row last bound
        // as playing, if it is neither the current row nor the one refreshed below as
        // oldPlayingPosition. Then the current row and the previous one are refreshed, and the
        // current row is remembered. Example: old row 3, tap on row 7 with playingPosition2 still
        // 3, so rows 7 and 3 are each refreshed once.
        if (playingPosition2 != -1) {
            if (playingPosition != playingPosition2) {
                if (playingPosition2 != oldPlayingPosition) {
                    notifyItemChanged(playingPosition2);
                }
            }

        }
        notifyItemChanged(playingPosition);

        if (oldPlayingPosition != -1) {
            notifyItemChanged(oldPlayingPosition);
        }
        oldPlayingPosition = playingPosition;
    }

    public String getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(String newStatus) {
        this.newStatus = newStatus;
        // The footer is always the last row.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Row that was current at the previous itemChange call; -1 before the first call.
     */
    public int oldPlayingPosition = -1;

    /**
     * Rebinds the rows of the previous and the current tap, so the old row loses its playing look
     * and the new one gains it.
     */
    public void customNotifyDataSetChanged() {
        notifyItemChanged(oldPlayPosition);
        notifyItemChanged(newPlayPosition);
    }

    /**
     * The last two tapped rows. Both start at 0, so the first tap also rebinds row 0.
     */
    private int oldPlayPosition, newPlayPosition;

    /**
     * A tap on the song the service already holds only adjusts playback and opens the player page.
     * A playing song with a video is paused, a paused audio-only song is continued, and in the
     * other two cases no intent is sent. A tap on any other song starts it.
     */
    private void playMusic(MusicBean musicBean, int position) {
        playingPosition = position;
        oldPlayPosition = newPlayPosition;
        newPlayPosition = position;
        Intent intent3 = new Intent(activity, BellPlayMusicService.class);
        if (BellPlayMusicService.playingId == musicBean.getSongId()) {
            if (BellPlayMusicService.playingFlag && !StringUtil.isEmpty(musicBean.getVideourl())) {
                //暂停播放
                intent3.setAction("PLAY_PAUSE");
            } else if (!BellPlayMusicService.playingFlag && StringUtil.isEmpty(musicBean.getVideourl())) {
                //继续播放
                intent3.setAction("PLAY_CONTINUE");
            }
            if (!StringUtil.isEmpty(intent3.getAction())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent3);
                } else {
                    activity.startService(intent3);
                }
            }
            PlayMusicActivity.startActivity(activity, false);
        } else {
            // PLAY_START carries the list index, not the adapter row, and the service's static
            // fields receive this same list. playingId and loadingFlag are set before the rebind,
            // so the tapped row binds with the spinner and the old row loses its playing look.
            intent3.setAction("PLAY_START");
            intent3.putExtra("position", getMusicPosition(position));
            intent3.putExtra("musicBean", musicBean);
            BellPlayMusicService.mMusicBeanList = musicBeanList;
            // The cast through Serializable stores the same list object, and it throws
            // ClassCastException if the list type is not Serializable.
            BellPlayMusicService.mMusicBeanList2 = (List) ((Serializable) musicBeanList);
            BellPlayMusicService.playingId = musicBean.getSongId();
            BellPlayMusicService.loadingFlag = true;
            this.customNotifyDataSetChanged();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent3);
            } else {
                activity.startService(intent3);
            }
            // Starts the remaining-time timer, which only keeps polling while loadingFlag stays
            // true.
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * 喜欢成功回调
     */
    public void likeSuccess() {
        //喜欢成功，改变状态
        if (MyApplication.userBean == null) {
            return;
        }
        // likePosition is the row recorded at the like request, and the bounds check skips the
        // local update if the list has since shrunk. The like is written to LikeDao so the next
        // bind highlights the heart; the count is raised in memory only.
        int pos = getMusicPosition(likePosition);
        if (musicBeanList != null && musicBeanList.size() > pos) {
            MusicBean musicBean = musicBeanList.get(pos);
            likeDao.insertLike(MyApplication.userBean.getId(), musicBean.getSongId());
            musicBean.setLoveTimes(musicBean.getLoveTimes() + 1);
        }
        // The row is rebound even when the update was skipped. Then two broadcasts notify
        // listeners of the like and of the play bar.
        notifyItemChanged(likePosition);
        if (activity != null) {
            activity.sendBroadcast(new Intent("BC_LIKE_NOTICE"));
            //对播放器喜欢的处理
            activity.sendBroadcast(new Intent("BC_LIKE_PLAY_BAR"));
        }


    }

    /**
     * 取消喜欢成功回调
     */
    public void likeCancelSuccess() {
        // Mirror of likeSuccess: it removes the LikeDao record, lowers the in-memory count by one
        // and sends the two cancel broadcasts.
        if (MyApplication.userBean == null) {
            return;
        }
        //取消喜欢成功，改变状态
        int pos = getMusicPosition(likePosition);
        if (musicBeanList != null && musicBeanList.size() > pos) {
            MusicBean musicBean = musicBeanList.get(pos);
            likeDao.cancelLike(MyApplication.userBean.getId(), musicBean.getSongId());
            musicBean.setLoveTimes(musicBean.getLoveTimes() - 1);
        }
        notifyItemChanged(likePosition);

        if (activity != null) {
            activity.sendBroadcast(new Intent("BC_LIKE_CANCEL_NOTICE"));
            //对播放器喜欢的处理
            activity.sendBroadcast(new Intent("BC_LIKE_CANCEL_PLAY_BAR"));
        }
    }

    /**
     * Holds the views of one music row, looked up once per inflation. The share trigger is the
     * iv_more_icon image, and the like, setting and download controls are TextViews.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private LoopScrollText tv_title;
        private TextView tv_long, tv_number;
        private ImageView iv_play_shadow;
        private TextView tv_info, mTvPlacedTop;
        private ImageView iv_play_img, iv_video_icon;

        private ProgressBar bar_loading;
        private TextView tv_popularity;
        private ImageView mShareLinearLayout;
        private TextView mLikeLinearLayout;
        private TextView mSettingLinearLayout;
        private TextView mDownLoadLinearLayout;
        private TextView tv_new_flag, tv_hot_flag, tv_video_flag;
        private FrameLayout fl_head;
        private LinearLayout ll_audio_info, ll_audio_function;
        private ImageView fl_play_icon_show;
        private ImageView uploadTimeIcon;
        private TextView uploadTimeTextView;
        private ImageView ivDownloadTip;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_title = (LoopScrollText) itemView.findViewById(R.id.tv_title);
            tv_long = (TextView) itemView.findViewById(R.id.tv_long);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            iv_play_shadow = (ImageView) itemView.findViewById(R.id.iv_play_shadow);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            iv_play_img = (ImageView) itemView.findViewById(R.id.iv_play_img);
            bar_loading = (ProgressBar) itemView.findViewById(R.id.bar_loading);

            tv_popularity = (TextView) itemView.findViewById(R.id.tv_popularity);
            mShareLinearLayout = (ImageView) itemView.findViewById(R.id.iv_more_icon);
            mLikeLinearLayout = (TextView) itemView.findViewById(R.id.llt_like);
            mSettingLinearLayout = (TextView) itemView.findViewById(R.id.llt_setting);
            mDownLoadLinearLayout = (TextView) itemView.findViewById(R.id.llt_downLoad);
            tv_new_flag = (TextView) itemView.findViewById(R.id.tv_new_flag);
            tv_hot_flag = (TextView) itemView.findViewById(R.id.tv_hot_flag);
            tv_video_flag = (TextView) itemView.findViewById(R.id.tv_video_flag);
            fl_head = itemView.findViewById(R.id.fl_head);
            ll_audio_info = itemView.findViewById(R.id.ll_audio_info);
            ll_audio_function = itemView.findViewById(R.id.ll_audio_function);
            fl_play_icon_show = itemView.findViewById(R.id.iv_play_icon);
            uploadTimeIcon = itemView.findViewById(R.id.uploadTimeIcon);
            uploadTimeTextView = itemView.findViewById(R.id.uploadTimeTextView);
            mTvPlacedTop = itemView.findViewById(R.id.tv_placed_top);
            iv_video_icon = itemView.findViewById(R.id.iv_video_icon);
            ivDownloadTip = itemView.findViewById(R.id.ivDownloadTip);
        }
    }

    /**
     * Completes an upload delete, using the deletePosition stored by the confirm dialog in
     * deleteMusic. The row leaves both the adapter and the list, the local record with that file
     * name is marked not uploaded, and the rows below are rebound. Any exception is printed and
     * swallowed. Dismissing the progress popup is left to cancelDeletingFlag.
     */
    public void deleteUploadSuccess() {
        if (musicBeanList == null) {
            return;
        }
        //删除成功，改变状态
        try {
            int pos = getMusicPosition(deletePosition);
            notifyItemRemoved(deletePosition);
            String musicName = musicBeanList.remove(pos).getAudioName();
            if (localMusicDao != null && localMusicDao.findThisMusicIsUploadedByName(musicName)) {
                localMusicDao.updateFalseStateByName(musicName);
            }
            notifyItemRangeChanged(deletePosition, musicBeanList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter row chosen in the upload delete dialog; deleteUploadSuccess reads it.
     */
    private int deletePosition;

    /**
     * Closes the progress popup of an upload delete. It does nothing for adapters from the first
     * constructor, which have no popup.
     */
    public void cancelDeletingFlag() {
        if (waitingPopupWindow != null) {
            waitingPopupWindow.dismiss();
        }
    }

    /**
     * After storage permission is granted, a song already saved as its name plus .m4a in the
     * download folder is skipped with a toast. Otherwise DownloadMusicService is asked to download
     * it as a local file, with the ringtone, notification and alarm flags off. On denial a dialog
     * offers the permission settings.
     */
    @Override
    public void downloadMusic(MusicBean musicBean) {
        PermissionUtil.ApplyForPermission(activity, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                File file = new File(AppConstants.DOWNLOAD_PATH(), musicBean.getAudioName() + ".m4a");
                if (file.exists()) {
                    TipsUtils.TipsToastShort("歌曲已缓存");
                    return;
                }
                Intent intent2 = new Intent(activity, DownloadMusicService.class);
                intent2.putExtra("musicBean", musicBean);
                intent2.putExtra("isRingtone", false);
                intent2.putExtra("isNotify", false);
                intent2.putExtra("isAlarm", false);
                intent2.putExtra("isLocal", true);
                intent2.setAction("AC_READY_TO_DOWNLOAD");
                activity.startService(intent2);
            }

            @Override
            public void onDenied() {
                if (activity == null) {
                    return;
                }
                DialogUtil.showSureDialog(activity, "需要授予存储权限才能使用该功能",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtil.gotoPermission(activity, 1);
                            }
                        });
            }
        });
    }

    /**
     * Asks for storage and phone-state permissions. If only phone state is refused, storage alone
     * is enough to open the setting popup. From Android M, the app must first be allowed to write
     * system settings; otherwise a dialog sends the user to that screen, and the result returns to
     * the activity under REQUEST_CODE_WRITE_SETTINGS.
     */
    @Override
    public void setMusicBell(MusicBean musicBean) {
        final String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        PermissionUtil.ApplyForPermission(activity, permission, new PermissionCallBack() {
            @Override
            public void onGranted() {
                if (mSettingMusicPopupWindow == null) {
                    mSettingMusicPopupWindow = new SettingMusicPopupWindow(activity);
                }
                mSettingMusicPopupWindow.showBean(musicBean);
            }

            @Override
            public void onDenied() {
                if (activity == null) {
                    return;
                }
                if (!PermissionUtil.hasPermissions(activity, Permission.Group.STORAGE)) {
                    DialogUtil.showSureDialog(activity, "需要授予存储权限才能使用该功能",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionUtil.gotoPermission(activity, 1);
                                }
                            });
                } else {
                    if (mSettingMusicPopupWindow == null) {
                        mSettingMusicPopupWindow = new SettingMusicPopupWindow(activity);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(activity)) {
                            DialogUtil.showSureDialog3(activity, "设置手机铃声，需允许修改系统设置权限",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                                            activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_WRITE_SETTINGS);
                                        }
                                    });
                        } else {
                            mSettingMusicPopupWindow.showBean(musicBean);
                        }
                    } else {
                        mSettingMusicPopupWindow.showBean(musicBean);
                    }
                }

            }
        });
    }

    /**
     * Popup counterpart of the row's like button. It stores the row for the success callbacks and
     * picks like or dislike from LikeDao. It does not check login first, so MyApplication.userBean
     * must already be set.
     */
    @Override
    public void likeMusic(int type, int position, int songId) {
        likePosition = position;
        if (!likeDao.isLike(MyApplication.userBean.getId(), songId)) {
            //没有喜欢过，进行喜欢量+1
            r_a_pPresenter.addLike(songId);
        } else {
            //已经喜欢过，点击取消喜欢
            r_a_qPresenter.dislike(songId);
        }
    }

    /**
     * Type 3, recent play, deletes at once from play history, the list and the adapter, then
     * rebinds the rows below. Type 4, own uploads, needs a user, the presenter and localMusicDao.
     * It asks for confirmation, then shows the progress popup and stores the row before the
     * asynchronous delete that deleteUploadSuccess completes. Other types do nothing.
     */
    @Override
    public void deleteMusic(int type2, int position, int songId, String musicName) {

        if (3 == type2) {
            if (musicBeanList == null) {
                return;
            }
            if (playHistoryDao == null) {
                playHistoryDao = new PlayHistoryDaoImpl(activity);
            }
            playHistoryDao.deleteMusicInfo(songId);
            notifyItemRemoved(position);
            musicBeanList.remove(position);
            notifyItemRangeChanged(position, musicBeanList.size());
        } else if (4 == type2) {
            //"我的"从上传删除
            if (MyApplication.userBean == null || r_a_iPresenter == null || localMusicDao == null) {
                return;
            }
            DialogUtil.showSureDialog(activity, Util.msg(R.string.text_delete_this_upload_music),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            waitingPopupWindow.show();
                            deletePosition = position;
                            r_a_iPresenter.delete(songId, "");
                        }
                    });
        }
    }

    /**
     * Pin action from the popup; it passes 0 where the row long press passes 1. Adapters without
     * r_a_iPresenter ignore it.
     */
    @Override
    public void setTopMusic(int songId) {
        if (r_a_iPresenter == null) {
            return;
        }
        r_a_iPresenter.setTopOperation(songId, 0);
    }

    /**
     * Wires a queued express ad to a slot. The rendered view fills the slot in onRenderSuccess,
     * and download events are only logged. The dislike callback is attached before render starts.
     * A null ad leaves the slot empty.
     */
    private void bindFeedVideoData(final FeedVideoAdViewHolder adViewHolder, TTNativeExpressAd ad, int pos) {
        if (ad == null) {
            return;
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.LogE("===》", "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.LogE("===》", msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.LogE("===》", "渲染成功");
                // Clearing first keeps the slot from ever holding two ad views.
                adViewHolder.containerLayout.removeAllViews();
                adViewHolder.containerLayout.addView(view);
            }
        });

        //注册下载监听器
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtils.LogE("===》", "未开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.LogE("===》", "下载中回调");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.LogE("===》", "下载暂停回调");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.LogE("===》", "下载失败回调");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtils.LogE("===》", "下载完成回调");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtils.LogE("===》", "安装完成回调");
            }
        });


        //在这儿对dislike进行处理
        bindDislike(ad, adViewHolder, pos);
        //渲染广告
        ad.render();
    }

    /**
     * Choosing a dislike reason drops the ad from the queue and records the row so later binds
     * collapse it. It also clears the tag and rebinds all rows. The callback is registered only
     * when the host activity is a CelebrityHomeActivity.
     */
    private void bindDislike(final TTNativeExpressAd ad, final FeedVideoAdViewHolder adViewHolder, final int pos) {
        TTAdDislike.DislikeInteractionCallback callback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                mFeedVideoData.remove(ad);
                mDeleteFeedList.add(pos);
                adViewHolder.itemView.setTag(null);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                LogUtils.LogE("", "点击取消 ");
            }
        };
        if (activity instanceof CelebrityHomeActivity) {
            ad.setDislikeCallback(activity, callback);
        }
    }

    /**
     * Adapter rows of dismissed ads; onBindViewHolder collapses any ad row listed here.
     */
    private List<Integer> mDeleteFeedList = new ArrayList<>();

    /**
     * Turning off change animations makes notifyItemChanged rebind rows in place without a
     * cross-fade, and the playing rows are refreshed on every tap and state change. The cast
     * assumes the RecyclerView's animator is a SimpleItemAnimator, as the default one is.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);
    }
}
