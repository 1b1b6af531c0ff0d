/*
 * Drives a mixed RecyclerView feed of song rows, video rows, optional header strips (recommended
 * tabs, child tabs, user ranking), express feed ads and a loading footer. Adapter positions are
 * turned into song indices by matching arithmetic in getItemCount, getItemViewType and
 * getMusicPosition, which all depend on headType (set by setShowTabStyle) and the ad switch read
 * once in the constructor. Playback state is read from static fields of BellPlayMusicService, and
 * a handler loop redraws the remaining time on the playing row once a second. Likes go out through
 * the two presenters and come back through likeSuccess or likeCancelSuccess, which use the stored
 * likePosition. Ads queued by addAd are taken one per ad row at bind time, and rows the user
 * dismissed collapse to zero height.
 */
package com.evsavex.bell.adapter;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.holder.FeedVideoAdViewHolder;
import com.evsavex.bell.adapter.holder.FootViewHolder;
import com.evsavex.bell.adapter.holder.VideoForeViewHolder;
import com.evsavex.bell.adapter.holder.VideoGridViewHolder;
import com.evsavex.bell.adapter.holder.VideoLineViewHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.R_A_MBean;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.DownloadBeanDao;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.impl.DownloadBeanDaoImpl;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.ui.activity.CelebrityActivity;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.ui.activity.PlayVideoActivity;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.RecommendFragment;
import com.evsavex.bell.ui.popupWindow.CmtPopupWindow;
import com.evsavex.bell.ui.popupWindow.SettingMusicPopupWindow;
import com.evsavex.bell.ui.popupWindow.ShareMusicPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.PopMoreEventsView;
import com.evsavex.bell.widget.HorizontalItemDecoration;
import com.evsavex.bell.widget.LoopScrollText;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Also serves as the PopMoreEventsView for its popups, so download, ringtone and like actions
 * chosen there come back to the methods near the end of this class.
 */
public class MusicListRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PopMoreEventsView {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     * ITEM_VIEW_1 to ITEM_VIEW_3 match the tabStyle values 1 to 3 one for one.
     */
    private static final int ITEM_VIEW_1 = 1;
    private static final int ITEM_VIEW_2 = 2;
    private static final int ITEM_VIEW_3 = 3;
    private static final int VIDEO_LINE = 11;    //视频带前置视频
    private static final int AD_VIEW_OLD = 5;
    private static final int FOOT_VIEW = 4;
    private static final int AD_VIEW_GRID = 7;
    private static final int FUNCTION_VIEW = 8;
    private static final int CHILD_TAB_VIEW = 9;
    private static final int FUNCTION_USER_VIEW = 10;

    private FragmentActivity activity;
    private LayoutInflater layoutInflater;
    private LikeDao likeDao;
    private DownloadBeanDao downloadBeanDao;

    private R_A_PPresenter r_a_pPresenter;
    private R_A_QPresenter r_a_qPresenter;

    /**
     * When true, ad rows get WRAP_CONTENT height and show their tip text. When false, they
     * collapse to zero height, but binding still goes on to fill them.
     */
    public boolean loadVideoAdSuccess = true;

    /**
     * Picks the song row layout: 1 gives list rows, 2 gives grid cells, 3 gives large video rows.
     * The value 2 also makes the header and footer span the whole width in a staggered grid.
     */
    private int tabStyle;
    private List<MusicBean> musicBeanList;
    /**
     * Footer text. onBindViewHolder switches on it by exact string, so any value set must equal
     * one of the four case labels there, or the footer keeps whatever it showed before.
     */
    private String newStatus = "努力加载中↖(^ω^)↗";
    /**
     * Cell width for grid rows. It is the screen width minus the pixel value ScreenUtil gives for
     * 18dp, halved. For example, 1080 and 54 give 513.
     */
    public int videoGridItemWidth;

    //是否显示广告
    private boolean isAdapterShowAd;
    /**
     * Adapter position of the playing row, taken from the last bind that matched the playing song
     * or from the last row click. -1 means none has been seen yet.
     */
    public int playingPosition = -1;
    /**
     * Set only when a row bound as the playing one. itemChange compares it with playingPosition to
     * find a stale highlighted row.
     */
    public int playingPosition2 = -1;

    /**
     * Holds adapter positions, not song indices. Any ad row bound at a listed position is
     * collapsed until clearDeleteFeedList empties the list.
     */
    private List<Integer> mDeleteFeedList = new ArrayList<>();//保存不喜欢的feed视频索引
    /**
     * Queue of ads waiting for a row. It stays null until the first addAd, and each ad row bind
     * polls one ad out of it.
     */
    private LinkedList<TTNativeExpressAd> mFeedVideoData;

    /**
     * Holder of the row last bound as the playing song. The handler writes the remaining time into
     * its duration text.
     */
    private ItemViewHolder allHolder;
    /**
     * Message 1 drives a once-a-second loop. While the service is loading, it only reschedules.
     * While playing, it writes durationTime minus currentTime into allHolder and reschedules. When
     * neither flag is set, the loop stops. For example, 30000 and 12000 pass 18000 to
     * TimeUtil.getTime.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if (BellPlayMusicService.loadingFlag) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    if (BellPlayMusicService.playingFlag) {
                        if (allHolder == null) {
                            return;
                        }
                        int longTime = BellPlayMusicService.durationTime - BellPlayMusicService.currentTime;
                        String time = TimeUtil.getTime(longTime);
                        allHolder.tv_long.setText(time);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }

                }

            }
        }
    };

    //0-正常信息流  1-带顶部TAB的信息流  2-带子TAB的信息流
    private int headType = 0;
    /**
     * Position from which getMusicPosition starts subtracting ad rows. It is 5 without a header
     * and 6 with one, and setShowTabStyle keeps it in step with headType.
     */
    private int limitNumber = 6;

    /**
     * Used to request more ads when the queue is empty and to host the dislike dialog. When both
     * fragments are set, recomFragment takes precedence in each case.
     */
    private BaseMusicListFragment baseFragment;
    private RecommendFragment recomFragment;

    /**
     * Child tab entries. A non-empty list gives headType 2, and ChildTabAdapter receives it on its
     * first creation.
     */
    private List<TabBean.SubtabsBean> stbList;
    /**
     * Data for the user ranking strip. That header stays empty until setUserRankData supplies a
     * list.
     */
    private List<R_A_MBean> userRankList;

    /**
     * Selection passed to ChildTabAdapter when it is created. ctOldPosition and ctNewPosition name
     * the two tabs refreshed on later binds of the child tab header.
     */
    public int selectId = 0;
    public int ctOldPosition = 0;
    public int ctNewPosition = 0;

    /**
     * Created lazily on the first bind of the child tab header, then reused, so later binds only
     * refresh the changed tabs.
     */
    public ChildTabAdapter childTabAdapter;
    public RecommendedTabAdapter recommendedTabAdapter = new RecommendedTabAdapter();
    public UserRankingAdapter userRankingAdapter;
    private SettingMusicPopupWindow mSettingMusicPopupWindow;
    private ShareMusicPopupWindow mShareMusicPopupWindow;
    private CmtPopupWindow cmtPopupWindow;
    /**
     * Raised by setUserRankData and lowered by the next bind of the ranking header, so each new
     * list triggers exactly one full refresh of the inner adapter.
     */
    private boolean isRefreshUserRank = false;

    //因为点赞数要涉及到刷新效率，所以刷新指定控件
    public int oldPlayingPosition = -1;
    /**
     * Adapter position of the row whose like was requested last. The like result methods map it
     * back to a song index.
     */
    private int likePosition = -1;
    /**
     * Video row that started the pending like, if any. The like result methods update it directly
     * and then clear it. A null value makes them notify likePosition instead.
     */
    private VideoLineViewHolder videoLineViewHolder;
    /**
     * Data handed whole to each video header row, which selects its own entries from it.
     */
    private List<MusicBean> videoList;
    /**
     * Creates both DAOs on the activity and reads MyApplication.isShowAd once. Later changes to
     * that flag do not reach an existing adapter.
     */
    public MusicListRecAdapter(FragmentActivity activity,
                               R_A_PPresenter r_a_pPresenter,
                               R_A_QPresenter r_a_qPresenter) {
        this.r_a_pPresenter = r_a_pPresenter;
        this.r_a_qPresenter = r_a_qPresenter;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
        likeDao = new LikeDaoImpl(activity);
        downloadBeanDao = new DownloadBeanDaoImpl(activity);
        // Two columns with the gutter removed, e.g. 1080 px minus 54 px, halved, is 513 px per
        // cell.
        videoGridItemWidth = (ScreenUtil.getWidthPX(activity) - ScreenUtil.dip2px(activity, 18f)) / 2;
        isAdapterShowAd = MyApplication.isShowAd;

    }

    /**
     * Does not notify. Collapsed ad rows come back only when they are bound again.
     */
    public void clearDeleteFeedList() {
        if (mDeleteFeedList != null) {
            mDeleteFeedList.clear();
        }
    }

    public void addBaseFragment(BaseMusicListFragment baseMusicListFragment) {
        this.baseFragment = baseMusicListFragment;
    }

    /**
     * When set, this fragment takes precedence over baseFragment for loading ads and for the
     * dislike dialog.
     */
    public void addRecomFragment(RecommendFragment recomFragment) {
        this.recomFragment = recomFragment;
    }


    /**
     * Sets the layout mode without notifying, so the new counts apply from the next setData or
     * notify call. Non-empty child tabs give headType 2 whatever the token is. With no child tabs,
     * the token "rec" gives 1, and anything else, including null, gives 0.
     */
    public void setShowTabStyle(int tabStyle, List<TabBean.SubtabsBean> stbList, String token) {
        this.tabStyle = tabStyle;
        this.stbList = stbList;
        if (stbList != null && stbList.size() > 0) {
            headType = 2;
        } else if ("rec".equals(token)) {
            headType = 1;
        } else {
            headType = 0;
        }
        limitNumber = (headType == 0) ? 5 : 6;

    }

    /**
     * 获取在当前size数据中 广告占有的格式数目
     *
     * @param size
     * @return
     */
    private int getAdCount(int size) {
        // Counts the ad rows that size songs produce. With ads off, this count is 0, though
        // getItemCount still adds video rows for headType 1.
        if (isAdapterShowAd) {
            // With the top tab header, fewer than 4 songs give no ad, and one more ad follows
            // every 10 songs. Sizes 4 and 13 give 1, and 14 gives 2.
            if (headType == 1) {
                //前四个视图广告一般不会出现
                if (size < 4) {
                    return 0;
                }
                return (size - 4) / 10 + 1;
            }

            // The header row counts toward the first 5 positions. With headType 2, four songs
            // already reach 5 and give (4+4+1)/9 = 1 ad.
            if (size + (headType != 0 ? 1 : 0) < 5) {
                return 0;
            }
            // Ad slots sit every ten positions, so nine songs lie between two ads. With headType 0,
            // a size of 5 gives (5+4)/9 = 1, and size 26 gives 3.
            return (size + 4 + (headType != 0 ? 1 : 0)) / 9;
        } else {
            return 0;
        }
    }

    /**
     * 根据当前点击的item位置，获取当前所点击的音乐所对应的列表位置
     *
     * @param itemPosition
     * @return
     */
    private int getMusicPosition(int itemPosition) {
        // Undoes the row layout to find a song index by subtracting the ad or video rows before
        // itemPosition and then the header rows. Callers pass only positions of song rows, because
        // ad, video and header positions have no song of their own.
        int adCount = 0;
        if (isAdapterShowAd) {
            // For example, position 8 gives 8/6 = 1 extra row. Subtracting that row and the two
            // headers leaves song 5.
            if (headType == 1) { //带顶部TAB的信息流
                adCount = itemPosition / 6;
            } else if (itemPosition >= limitNumber) {
                // With headType 0, position 6 gives (0)/10+1 = 1 ad, so it is song 5. Position 4
                // is below limitNumber and stays song 4.
                adCount = (itemPosition - 6) / 10 + 1;
            }
        } else {//不显示广告位
            // Without ads, only the top tab layout has extra rows, the video rows. Position 13
            // gives (12)/6 = 2 of them, and subtracting the two headers leaves song 9.
            adCount = headType == 1 && itemPosition > 7 ? (itemPosition - 1) / 6 : 0;
        }
        //减去广告数量
        int musicPosition = itemPosition - adCount;
        //减去头部视图数目
        musicPosition = musicPosition - (headType != 0 ? 1 : 0) - (headType == 1 ? 1 : 0);
        // Can be negative or past the list end for positions that are not song rows. Callers index
        // musicBeanList with it directly.
        return musicPosition;
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 songs, so an adapter without data still shows the footer row.
        int musicCount = musicBeanList != null ? musicBeanList.size() : 0;
        int fCount = 0;
        // Adds the video rows of the top tab layout. With ads and 20 songs, (20-9)/10+1 = 2.
        // Without ads and 20 songs, (20-6)/5+1 = 3.
        if (headType == 1) {
            if (isAdapterShowAd && musicCount >= (7 + 2)) {
                int adCount = (musicCount - 9) / 10 + 1;
                fCount += adCount;
            } else if (!isAdapterShowAd && musicCount >= 6) {
                int adCount = (musicCount - 6) / 5 + 1;
                fCount += adCount;
            }
        }
        // Songs, ads, one footer, video rows, then one header row for headType 1 or 2 and a second
        // one for headType 1. For example, headType 1 with ads and 20 songs gives 20+2+1+2+2 = 27.
        return musicCount + getAdCount(musicCount) + 1 + fCount
                + (headType != 0 ? 1 : 0) + (headType == 1 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs first, so the last position is always the footer even when an ad or
        // video formula also matches it.
        if ((position + 1) == getItemCount()) {
            return FOOT_VIEW;
        } else if (position == 0 && headType == 1) {
            return FUNCTION_VIEW;
        } else if (position == 0 && headType == 2) {
            return CHILD_TAB_VIEW;
        } else if (position == 1 && headType == 1) {
            return FUNCTION_USER_VIEW;
        }
        //针对跟头部TAB的广告信息流展示
        else if (isAdapterShowAd && headType == 1 && (position - 5) % 12 == 0) {
            return AD_VIEW_OLD;
        }
        //针对正常信息流广告展示
        else if (isAdapterShowAd && headType != 1 && (position - 5) % 10 == 0) {
            return AD_VIEW_OLD;
        }
        //针对跟头部TAB的视频信息流展示
        else if (isAdapterShowAd && headType == 1 && (position - 11) % 12 == 0) {
            return VIDEO_LINE;
        }
        //针对跟头部TAB的视频信息流展示
        else if (!isAdapterShowAd && headType == 1 && (position - 7) % 6 == 0) {
            return VIDEO_LINE;
        }

        // Every other position is a song row chosen by tabStyle. tabStyle must be 1, 2 or 3 for
        // such rows to get a type that onCreateViewHolder handles.
        if (1 == tabStyle) {
            return ITEM_VIEW_1;
        } else if (2 == tabStyle) {
            return ITEM_VIEW_2;
        } else if (3 == tabStyle) {
            return ITEM_VIEW_3;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated with attachToRoot false, because RecyclerView attaches item
        // views itself.
        if (viewType == ITEM_VIEW_1) {
            return new ItemViewHolder(layoutInflater.inflate(R.layout.adapter_base_music_list_item,
                    parent, false));
        } else if (viewType == ITEM_VIEW_2) {
            View itemView = layoutInflater.inflate(R.layout.item_video_grid, parent, false);
            return new VideoGridViewHolder(itemView);
        } else if (viewType == ITEM_VIEW_3) {
            View itemView = layoutInflater.inflate(R.layout.item_video_line, parent, false);
            return new VideoLineViewHolder(itemView);
        } else if (viewType == VIDEO_LINE) {
            View itemView = layoutInflater.inflate(R.layout.item_video_fore, parent, false);
            return new VideoForeViewHolder(itemView);
        } else if (viewType == FUNCTION_VIEW) {
            View view = layoutInflater.inflate(R.layout.item_rec_function, parent, false);
            return new RecFunctionViewHolder(view);
        } else if (viewType == CHILD_TAB_VIEW) {
            View view = layoutInflater.inflate(R.layout.item_tab_function, parent, false);
            return new ChildTabViewHolder(view);
        } else if (viewType == FUNCTION_USER_VIEW) {
            View view = layoutInflater.inflate(R.layout.item_user_ranking, parent, false);
            return new UserRankingViewHolder(view);
        }
        //原生视频广告类型
        else if (viewType == AD_VIEW_GRID || viewType == AD_VIEW_OLD) {
            View itemView = layoutInflater.inflate(R.layout.item_ad_template, parent, false);
            return new FeedVideoAdViewHolder(itemView);
        } else if (viewType == FOOT_VIEW) {
            View itemView = layoutInflater.inflate(R.layout.adapter_base_music_list_foot,
                    parent, false);
            return new FootViewHolder(itemView);
        }
        return null;
    }

    //瀑布流中头部和底部视图占满整行
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only the grid style needs this step. Position 0 spans the full width only when child
        // tabs exist, and the footer always does.
        super.onViewAttachedToWindow(holder);
        if (MusicListRecAdapter.ITEM_VIEW_2 == tabStyle) {
            int position = holder.getLayoutPosition();
            if ((position == 0 && null != stbList && stbList.size() > 0)
                    || position == (getItemCount() - 1)) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Under any other layout manager the params are of a different class, and nothing
                // changes.
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class rather than the view type. The footer and ad checks further
        // down are separate ifs, not else branches.
        if (holder instanceof RecFunctionViewHolder) {
            RecFunctionViewHolder functionViewHolder = (RecFunctionViewHolder) holder;
            // The tab adapter gets the activity on every bind. Its layout manager and adapter are
            // attached only once, guarded by the flag stored on that shared adapter.
            recommendedTabAdapter.setActivity(activity);
            if (!recommendedTabAdapter.isSetAdapter) {
                recommendedTabAdapter.isSetAdapter = true;
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                functionViewHolder.rv_recommended_tab.setLayoutManager(layoutManager);
                functionViewHolder.rv_recommended_tab.setAdapter(recommendedTabAdapter);
            }
        } else if (holder instanceof ChildTabViewHolder) {
            ChildTabViewHolder childTabViewHolder = (ChildTabViewHolder) holder;
            // On first bind the strip is built and, if the selected tab is past index 3, scrolled
            // to it. Later binds only redraw the old and new selected tabs.
            if (childTabAdapter == null) {
                childTabAdapter = new ChildTabAdapter(activity, stbList, baseFragment);
                childTabAdapter.selectId = selectId;
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                childTabViewHolder.rv_child_tab.setLayoutManager(layoutManager);
                childTabViewHolder.rv_child_tab.addItemDecoration(new HorizontalItemDecoration(1, 20, activity));
                childTabViewHolder.rv_child_tab.setAdapter(childTabAdapter);
                if (ctNewPosition > 3) {
                    layoutManager.scrollToPositionWithOffset(ctNewPosition, 0);
                    layoutManager.setStackFromEnd(true);
                }
            } else {
                childTabAdapter.notifyItemChanged(ctOldPosition);
                childTabAdapter.notifyItemChanged(ctNewPosition);
            }
        } else if (holder instanceof UserRankingViewHolder) {
            UserRankingViewHolder userRankingViewHolder = (UserRankingViewHolder) holder;
            // The ranking strip stays empty until setUserRankData supplies a list. After that,
            // each new list is shown by one notifyDataSetChanged.
            if (userRankList == null) {
                return;
            }

            if (userRankingAdapter == null) {
                userRankingAdapter = new UserRankingAdapter(activity, userRankList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                userRankingViewHolder.rv_user_rank.setLayoutManager(layoutManager);
                userRankingViewHolder.rv_user_rank.setAdapter(userRankingAdapter);
            } else if (isRefreshUserRank) {
                isRefreshUserRank = false;
                userRankingAdapter.notifyDataSetChanged();
            }
        }
        else if (holder instanceof VideoForeViewHolder) {
            VideoForeViewHolder videoForeViewHolder = (VideoForeViewHolder) holder;
            // Passes the adapter position and the whole video list, and the holder chooses its
            // content from both.
            videoForeViewHolder.handleVideoData(isAdapterShowAd, position, videoList, activity);
        }
        else if (holder instanceof VideoGridViewHolder) {
            // Takes the song for this grid cell. A null entry leaves the cell as it was recycled.
            int musicPosition = getMusicPosition(position);
            MusicBean musicBean = musicBeanList.get(musicPosition);
            if (musicBean == null) {
                return;
            }
            VideoGridViewHolder videoGridViewHolder = (VideoGridViewHolder) holder;
            videoGridViewHolder.setImageThumb(musicPosition, musicBean, activity, videoGridItemWidth, this);
            // Loads the uploader avatar from IMG_DOMAIN plus the "-min" suffix, with a grey color
            // as placeholder and error image.
            Glide.with(activity)
                    .load(MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar() + "-min")
                    .error(R.color.color_EEEEEE)
                    .placeholder(R.color.color_EEEEEE)
                    .into(videoGridViewHolder.iv_head_image);
            videoGridViewHolder.tv_nikename.setText(musicBean.getNickname());
            videoGridViewHolder.tv_number.setText(IntChangeToKB.rqConvert(musicBean.getPopularity()));
            videoGridViewHolder.tv_video_name.setText(musicBean.getAudioName());

        } else if (holder instanceof VideoLineViewHolder) {
            int musicPosition = getMusicPosition(position);
            MusicBean musicBean = musicBeanList.get(musicPosition);
            if (musicBean == null) {
                return;
            }
            VideoLineViewHolder videoLineViewHolder = (VideoLineViewHolder) holder;
            // Hands likeDao, this adapter and headType to the holder, which fills the row itself.
            videoLineViewHolder.updateVideoLineData(musicBean, activity, position,
                    this, likeDao, headType);

        }else if (holder instanceof ItemViewHolder) {
            ItemViewHolder mHolder = (ItemViewHolder) holder;
            // A recycled holder may have shown the playing song, so every view the playing branch
            // toggles is first reset to its idle state.
            mHolder.ll_audio_function.setVisibility(View.GONE);
            mHolder.mShareLinearLayout.setVisibility(View.GONE);
            mHolder.ll_audio_info.setVisibility(View.VISIBLE);
            mHolder.tv_long.setVisibility(View.GONE);
            mHolder.iv_play_shadow.setVisibility(View.GONE);
            mHolder.bar_loading.setVisibility(View.GONE);
            // Sets the empty heart first, and the liked heart replaces it further down when the
            // user has liked this song.
            mHolder.mLikeLinearLayout.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.ic_list_heart0604), null, null, null);
            MusicBean bean = musicBeanList.get(getMusicPosition(position));
            String audioName = bean.getAudioName();
            // Drops ".mp3" from the shown title, so "song.mp3" shows as "song".
            if (audioName.contains(".mp3")) {
                mHolder.tv_title.setText(audioName.replace(".mp3", ""));
            } else {
                mHolder.tv_title.setText(audioName);
            }
            mHolder.tv_info.setText(bean.getNickname());

            // Shows the video thumbnail from VIDEO_DOMAIN when the song has one, and otherwise the
            // uploader avatar, both with the "-big" suffix.
            if (!StringUtil.isEmpty(bean.getVideothumb())) {
                Glide.with(activity).load(MyOkHttpUtils.VIDEO_DOMAIN + bean.getVideothumb() + "-big")
                        .error(R.color.color_EEEEEE)
                        .placeholder(R.color.color_EEEEEE)
                        .into(mHolder.iv_play_img);
            } else {
                Glide.with(activity).load(MyOkHttpUtils.IMG_DOMAIN + bean.getAvatar() + "-big")
                        .error(R.color.color_EEEEEE)
                        .placeholder(R.color.color_EEEEEE)
                        .into(mHolder.iv_play_img);
            }

            // Shows the download marker when the DAO holds a record for this song id.
            if (downloadBeanDao.findThisDownloadBean(bean.getSongId()) != null) {
                mHolder.ivDownloadTip.setVisibility(View.VISIBLE);
            } else {
                mHolder.ivDownloadTip.setVisibility(View.GONE);
            }


            String upTime = bean.getUpLoadTime();
            // The new marker needs an upload time that TimeUtil.isRecentLyData accepts. A null
            // time hides it.
            if (upTime == null || !TimeUtil.isRecentLyData(upTime)) {
                mHolder.tv_new_flag.setVisibility(View.GONE);
            } else {
                mHolder.tv_new_flag.setVisibility(View.VISIBLE);
            }
            int popularity = bean.getPopularity();
            // Popularity of 10000 or more shows the hot marker, and 9999 hides it.
            if (popularity >= 10000) {
                mHolder.tv_hot_flag.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_hot_flag.setVisibility(View.GONE);
            }
            // A popularity of 0 hides the text.
            if (popularity != 0) {
                mHolder.tv_popularity.setVisibility(View.VISIBLE);
                String s = "人气" + IntChangeToKB.rqConvert(popularity);
                mHolder.tv_popularity.setText(s);
            } else {
                mHolder.tv_popularity.setVisibility(View.GONE);
                mHolder.tv_popularity.setText("人气0");
            }

            // The liked heart requires both the stored login flag and a loaded user.
            if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
                boolean isLike = likeDao.isLike(MyApplication.userBean.getId(), bean.getSongId());
                if (isLike) {
                    mHolder.mLikeLinearLayout.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.ic_list_heart_lig0604), null, null, null);
                }
            }
            int loveTimes = bean.getLoveTimes();
            // A zero or negative count shows the "喜欢" label instead of a number.
            if (loveTimes > 0) {
                mHolder.mLikeLinearLayout.setText(IntChangeToKB.rqConvert(loveTimes));
            } else {
                mHolder.mLikeLinearLayout.setText("喜欢");
            }

            // Songs without a video URL show the play icon, and songs with one show the video flag
            // and video icon.
            if (StringUtil.isEmpty(bean.getVideourl())) {
                mHolder.tv_video_flag.setVisibility(View.GONE);
                mHolder.fl_play_icon_show.setVisibility(View.VISIBLE);
                mHolder.iv_video_icon.setVisibility(View.GONE);
            } else {
                mHolder.tv_video_flag.setVisibility(View.VISIBLE);
                mHolder.fl_play_icon_show.setVisibility(View.GONE);
                mHolder.iv_video_icon.setVisibility(View.VISIBLE);
            }

            // Clears the title state for a recycled holder. Only the playing row sets it to true
            // again.
            mHolder.tv_title.setState(false);

            // Matches the song playing in the service. The row records its position and holder for
            // the handler and itemChange, then swaps the info views for the action views and the
            // remaining time.
            if (BellPlayMusicService.playingId == bean.getSongId()) {
                mHolder.tv_title.setState(true);
                playingPosition = position;
                playingPosition2 = position;
                allHolder = mHolder;
                mHolder.mShareLinearLayout.setVisibility(View.VISIBLE);
                mHolder.iv_video_icon.setVisibility(View.GONE);
                mHolder.fl_play_icon_show.setVisibility(View.GONE);
                mHolder.ll_audio_function.setVisibility(View.VISIBLE);
                mHolder.ll_audio_info.setVisibility(View.GONE);
                mHolder.iv_play_shadow.setVisibility(View.VISIBLE);
                mHolder.tv_long.setVisibility(View.VISIBLE);

                // When TimeUtil.getTimeShow accepts the duration, the time uses 9.4sp text, and
                // otherwise 12sp.
                if (TimeUtil.getTimeShow(bean.getDuration())) {
                    mHolder.tv_long.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.4f);
                } else {
                    mHolder.tv_long.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }

                // While the service loads, only the spinner shows. Otherwise the handler loop
                // starts, and a paused song gets its remaining time written once here, because the
                // loop writes nothing when not playing.
                if (BellPlayMusicService.loadingFlag) {
                    mHolder.bar_loading.setVisibility(View.VISIBLE);
                } else {
                    handler.sendEmptyMessage(1);
                    if (!BellPlayMusicService.playingFlag) {
                        int longTime = BellPlayMusicService.durationTime - BellPlayMusicService.currentTime;
                        String time = TimeUtil.getTime(longTime);
                        mHolder.tv_long.setText(time);
                    }
                }
            }
            // Runs after the playing branch, so teen mode overrides it: the more button and
            // actions are hidden and the plain info layout returns.
            if (SPUtils.isTeenMode()) {
                mHolder.mShareLinearLayout.setVisibility(View.GONE);
                mHolder.fl_play_icon_show.setVisibility(View.VISIBLE);
                mHolder.ll_audio_function.setVisibility(View.GONE);
                mHolder.ll_audio_info.setVisibility(View.VISIBLE);
                mHolder.iv_video_icon.setVisibility(View.GONE);
            }

            //item点击事件
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playingPosition = position;
                    playMusic(bean, position);

                }
            });

            // Pauses the audio through the service, which needs startForegroundService on Android
            // O and later, before opening the video player.
            mHolder.iv_video_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BellPlayMusicService.playingFlag) {
                        Intent intent = new Intent(activity, BellPlayMusicService.class);
                        intent.setAction("PLAY_PAUSE");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(intent);
                        } else {
                            activity.startService(intent);
                        }
                    }
                    PlayVideoActivity.startActivity(activity, bean);
                }
            });

            // In teen mode, tapping the avatar plays the song instead of opening the uploader
            // page.
            mHolder.fl_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.isTeenMode()) {
                        playingPosition = position;
                        playMusic(bean, position);
                    } else {
                        CelebrityHomeActivity.startActivity(activity, bean.getUserId());
                    }
                }
            });

            //右侧更多按钮点击事件
            mHolder.mShareLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMusicPopupWindow(position, bean);

                }
            });

            //点赞事件
            mHolder.mLikeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLikeOperation(position, bean.getSongId());

                }
            });


            //设置铃声
            mHolder.mSettingLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMusicBell(bean);

                }
            });

            //下载音频
            mHolder.mDownLoadLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadMusic(bean);
                }
            });

        }

        // With fewer than 50 songs loaded, the status is overwritten with the end text, even when
        // it said loading. A null list keeps the current status.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            if (musicBeanList != null && musicBeanList.size() < 50) {
                newStatus = "到底了0.0";
            }
            // Each known status sets its text. Only the loading status shows the progress bar.
            switch (newStatus) {
                case "努力加载中↖(^ω^)↗":
                    footViewHolder.mLoadingInfoTextView.setText("努力加载中↖(^ω^)↗");
                    footViewHolder.mLoadingProgressBar.setVisibility(View.VISIBLE);
                    break;
                case "到底了0.0":
                    footViewHolder.mLoadingInfoTextView.setText("到底了0.0");
                    footViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
                    break;
                case "网络出错(╯‵□′)╯╧╧":
                    footViewHolder.mLoadingInfoTextView.setText("网络出错(╯‵□′)╯╧╧");
                    footViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
                    break;
                case "加载出错(╯‵□′)╯╧╧":
                    footViewHolder.mLoadingInfoTextView.setText("加载出错(╯‵□′)╯╧╧");
                    footViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
                    break;
            }
        }

        if (holder instanceof FeedVideoAdViewHolder) {
            FeedVideoAdViewHolder feedVideoAdViewHolder = (FeedVideoAdViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = feedVideoAdViewHolder.containerLayout.getLayoutParams();
            // A dismissed ad row drops its ad view, collapses to zero height and skips the rest of
            // binding.
            if (mDeleteFeedList.contains(position)) {
                feedVideoAdViewHolder.containerLayout.removeAllViews();
                if (layoutParams.height != 0) {
                    feedVideoAdViewHolder.tipTextView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    feedVideoAdViewHolder.containerLayout.setLayoutParams(layoutParams);
                }
                return;
            } else if (loadVideoAdSuccess) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                feedVideoAdViewHolder.containerLayout.setLayoutParams(layoutParams);
                feedVideoAdViewHolder.tipTextView.setVisibility(View.VISIBLE);

            } else {
                feedVideoAdViewHolder.tipTextView.setVisibility(View.GONE);
                layoutParams.height = 0;
                feedVideoAdViewHolder.containerLayout.setLayoutParams(layoutParams);
            }

            //针对不同的展示样式控制顶部视图
            if (3 == tabStyle) { //大图样式
                feedVideoAdViewHolder.view_top.setVisibility(View.VISIBLE);
            } else {
                feedVideoAdViewHolder.view_top.setVisibility(View.GONE);
            }

            // item中广告的Tag没有变， 所以不需要重新加载和绑定数据
            if (feedVideoAdViewHolder.itemView.getTag() != null
                    && feedVideoAdViewHolder.itemView.getTag().toString().equals(String.valueOf(position))) {
                return;
            }
            // A new ad is polled from the queue, which removes it there. With an empty or null
            // queue, the tag is cleared so a later bind retries, and a fragment is asked to load
            // more ads.
            feedVideoAdViewHolder.containerLayout.removeAllViews();
            if (mFeedVideoData != null && mFeedVideoData.size() > 0) {
                feedVideoAdViewHolder.itemView.setTag(position);
                bindFeedVideoData(feedVideoAdViewHolder, mFeedVideoData.poll(), position);
            } else {
                feedVideoAdViewHolder.itemView.setTag(null);
                if (recomFragment != null) {
                    recomFragment.loadFeedVideoListAd();
                } else if (baseFragment != null) {
                    baseFragment.loadFeedVideoListAd();
                }
            }

        }
    }

    /**
     * A null list is ignored. The first call creates the queue and redraws position 5, the first
     * ad position in every layout. Later calls only append, and rows pick the ads up at their next
     * bind.
     */
    public void addAd(List<TTNativeExpressAd> list) {
        if (list == null) {
            return;
        }
        boolean notify = false;

        if (mFeedVideoData == null) {
            mFeedVideoData = new LinkedList<TTNativeExpressAd>();
            notify = true;
        }
        mFeedVideoData.addAll(list);
        if (notify) {
            notifyItemChanged(5);
        }

    }

    /**
     * A refresh stores the given list itself, and a non-refresh call appends to the existing list.
     * Neither notifies.
     */
    public void setVideoData(List<MusicBean> data, boolean isRefresh) {
        if (isRefresh) {
            this.videoList = data;
        } else {
            if (videoList == null) {
                videoList = new ArrayList<>();
            }
            videoList.addAll(data);
        }

    }

    /**
     * Does not notify. The flag makes the next bind of the ranking header refresh its strip once.
     */
    public void setUserRankData(List<R_A_MBean> userList) {
        this.userRankList = userList;

        isRefreshUserRank = true;
    }

    /**
     * Keeps a reference to the caller's list, so addMoreItem later appends into that same list.
     */
    public void setData(List<MusicBean> musicBeanList) {
        this.musicBeanList = musicBeanList;
        notifyDataSetChanged();
    }

    /**
     * Counts rows before and after appending and announces only the difference. A page of other
     * than 50 songs marks the end. For example, headType 0 with ads going from 50 to 100 songs
     * goes from 57 rows to 112 and inserts 55 at 57.
     */
    public void addMoreItem(List<MusicBean> newListData) {
        if (newListData == null) {
            return;
        }

        int lastPosition = getItemCount();
        musicBeanList.addAll(newListData);
        if (newListData.size() != 50) {
            setNewStatus("到底了0.0");
        }
        // The count is the growth of getItemCount, including the ad and video rows the new items
        // add.
        int newCount = getItemCount() - lastPosition;
        notifyItemRangeInserted(lastPosition, newCount);
    }

    public List<MusicBean> getData() {
        return musicBeanList;
    }

    /**
     * Redraws the rows played before and after the last playMusic call.
     */
    public void customNotifyItemChanged() {
        notifyItemChanged(oldPlayPosition);
        notifyItemChanged(newPlayPosition);
    }

    /**
     * Both start at 0 as Java defaults. playMusic shifts the newer value into the older field
     * before storing a new one.
     */
    private int newPlayPosition;
    private int oldPlayPosition;

    /**
     * For the song already loaded, teen mode only toggles pause and resume. Otherwise it pauses a
     * playing video song or resumes a paused audio song, then opens the player screen. A different
     * song starts playback and redraws the rows.
     */
    private void playMusic(MusicBean bean, int position) {
        this.oldPlayPosition = this.newPlayPosition;
        this.newPlayPosition = position;

        Intent intent = new Intent(activity, BellPlayMusicService.class);
        if (BellPlayMusicService.playingId == bean.getSongId()) {
            if (SPUtils.isTeenMode()) {
                if (BellPlayMusicService.playingFlag) {
                    intent.setAction("PLAY_PAUSE");
                } else {
                    intent.setAction("PLAY_CONTINUE");
                }
                BellUtil.startService(activity, intent);
            } else {
                if (BellPlayMusicService.playingFlag && !StringUtil.isEmpty(bean.getVideourl())) {
                    intent.setAction("PLAY_PAUSE");
                    BellUtil.startService(activity, intent);
                }else if (!BellPlayMusicService.playingFlag && StringUtil.isEmpty(bean.getVideourl())) {
                    intent.setAction("PLAY_CONTINUE");
                    BellUtil.startService(activity, intent);
                }
                PlayMusicActivity.startActivity(activity, false);
            }

        } else {
            // Sends the song index, not the adapter position, with the song. Both service list
            // fields then point at this adapter's list.
            intent.setAction("PLAY_START");
            intent.putExtra("position", getMusicPosition(position));
            intent.putExtra("musicBean", bean);
            BellPlayMusicService.mMusicBeanList2 = (List) (BellPlayMusicService.mMusicBeanList = this.musicBeanList);
            // The playing id and loading flag are set before the service starts, so the redraw
            // below already marks this row as loading with a spinner.
            BellPlayMusicService.playingId = bean.getSongId();
            BellPlayMusicService.loadingFlag = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
            customNotifyItemChanged();
            // Starts the time loop. It keeps waiting while loadingFlag stays set.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 点赞成功
     */
    public void likeSuccess() {
        // Without a logged-in user nothing is stored and no broadcast is sent.
        if (MyApplication.userBean == null) {
            return;
        }
        // Maps the stored adapter position to a song index and continues only when that index is
        // below the list size.
        int musicPosition = getMusicPosition(likePosition);
        if (musicBeanList != null && musicBeanList.size() > musicPosition) {
            MusicBean musicBean = musicBeanList.get(musicPosition);
            int musicId = musicBean.getSongId();
            likeDao.insertLike(MyApplication.userBean.getId(), musicId);
            musicBean.setLoveTimes(musicBean.getLoveTimes() + 1);
            // A video row that started the like is updated in place and then forgotten. Any other
            // row is redrawn through likePosition.
            if (videoLineViewHolder != null) {
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.video_line_like_sel);
                videoLineViewHolder.tv_video_like.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                videoLineViewHolder.tv_video_like.setText(IntChangeToKB.rqConvert(musicBean.getLoveTimes()));
                videoLineViewHolder = null;
            } else {
                notifyItemChanged(likePosition);
            }
        }

        // The two broadcasts go out even when no row matched the stored position.
        if (activity != null) {
            activity.sendBroadcast(new Intent("BC_LIKE_NOTICE"));
            activity.sendBroadcast(new Intent("BC_LIKE_PLAY_BAR"));
        }
    }

    /**
     * 取消点赞成功
     */
    public void likeCancelSuccess() {
        // Mirrors likeSuccess: removes the local like, lowers the count, and redraws or updates
        // the row.
        if (MyApplication.userBean == null) {
            return;
        }
        int musicPosition = getMusicPosition(likePosition);
        if (musicBeanList != null && musicBeanList.size() > musicPosition) {
            MusicBean musicBean = musicBeanList.get(musicPosition);
            int musicId = musicBean.getSongId();
            likeDao.cancelLike(MyApplication.userBean.getId(), musicId);
            musicBean.setLoveTimes(musicBean.getLoveTimes() - 1);
            if (videoLineViewHolder != null) {
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.video_line_like);
                videoLineViewHolder.tv_video_like.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                // A count that falls from 1 to 0 shows the "喜欢" label again instead of 0.
                if (musicBean.getLoveTimes() == 0) {
                    videoLineViewHolder.tv_video_like.setText("喜欢");
                } else {
                    videoLineViewHolder.tv_video_like.setText(IntChangeToKB.rqConvert(musicBean.getLoveTimes()));
                }
                videoLineViewHolder = null;
            } else {
                notifyItemChanged(likePosition);
            }
        }
        if (activity != null) {
            activity.sendBroadcast(new Intent("BC_LIKE_CANCEL_NOTICE"));
            activity.sendBroadcast(new Intent("BC_LIKE_CANCEL_PLAY_BAR"));
        }
    }

    /**
     * Redraws the current playing row, the previous one, and playingPosition2 when it differs from
     * both. For example, playing 3, old 8 and second 5 redraw 5, 3 and 8, after which old becomes
     * 3.
     */
    public void itemChange() {
        if (playingPosition2 != -1 && playingPosition != playingPosition2
                && playingPosition2 != oldPlayingPosition) {
            notifyItemChanged(playingPosition2);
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

    /**
     * Redraws only the footer, which is always the last row.
     */
    public void setNewStatus(String newStatus) {
        this.newStatus = newStatus;
        //只刷新最后一个条目
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Call this before a like starts from a video row, so the result updates that holder instead
     * of redrawing a row.
     */
    public void setVideoLineViewHolder(VideoLineViewHolder videoLineViewHolder) {
        this.videoLineViewHolder = videoLineViewHolder;
    }

    /**
     * Holds the song row views. Some field names differ from their widget types:
     * mShareLinearLayout is the image bound to iv_more_icon, and fl_play_icon_show is bound to
     * iv_play_icon.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private LoopScrollText tv_title;
        private TextView tv_long;
        private ImageView iv_play_shadow;
        private TextView tv_info;
        private ImageView iv_play_img;
        private ProgressBar bar_loading;
        private TextView tv_popularity;
        private ImageView mShareLinearLayout;
        private TextView mLikeLinearLayout;
        private TextView mSettingLinearLayout;
        private TextView mDownLoadLinearLayout;
        private TextView tv_new_flag;
        private TextView tv_hot_flag;
        private TextView tv_video_flag;
        private FrameLayout fl_head;
        private LinearLayout ll_audio_info;
        private LinearLayout ll_audio_function;
        private ImageView fl_play_icon_show;
        private ImageView iv_video_icon;
        private ImageView ivDownloadTip;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_long = itemView.findViewById(R.id.tv_long);
            iv_play_shadow = itemView.findViewById(R.id.iv_play_shadow);
            tv_info = itemView.findViewById(R.id.tv_info);
            iv_play_img = itemView.findViewById(R.id.iv_play_img);
            bar_loading = itemView.findViewById(R.id.bar_loading);
            tv_popularity = itemView.findViewById(R.id.tv_popularity);
            mShareLinearLayout = itemView.findViewById(R.id.iv_more_icon);
            mLikeLinearLayout = itemView.findViewById(R.id.llt_like);
            mSettingLinearLayout = itemView.findViewById(R.id.llt_setting);
            mDownLoadLinearLayout = itemView.findViewById(R.id.llt_downLoad);
            tv_new_flag = itemView.findViewById(R.id.tv_new_flag);
            tv_hot_flag = itemView.findViewById(R.id.tv_hot_flag);
            tv_video_flag = itemView.findViewById(R.id.tv_video_flag);
            fl_head = itemView.findViewById(R.id.fl_head);
            ll_audio_info = itemView.findViewById(R.id.ll_audio_info);
            ll_audio_function = itemView.findViewById(R.id.ll_audio_function);
            fl_play_icon_show = itemView.findViewById(R.id.iv_play_icon);
            iv_video_icon = itemView.findViewById(R.id.iv_video_icon);
            ivDownloadTip = itemView.findViewById(R.id.ivDownloadTip);
        }
    }

    /**
     * Not static, because its click handler uses the adapter's activity. The more button opens the
     * celebrity list screen.
     */
    public class UserRankingViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public RecyclerView rv_user_rank;
        public ImageView iv_rank_more;

        public UserRankingViewHolder(@NonNull View itemView) {
            super(itemView);
            rv_user_rank = itemView.findViewById(R.id.rv_user_rank);
            iv_rank_more = itemView.findViewById(R.id.iv_rank_more);

            iv_rank_more.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_rank_more && activity != null) {
                activity.startActivity(new Intent(activity, CelebrityActivity.class));
            }
        }
    }

    /**
     * Holds the horizontal list that shows recommendedTabAdapter.
     */
    private static class RecFunctionViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView rv_recommended_tab;

        public RecFunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            rv_recommended_tab = itemView.findViewById(R.id.rv_recommended_tab);
        }
    }

    /**
     * Holds the horizontal list that shows childTabAdapter.
     */
    private static class ChildTabViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView rv_child_tab;

        public ChildTabViewHolder(@NonNull View itemView) {
            super(itemView);
            rv_child_tab = itemView.findViewById(R.id.rv_child_tab);
        }
    }

    //点赞操作，为了点赞后刷新方便，将position放进来
    public void openLikeOperation(int position, int songId) {
        // A missing user or a cleared login flag opens the login screen instead of sending a
        // request.
        if (MyApplication.userBean == null || !SPUtils.getSpf().getBoolean("isLogin", false)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }

        // The position is stored before the request, because the result methods read it later to
        // find the row.
        likePosition = position;
        boolean like = MyApplication.userBean != null
                && likeDao.isLike(MyApplication.userBean.getId(), songId);
        // Chooses between adding and removing the like from the local like table, not from the
        // song's count.
        if (!like) {
            r_a_pPresenter.addLike(songId);
        } else {
            r_a_qPresenter.dislike(songId);
        }
    }


    /**
     * Created once and reused. Each call sets show type 2 and passes this adapter and likeDao with
     * the row.
     */
    public void openShareMusicPopupWindow(int position, MusicBean bean) {
        if (mShareMusicPopupWindow == null) {
            mShareMusicPopupWindow = new ShareMusicPopupWindow(activity);
        }
        mShareMusicPopupWindow.setShowType(2);
        mShareMusicPopupWindow.show(position, bean, this, likeDao);
    }


    /**
     * Created once and reused for every comment request.
     */
    public void openCmtPopupWindow(int position, int contentId) {
        if (cmtPopupWindow == null) {
            cmtPopupWindow = new CmtPopupWindow(activity);
        }
        cmtPopupWindow.showCmtPopup(position, contentId);
    }


    /**
     * On the versions BellUtil.isRAbove accepts, the download starts without a storage permission
     * request. Below those, it waits for the grant, and a denial offers a dialog that leads to the
     * app's permission settings.
     */
    @Override
    public void downloadMusic(MusicBean musicBean) {
        //Android11+直接下载
        if (BellUtil.isRAbove()) {
            downloadRealMusic(musicBean);
            return;
        }
        PermissionUtil.ApplyForPermission(activity, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                downloadRealMusic(musicBean);
            }

            @Override
            public void onDenied() {
                if (activity == null) {
                    return;
                }

                DialogUtil.showSureDialog(activity, "需要授予存储权限才能使用该功能",
                        (dialog, which) -> {
                            PermissionUtil.gotoPermission(activity);
                        });
            }
        });
    }

    /**
     * 下载音频的真实调用方法
     *
     * @param musicBean 音频bean
     */
    private void downloadRealMusic(MusicBean musicBean) {
        // The target file is the song name plus ".m4a" in the download folder. An existing file
        // only shows a toast, so no second download starts.
        File finalFile = new File(AppConstants.DOWNLOAD_PATH(), musicBean.getAudioName() + ".m4a");
        if (finalFile.exists()) {
            TipsUtils.TipsToastShort("歌曲已缓存");
        } else {
            // Starts the download service with the download action and the four flags set for a
            // plain local download.
            Intent intent = new Intent(activity, DownloadMusicService.class);
            intent.putExtra("musicBean", musicBean);
            intent.putExtra("isRingtone", false);
            intent.putExtra("isNotify", false);
            intent.putExtra("isAlarm", false);
            intent.putExtra("isLocal", true);
            intent.setAction("AC_READY_TO_DOWNLOAD");
            activity.startService(intent);
        }
    }

    @Override
    public void setMusicBell(MusicBean bean) {
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
                , "android.permission.READ_PHONE_STATE"};
        PermissionUtil.ApplyForPermission(activity, perms, new PermissionCallBack() {
            @Override
            public void onGranted() {
                if (mSettingMusicPopupWindow == null) {
                    mSettingMusicPopupWindow = new SettingMusicPopupWindow(activity);
                }
                mSettingMusicPopupWindow.showBean(bean);

            }

            @Override
            public void onDenied() {
                if (activity == null) {
                    return;
                }

                // A denial that still leaves storage missing sends the user to settings. When only
                // phone state was denied, setting a ringtone goes on.
                if (!PermissionUtil.hasPermissions(activity, Permission.Group.STORAGE)) {
                    DialogUtil.showSureDialog(activity, "需要授予存储权限才能使用该功能", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtil.gotoPermission(activity);
                        }
                    });
                } else {
                    if (mSettingMusicPopupWindow == null) {
                        mSettingMusicPopupWindow = new SettingMusicPopupWindow(activity);
                    }
                    // From Android M on, the popup opens only after the user allows changes to
                    // system settings. Otherwise the dialog opens that settings screen with the
                    // app's request code.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(activity)) {
                            DialogUtil.showSureDialog3(activity, "设置手机铃声，需允许修改系统设置权限",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                                    Uri.parse("package:" + activity.getPackageName()));
                                            activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_WRITE_SETTINGS);
                                        }
                                    });
                        } else {
                            mSettingMusicPopupWindow.showBean(bean);
                        }
                    } else {
                        mSettingMusicPopupWindow.showBean(bean);
                    }
                }
            }
        });
    }

    @Override
    public void deleteMusic(int position, int position2, int musicId, String type) {
    }

    @Override
    public void likeMusic(int position, int position2, int songId) {
        openLikeOperation(position2, songId);
    }

    @Override
    public void setTopMusic(int position) {
    }

    private void bindFeedVideoData(FeedVideoAdViewHolder holder, TTNativeExpressAd ad, int position) {
        // A null ad, such as one polled from an empty queue, is skipped.
        if (ad == null) {
            return;
        }

        //设置广告交互监听
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.LogE("===》", "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.LogE("===》", "广告展示");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //渲染成功，展示广告
                holder.containerLayout.addView(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }
        });
        // The dislike callback is attached before render is called.
        bindDislike(ad, holder, position);
        ad.render();
    }

    private void bindDislike(TTNativeExpressAd ad, FeedVideoAdViewHolder holder, int pos) {

        // Choosing a reason removes the ad from the queue and records its position. The tag is
        // cleared and the whole list is redrawn, so the row collapses.
        TTAdDislike.DislikeInteractionCallback callback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                if (mFeedVideoData != null) {
                    mFeedVideoData.remove(ad);
                }
                mDeleteFeedList.add(pos);
                //这个Tag要清除掉， 这样当能被更新
                holder.itemView.setTag(null);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                LogUtils.LogE("", "点击取消 ");
            }

            @Override
            public void onShow() {

            }
        };

        // The dialog is hosted by recomFragment's activity, then baseFragment's. Without either,
        // only a CelebrityHomeActivity host gets a callback.
        if (recomFragment != null) {
            ad.setDislikeCallback(recomFragment.getActivity(), callback);
        } else if (baseFragment != null) {
            ad.setDislikeCallback(baseFragment.getActivity(), callback);
        } else if (activity instanceof CelebrityHomeActivity) {
            ad.setDislikeCallback(activity, callback);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Turns off change animations, so rows redrawn by the frequent notifyItemChanged calls
        // update without the default fade.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }
    }
}
