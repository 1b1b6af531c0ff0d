/*
 * Shows a ranked song list in a RecyclerView. When the app-wide ad flag is on, template feed-ad
 * rows sit at positions 5, 15, 25… between the songs, and a footer row showing paging status
 * always comes last. Each song row is mapped back to its list index by subtracting the ad rows
 * above it. Taps on a row start or pause playback by sending intents to BellPlayMusicService and
 * writing its static fields. Other taps like a song through the presenter and LikeDao, open the
 * ringtone popup or the download service after runtime permission checks, or open the uploader's
 * page. A Handler polls the service's static progress every 500 ms to drive the playing row's ring
 * bar, and itemChange refreshes the old and new playing rows. Ads come from a queue filled by
 * addAd, and each one is removed from the queue when it is bound.
 */
package com.evsavex.bell.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.HottestFragment;
import com.evsavex.bell.ui.popupWindow.SettingMusicPopupWindow;
import com.evsavex.bell.ui.popupWindow.ShareMusicPopupWindow;
import com.evsavex.bell.util.AppInstallUtil;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.PopMoreEventsView;
import com.evsavex.bell.widget.RoundProgressBar;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.xutils.common.util.DensityUtil;

/**
 * 热门音乐列表适配器
 */
public class HottestMusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PopMoreEventsView {
    private static final String TAG = "BaseMusicListAdapter";
    /**
     * Row types returned by getItemViewType. The footer type is checked first, then the ad slot
     * pattern; every other row is a song.
     */
    private static final int ITEM_VIEW = 1;
    private static final int FOOT_VIEW = 2;
    private static final int AD_VIEW = 3;
    /**
     * Footer status texts. onBindViewHolder switches on their content, so setNewStatus must be
     * given one of these four constants; any other string matches no case and the footer keeps its
     * previous text.
     */
    private static final String NOTWORK_ERROR = "\u7f51\u7edc\u51fa\u9519(\u256f\u2035\u25a1\u2032)\u256f\u2567\u2567";
    private static final String LOADING_ERROR = "\u52a0\u8f7d\u51fa\u9519(\u256f\u2035\u25a1\u2032)\u256f\u2567\u2567";
    public static final String LOADING_MORE = "努力加载中↖(^ω^)↗";
    public static final String NO_MORE = "到底了0.0";
    private LayoutInflater layoutInflater;
    private FragmentActivity activity;
    /**
     * The caller's list is stored by reference, so addMoreItem appends to the caller's own list,
     * and playMusic hands this same list to the play service.
     */
    private List<MusicBean> adList;
    /**
     * Row that was highlighted as playing before the last itemChange call, or -1 if none;
     * itemChange uses it to repaint that row back to normal.
     */
    public int oldPlayingPosition = -1;//旧的播放位置
    private Queue<TTFeedAd> adData;//广告数据
    /**
     * Current footer state. It is forced to NO_MORE whenever the footer binds while fewer than 50
     * songs are loaded, and it stays NO_MORE until setNewStatus changes it.
     */
    private String newStatus = LOADING_MORE;
    private R_A_PPresenter r_a_pPresenter;
    /**
     * Row of the last like tap, read by likeSuccess to find which song to record.
     */
    private int likePosition = -1;
    private LikeDao likeDao;
    private HottestFragment fragment;
    /**
     * Row most recently bound as the playing song, or tapped. itemChange refreshes it.
     */
    public int playingPosition;
    /**
     * Row last tapped to play, or -1. itemChange repaints it separately when it differs from both
     * the playing row and the old row.
     */
    public int playingPosition2 = -1;

    private SettingMusicPopupWindow mSettingMusicPopupWindow;
    private ShareMusicPopupWindow mShareMusicPopupWindow;
    /**
     * Holder of the row bound for the playing song; the progress handler writes the ring bar of
     * this holder only.
     */
    private ItemViewHolder allHolder;
    private int adPosition = -1;
    private boolean mHasShowDownloadActive = false;
    /**
     * Rendered-on-demand express ads waiting to be shown; each ad row bind takes one from the head
     * of the queue.
     */
    private LinkedList<TTNativeExpressAd> mFeedVideoData = new LinkedList<>();
    /**
     * Decides whether ad rows get their 280dp height or collapse to zero height.
     */
    public boolean loadVideoAdSuccess = true;
    /**
     * Row positions of ads the user dismissed; those rows stay collapsed until clearDeleteFeedList
     * is called.
     */
    private List<Integer> mDeleteFeedList = new ArrayList<>();

    public HottestMusicListAdapter(FragmentActivity activity, List<MusicBean> adList,
                                   R_A_PPresenter r_a_pPresenter) {
        this.activity = activity;
        // The inflater is taken once from the activity and reused for every view holder.
        layoutInflater = LayoutInflater.from(activity);
        this.adList = adList;
        this.r_a_pPresenter = r_a_pPresenter;
        // Local like records are kept per user id and song id, and both the bind step and
        // likeSuccess read them through this object.
        likeDao = new LikeDaoImpl(activity);
    }

    public void addAd(List<TTNativeExpressAd> listAD) {
        // New ads are appended to the queue, and a full refresh lets ad rows that found the queue
        // empty bind again and take one.
        mFeedVideoData.addAll(listAD);
        notifyDataSetChanged();
    }

    public void clearDeleteFeedList() {
        // Once cleared, previously dismissed positions get an ad again on their next bind, since
        // their tags were set to null when dismissed.
        mDeleteFeedList.clear();
    }

    public void addFragment(HottestFragment fragment) {
        // Must be set before any ad row binds: bindDislike calls fragment.getActivity() without a
        // null check.
        this.fragment = fragment;
    }

    public void refresh(List<MusicBean> adList) {
        // Replaces the list reference and redraws every row; row counts and ad slots are
        // recomputed from the new size.
        this.adList = adList;
        notifyDataSetChanged();
    }

    public boolean isListAd() {
        // Read on every call, so counts, view types and row-to-song mapping all follow the current
        // global flag; changing it without a full refresh would shift rows against the data.
        return MyApplication.isShowAd;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (isListAd()) {
            // Rows are the songs, one ad row every ten positions starting at 5, and one footer.
            // Ads sit at 5, 15, 25..., so nine songs lie between two ads, and five songs already
            // get one ad. Example: 12 songs give (12+4)/9 = 1 ad and 12+1+1 = 14 rows. Songs
            // sit at 0-4 and 6-12, the ad at 5 and the footer at 13.
            count = (adList.size() >= 5) ? (adList.size() + 4) / 9 : 0;
            count += adList.size() + 1;
        } else
            count = adList.size() + 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is always the footer, and testing it first keeps that row from being read
        // as an ad slot.
        if (position + 1 == getItemCount()) {
            return FOOT_VIEW;
        } else
        if (isListAd()&&(position-5)%10 == 0) {
            return AD_VIEW;
        }else
            return ITEM_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad slots inflate the template ad layout and are handled as FeedVideoAdViewHolder, whose
        // bind branch fills them from the express-ad queue.
        if(viewType==ITEM_VIEW){
            View view = layoutInflater.inflate(R.layout.adapter_hottest_music_list_item, parent, false);
            return new ItemViewHolder(view);
        }else if(viewType==FOOT_VIEW){
            View view = layoutInflater.inflate(R.layout.adapter_base_music_list_foot,
                    parent, false);
            return new FootViewHolder(view);
        }else if (viewType == AD_VIEW) {
            View view = layoutInflater.inflate(R.layout.item_ad_template, parent, false);
            return new FeedVideoAdViewHolder(view);
        }else
            return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder returns null for an unknown view type, so binding is skipped for such
        // a holder.
        if (holder==null){
            return;
        }
         if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The shown rank is the row position plus one, so ad rows count: the song on row 6,
            // just after the first ad, shows 7.
            final int number = position + 1;
            // Holders are recycled, so every view a previous bind may have changed (playing
            // controls, spinner, ring bar, colours, like icon) is reset before this song's state
            // is applied.
            itemViewHolder.mFunctionLinearLayout.setVisibility(View.GONE);
            itemViewHolder.iv_play_flag.setVisibility(View.GONE);
            itemViewHolder.bar_loading.setVisibility(View.GONE);
            if (itemViewHolder.bar_progress.getVisibility() == View.VISIBLE) {
                itemViewHolder.bar_progress.setVisibility(View.GONE);
            }
            itemViewHolder.tv_number.setVisibility(View.VISIBLE);
            itemViewHolder.mHomeLinearLayout.setVisibility(View.VISIBLE);
            itemViewHolder.mLikeImageView.setImageResource(R.mipmap.ic_like);
            itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.LightTextColor));
            itemViewHolder.tv_title.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            itemViewHolder.tv_number.setText(String.valueOf(number));
            // The first three rows get the primary colour for their rank number.
            if (number <= 3)
                itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            itemViewHolder.llt_ad.setVisibility(View.GONE);
            itemViewHolder.llt_info.setVisibility(View.VISIBLE);
            itemViewHolder.tv_info.setVisibility(View.GONE);
            itemViewHolder.tv_ad_flag.setVisibility(View.GONE);

            // Counts the ad rows above this row so the right song is read. Example: row 6 gives
            // (0)/10+1 = 1, so song index 5; row 16 gives 10/10+1 = 2, so song index 14; rows 0 to
            // 4 give 0. This must match the ad layout in getItemViewType.
            int adNumber = (isListAd() && position>=5)?(position-6)/10+1:0;
            final MusicBean bean = adList.get(position - adNumber);
            itemViewHolder.updateName.setText(bean.getNickname());
            itemViewHolder.tv_title.setText(bean.getAudioName());
            itemViewHolder.tv_popularity.setText(IntChangeToKB.rqConvert(bean.getPopularity()));

            // A zero duration is shown as the plain digit 0 instead of going through
            // TimeUtil.getTime.
            if (bean.getDuration()==0)
                itemViewHolder.tv_long.setText(String.valueOf(bean.getDuration()));
            else
                itemViewHolder.tv_long.setText(TimeUtil.getTime(bean.getDuration()));
            // The new flag is shown for recently uploaded songs and hidden, keeping its space, for
            // older ones; it is only touched when an upload time exists.
            if (bean.getUpLoadTime() != null) {
                boolean isRecent = TimeUtil.isRecentLyData(bean.getUpLoadTime());
                if (isRecent)
                    itemViewHolder.tv_new_flag.setVisibility(View.VISIBLE);
                else
                    itemViewHolder.tv_new_flag.setVisibility(View.INVISIBLE);
            }
            //判断此歌曲id是否是播放歌曲的id
            if (BellPlayMusicService.playingId == bean.getSongId()) {
                // Records this row as playing and keeps its holder so the progress handler can
                // update its ring bar without a rebind.
                playingPosition = position;
                allHolder = itemViewHolder;
                itemViewHolder.tv_number.setVisibility(View.GONE);
                itemViewHolder.mFunctionLinearLayout.setVisibility(View.VISIBLE);
                itemViewHolder.tv_title.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                //判断是否播放加载（缓冲）状态
                if (BellPlayMusicService.loadingFlag) {
                    itemViewHolder.bar_loading.setVisibility(View.VISIBLE);
                    itemViewHolder.iv_play_flag.setVisibility(View.GONE);
                } else {
                    itemViewHolder.iv_play_flag.setVisibility(View.VISIBLE);
                    itemViewHolder.bar_progress.setVisibility(View.VISIBLE);
                    // The ring bar uses the service's duration as its maximum and its current time
                    // as progress, both read from static fields.
                    itemViewHolder.bar_progress.setMax(BellPlayMusicService.durationTime);
                    itemViewHolder.bar_progress.setProgress(BellPlayMusicService.currentTime);
                    // Starts the progress polling loop so the ring bar keeps moving after this
                    // bind.
                    handler.sendEmptyMessage(1);

                    if (BellPlayMusicService.playingFlag)
                        itemViewHolder.iv_play_flag.setImageResource(R.drawable.music_list_ic_pause);
                    else
                        itemViewHolder.iv_play_flag.setImageResource(R.drawable.music_list_ic_play);

                }
            }
            // The liked icon needs both the stored login flag and a loaded user; otherwise the
            // reset unliked icon stays.
            if (SPUtils.getSpf().getBoolean("isLogin", false)) {
                if (MyApplication.userBean != null) {
                    if (likeDao.isLike(MyApplication.userBean.getId(), bean.getSongId()))
                        itemViewHolder.mLikeImageView.setImageResource(R.mipmap.ic_liked);
                }
            }
            // The captured position is the row at bind time; both play positions are set before
            // playMusic so a later itemChange repaints the tapped row.
            itemViewHolder.llt_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playingPosition2 = position;
                    playingPosition = position;
                    playMusic(itemViewHolder, bean, position);
                }
            });
            itemViewHolder.mShareLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            itemViewHolder.mLikeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved so likeSuccess can find this song after the presenter call completes.
                    likePosition = position;
                    if (SPUtils.getSpf().getBoolean("isLogin", false)) {
                        // Only an unliked song is sent to the presenter; if it is already liked,
                        // or the user object is missing, the row just shows the liked icon.
                        if (MyApplication.userBean != null
                                && !likeDao.isLike(MyApplication.userBean.getId(), bean.getSongId())) {
                            r_a_pPresenter.addLike(bean.getSongId());
                        }else
                            itemViewHolder.mLikeImageView.setImageResource(R.mipmap.ic_liked);
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
            itemViewHolder.mSettingLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ringtone popup needs storage access and phone state, so all three are
                    // requested together.
                    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_PHONE_STATE"};
                    PermissionUtil.ApplyForPermission(activity,permissions,
                            new PermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    // One popup is created lazily and reused for every row;
                                    // showBean switches it to the tapped song.
                                    if (mSettingMusicPopupWindow == null)
                                        mSettingMusicPopupWindow = new SettingMusicPopupWindow(activity);
                                    mSettingMusicPopupWindow.showBean(bean);
                                }

                                @Override
                                public void onDenied() {
                                    if (activity == null) {
                                        return;
                                    }
                                    // A denial can come from either storage or phone state. Only
                                    // missing storage blocks the feature and sends the user to the
                                    // permission settings screen.
                                    boolean hasStoragePermission = PermissionUtil.hasPermissions(activity, Permission.Group.STORAGE);
                                    if (!hasStoragePermission) {
                                        DialogUtil.showSureDialog(activity, "需要授予存储权限才能使用该功能", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                PermissionUtil.gotoPermission(activity, 1);
                                            }
                                        });
                                    } else {
                                        if (mSettingMusicPopupWindow == null)
                                            mSettingMusicPopupWindow = new SettingMusicPopupWindow(activity);
                                        // From Android 6.0 (API 23), changing system settings is a
                                        // special permission granted on a system screen. The
                                        // intent targets this app's package, and the result is
                                        // delivered to the activity under
                                        // AppConstants.REQUEST_CODE_WRITE_SETTINGS. Below API 23
                                        // no check is needed.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (!Settings.System.canWrite(activity)) {
                                                DialogUtil.showSureDialog3(activity, "设置手机铃声，需允许修改系统设置权限", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                                                Uri.parse("package:" + activity.getPackageName()));
                                                        activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_WRITE_SETTINGS);
                                                    }
                                                });
                                            } else {
                                                mSettingMusicPopupWindow.showBean(bean);
                                            }
                                        } else
                                            mSettingMusicPopupWindow.showBean(bean);
                                    }
                                }
                            });
                }
            });
            itemViewHolder.mDownLoadLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionUtil.ApplyForPermission(activity,Permission.Group.STORAGE,
                            new PermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    boolean hasExists = false;
                                    // The cache check only looks for a file named after the song
                                    // title with an .m4a extension in the download folder, so any
                                    // song whose title matches an existing file counts as cached.
                                    File file = new File(AppConstants.DOWNLOAD_PATH(), bean.getAudioName() + ".m4a");
                                    if (file.exists()) hasExists = true;
                                    if (hasExists) {
                                        TipsUtils.TipsToastShort("歌曲已缓存");
                                    } else {
                                        // The download service is started with all three ringtone
                                        // flags off and isLocal on, under the action it listens
                                        // for.
                                        Intent intent = new Intent(activity, DownloadMusicService.class);
                                        intent.putExtra("musicBean", bean);
                                        intent.putExtra("isRingtone", false);
                                        intent.putExtra("isNotify", false);
                                        intent.putExtra("isAlarm", false);
                                        intent.putExtra("isLocal",true);
                                        intent.setAction("AC_READY_TO_DOWNLOAD");
                                        activity.startService(intent);
                                    }
                                }

                                @Override
                                public void onDenied() {
                                    if (activity == null) {
                                        return;
                                    }
                                    DialogUtil.showSureDialog(activity, "需要授予存储权限才能使用该功能", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PermissionUtil.gotoPermission(activity, 1);
                                        }
                                    });
                                }
                            });
                }
            });
            itemViewHolder.mHomeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                    // The uploader's page is opened by the song's user id.
                    intent.putExtra("celebrityId", bean.getUserId());
                    activity.startActivity(intent);
                }
            });
        }
        if (holder instanceof FootViewHolder){
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A list shorter than 50 songs cannot have another page, so the footer shows NO_MORE
            // no matter what state was set before.
            if (adList.size() < 50) {
                newStatus = NO_MORE;
            }
            // A switch on a String compares by equals, so the status must match one of the four
            // constant texts.
            switch (newStatus) {
                case LOADING_MORE:
                    footViewHolder.mLoadingInfoTextView.setText(LOADING_MORE);
                    footViewHolder.mLoadingProgressBar.setVisibility(View.VISIBLE);
                    break;
                case LOADING_ERROR:
                    footViewHolder.mLoadingInfoTextView.setText(LOADING_ERROR);
                    footViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
                    break;
                case NO_MORE:
                    footViewHolder.mLoadingInfoTextView.setText(NO_MORE);
                    footViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
                    break;
                case NOTWORK_ERROR:
                    footViewHolder.mLoadingInfoTextView.setText(NOTWORK_ERROR);
                    footViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
        if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            if (adViewHolder.itemView.getTag() != null && adViewHolder.itemView.getTag().equals(position)) //手要滑的太快通过tag判断
                return;

            //设置这个ItemView成为广告view，没广告时显示高品质音乐
            if (adData != null && adData.size() > 0)
                adViewHolder.itemView.setTag(position);
            else
                adViewHolder.itemView.setTag(null);


            adViewHolder.tv_music_number.setText(String.valueOf(position + 1));
            if (adData == null || adData.size() == 0) {
                adPosition = position;
                adViewHolder.tv_title.setText("DJ音乐库");
                adViewHolder.tv_description.setText("高品质DJ舞曲等你欣赏");
                adViewHolder.iv_advertisement_pic.setImageResource(R.mipmap.dj_log);
                adViewHolder.llt_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            //检测app是否安装
                            boolean isInstall = AppInstallUtil.isAvilible(activity, "com.evsavex.huoledj");
                            if (isInstall) {//已安装
                                AppInstallUtil.openApp(activity, "com.evsavex.huoledj");
                            } else {//未安装
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.evsavex.huoledj"));
                                fragment.startActivity(intent);
                            }
                        } catch (Exception ex) {
                            TipsUtils.TipsToastShort("你手机还没有安装应用市场！");
                            ex.printStackTrace();
                        }
                    }
                });
            } else {//有广告数据
                TTFeedAd adBean = adData.poll();
                if (adBean.getImageList() != null && !adBean.getImageList().isEmpty()) {
                    TTImage image = adBean.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        Glide.with(activity).load(image.getImageUrl()).into(adViewHolder.iv_advertisement_pic);
                    }
                }
                //绑定广告信息
                bindData(adViewHolder, adBean);
            }
        }
         if (holder instanceof FeedVideoAdViewHolder){
            FeedVideoAdViewHolder adViewHolder = (FeedVideoAdViewHolder) holder;

            // The container's layout params are changed in place and reapplied, which is how an ad
            // row is collapsed to zero height or given its full height.
            ViewGroup.LayoutParams lpContainer = adViewHolder.containerLayout.getLayoutParams();

            //如果广告被屏蔽了 不显示广告也不显示提示文字
            if (mDeleteFeedList.contains(position)) {
                adViewHolder.containerLayout.removeAllViews();
                // The height is only changed when it differs, avoiding a layout pass on every
                // rebind of an already collapsed row.
                if (lpContainer.height != 0) {
                    adViewHolder.tipTextView.setVisibility(View.GONE);
                    lpContainer.height = 0;
                    adViewHolder.containerLayout.setLayoutParams(lpContainer);
                }
                return;
            }

            // When ads loaded, a collapsed container is restored to 280dp (converted to pixels)
            // and the tip text shown again; when they failed, the row collapses.
            if (loadVideoAdSuccess) {//广告加载成功
                if (lpContainer.height == 0) {
                    int container_height = (int) DensityUtil.dip2px(280);
                    lpContainer.height = container_height;
                    adViewHolder.containerLayout.setLayoutParams(lpContainer);
                    adViewHolder.tipTextView.setVisibility(View.VISIBLE);
                }

            } else {//广告加载失败
                if (lpContainer.height != 0) {
                    adViewHolder.tipTextView.setVisibility(View.GONE);
                    lpContainer.height = 0;
                    adViewHolder.containerLayout.setLayoutParams(lpContainer);
                }
            }

            // The tag holds the row position whose ad is already in this holder; it is an Integer,
            // so it is compared as text.
            if (adViewHolder.itemView.getTag() != null && adViewHolder.itemView.getTag().toString().equals(String.valueOf(position))) //手要滑的太快通过tag判断
                return;
            // A recycled holder may still show another row's ad, so the container is emptied
            // before a new ad renders into it.
            adViewHolder.containerLayout.removeAllViews();
            // Each bind takes one ad off the queue. With the queue empty, the tag is cleared so
            // the next bind tries again, and the fragment, if set, is asked to load more ads.
            if (mFeedVideoData != null && mFeedVideoData.size() > 0) {
                adViewHolder.itemView.setTag(position);
                bindFeedVideoData(adViewHolder, mFeedVideoData.poll(), position);
            } else {
                adViewHolder.itemView.setTag(null);//清空标志
                if (fragment != null) fragment.loadFeedVideoListAd();
            }
        }
    }

    /**
     * 绑定流播放FEED广告数据
     *
     * @param ad
     */
    private void bindFeedVideoData(final FeedVideoAdViewHolder adViewHolder, final TTNativeExpressAd ad, final int pos) {
        // Rendering is asynchronous: the ad's view reaches the container only in onRenderSuccess,
        // so on a render failure, which is just logged, the container stays empty.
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
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.LogE("===》", msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.LogE("===》", "渲染成功");
                // Clearing first keeps a single ad view in the container if a render result
                // arrives for a holder that already shows one.
                adViewHolder.containerLayout.removeAllViews();
                adViewHolder.containerLayout.addView(view);
            }
        });

        //dislike设置
        bindDislike(ad, adViewHolder, pos);
        // Rendering starts only after both the interaction listener and the dislike callback are
        // attached.
        ad.render();
    }

    /**
     * 设置广告的不喜欢
     *
     * @param ad
     * @param adViewHolder
     */
    private void bindDislike(TTNativeExpressAd ad, final FeedVideoAdViewHolder adViewHolder, final int pos) {
        // fragment.getActivity() makes addFragment a precondition here; with no fragment set this
        // call throws a NullPointerException.
        ad.setDislikeCallback(fragment.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                mFeedVideoData.remove(ad);
                // The dismissed row position is recorded and the tag cleared, then a full refresh
                // makes the bind branch collapse that row. The cleared tag lets the row take a
                // fresh ad after clearDeleteFeedList.
                mDeleteFeedList.add(pos);
                adViewHolder.itemView.setTag(null);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                LogUtils.LogE("", "点击取消 ");
            }

            @Override
            public void onShow() {

            }

        });
    }

    /**
     * 绑定广告数据
     *
     * @param adViewHolder 待显示的广告视图
     * @param adBean       广告数据
     */
    private void bindData(final AdViewHolder adViewHolder, TTFeedAd adBean) {
        adViewHolder.tv_title.setText(adBean.getTitle());
        adViewHolder.tv_description.setText(adBean.getDescription());

        //可点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adViewHolder.llt_item);

        //触发创意广告的view
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(adViewHolder.tv_title);

        TTNativeAd.AdInteractionListener adInteractionListener = new TTNativeAd.AdInteractionListener() {


            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        };

        adBean.registerViewForInteraction(adViewHolder.llt_item, clickViews,
                creativeViews, adInteractionListener);
    }


    //播放音乐
    private void playMusic(final ItemViewHolder holder, final MusicBean bean, final int position) {
        // Any failure while building or sending the intent is only printed, so a failed tap leaves
        // the row as it was.
        try {
            Intent intent = new Intent(activity, BellPlayMusicService.class);
            // Tapping the song that is already loaded toggles it. The icon flips at once, before
            // the service acts, to show the new state.
            if (BellPlayMusicService.playingId == bean.getSongId()) {//表示要播放或暂停的歌曲和正在播放的歌曲一样
                if (BellPlayMusicService.playingFlag) {//表示以前正在播放
                    holder.iv_play_flag.setImageResource(R.drawable.music_list_ic_play);
                    intent.setAction("PLAY_PAUSE");

                } else {//表示以前没有播放
                    holder.iv_play_flag.setImageResource(R.drawable.music_list_ic_pause);
                    intent.setAction("PLAY_CONTINUE");
                }
            } else {//表示要播放的歌曲与播放的不一样，播放传进来的歌曲

                //计算当前位置之前的广告条数
                int differ = 0;

                // Same row-to-song mapping as in the bind step: ad rows above this row are
                // subtracted to get the song's index in the list.
                if (isListAd()) {
                    //广告数大于等于1
                    differ = (position >= 5) ? (position - 6) / 10 + 1 : 0;

                }

                intent.setAction("PLAY_START");
                //当前播放位置
                intent.putExtra("position", position - differ);
                //给播放服务设置播放的bean对象
                intent.putExtra("musicBean", bean);
                //给播放服务设置播放的数据源
                BellPlayMusicService.mMusicBeanList = adList;
                BellPlayMusicService.mMusicBeanList2 = (List) ((Serializable) adList);
                //更新播放服务的播放id
                BellPlayMusicService.playingId = bean.getSongId();
                //更新播放服务的加载状态
                BellPlayMusicService.loadingFlag = true;
            }
            // From Android 8.0 (API 26), starting a service from the background requires
            // startForegroundService, and the service then has to call startForeground shortly
            // after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtils.LogE("AAAA==", "startForegroundService --" + bean.getAudioName());
                activity.startForegroundService(intent);
            } else
                activity.startService(intent);
            // Kicks off the progress loop, which keeps rescheduling itself while the service is
            // loading.
            handler.sendEmptyMessage(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the adapter. Message 1
     * reschedules itself every 500 ms while the service is loading or playing, and the loop stops
     * once playback is paused or stopped, or when no playing holder is known.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//更新播放进度
                try {
                    if (BellPlayMusicService.loadingFlag) {
                        handler.sendEmptyMessageDelayed(1,
                                500);
                    } else {
                        if (BellPlayMusicService.playingFlag) {
                            // No playing row has been bound yet, so there is no ring bar to update
                            // and the loop ends here.
                            if (allHolder == null) return;
                            allHolder.bar_progress.setMax(BellPlayMusicService.durationTime);
                            allHolder.bar_progress.setProgress(BellPlayMusicService.currentTime);
                            handler.sendEmptyMessageDelayed(1,
                                    500);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Repaints the rows whose play state changed. Example: old 3, playing 7, tapped 7 gives
     * refreshes of 7 and 3, and old becomes 7. The tapped row is refreshed on its own only when it
     * differs from both the playing row and the old row.
     */
    public void itemChange() {
        if (playingPosition2 != -1 && playingPosition != playingPosition2 &&
                playingPosition2 != oldPlayingPosition)
            notifyItemChanged(playingPosition2);
        notifyItemChanged(playingPosition);
        if (oldPlayingPosition != -1)
            notifyItemChanged(oldPlayingPosition);
        // Remembering the current row lets the next call repaint it back to normal once another
        // song plays.
        oldPlayingPosition = playingPosition;
    }

    public String getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(String status) {
        newStatus = status;
        // The footer is always the last row, so only that row is redrawn with the new status.
        notifyItemChanged(getItemCount() - 1);
    }

    public void addMoreItem(List<MusicBean> mMoreMusicBean) {
        //广告数
        int adNumber = 0;
        if(isListAd()){
            //列表数大于等于5时才有广告
            if(adList.size() >= 5)
                adNumber = (adList.size() + 4) / 9;
        }
        // Index of the last row above the footer in the old layout. Example: 12 songs with 1 ad
        // gives 12, with the footer at 13 and 14 rows in all.
        int oldSize = adList.size() - 1 + adNumber;
        adList.addAll(mMoreMusicBean);
        // The new rows go in where the footer was (oldSize + 1), and the footer moves below them.
        notifyItemRangeInserted(oldSize + 1, getItemCount() - (oldSize + 2));
        // Pages hold 50 songs, so a shorter page, including an empty one, ends paging and the
        // footer shows NO_MORE.
        if (mMoreMusicBean.size() != 50) {
            setNewStatus(NO_MORE);

        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Change animations are turned off so the frequent notifyItemChanged calls for play state
        // and footer status redraw rows in place without a cross-fade; this cast works only if the
        // animator is a SimpleItemAnimator.
        super.onAttachedToRecyclerView(recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }



    @Override
    public void deleteMusic(int number, int musicId, int position, final String title) {
    }

    @Override
    public void setTopMusic(int musicId) {
    }

    @Override
    public void downloadMusic(final MusicBean bean) {
    }
    @Override
    public void likeMusic(int id, int musicId, int position) {
    }

    //设置为我的铃声
    @Override
    public void setMusicBell(MusicBean bean) {

    }

    public void likeSuccess() {
        // Uses the same row-to-song mapping as the bind step: a like tapped on row 16 records song
        // index 14.
        int differ = 0;
        if (isListAd() && likePosition >= 5) {
            differ = (likePosition - 6) / 10 + 1;
        }
        // Without a loaded user nothing is stored and the row is not redrawn, so it keeps the
        // unliked icon.
        if (MyApplication.userBean == null) return;
        likeDao.insertLike(MyApplication.userBean.getId(),
                adList.get(likePosition - differ).getSongId());
        // The like is stored locally first, so the rebind finds it through likeDao and shows the
        // liked icon.
        notifyItemChanged(likePosition);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{

        /**
         * All child views are looked up once per inflated row, and every bind reuses these
         * references.
         */
        private TextView tv_title;
        private TextView tv_long;
        private TextView tv_number;
        private LinearLayout llt_item;
        private ImageView iv_play_flag;
        private ProgressBar bar_loading;
        private TextView tv_popularity;//人气值
        private RoundProgressBar bar_progress;
        private LinearLayout mFunctionLinearLayout,mShareLinearLayout,mLikeLinearLayout,mSettingLinearLayout,
                mDownLoadLinearLayout,mHomeLinearLayout,llt_ad,llt_info;
        private ImageView iv_pic,mLikeImageView;
        private TextView tv_info,tv_ad_flag,tv_new_flag,updateName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_long = (TextView) itemView.findViewById(R.id.ad_base_music_list_item_tv_long);
            tv_number = (TextView) itemView.findViewById(R.id.ad_base_music_list_item_tv_number);
            llt_item = (LinearLayout) itemView.findViewById(R.id.llt_item);
            iv_play_flag = (ImageView) itemView.findViewById(R.id.ad_base_music_list_item_iv_play_flag);
            bar_loading = (ProgressBar) itemView.findViewById(R.id.bar_loading);
            tv_popularity = (TextView) itemView.findViewById(R.id.ad_base_music_list_item_tv_popularity);
            bar_progress = (RoundProgressBar) itemView.findViewById(R.id.ad_base_music_list_item_progress_bar);
            mFunctionLinearLayout = (LinearLayout) itemView.findViewById(R.id.functionLinearLayout);
            mShareLinearLayout = (LinearLayout) itemView.findViewById(R.id.shareLinearLayout);
            mLikeLinearLayout = (LinearLayout) itemView.findViewById(R.id.likeLinearLayout);
            mLikeImageView = (ImageView) itemView.findViewById(R.id.likeImageView);
            mSettingLinearLayout = (LinearLayout) itemView.findViewById(R.id.settingLinearLayout);
            mDownLoadLinearLayout = (LinearLayout) itemView.findViewById(R.id.downLoadLinearLayout);
            mHomeLinearLayout = (LinearLayout) itemView.findViewById(R.id.homeLinearLayout);
            llt_ad = (LinearLayout) itemView.findViewById(R.id.llt_ad);
            llt_info = (LinearLayout) itemView.findViewById(R.id.llt_info);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            tv_ad_flag = (TextView) itemView.findViewById(R.id.tv_ad_flag);
            tv_new_flag = (TextView) itemView.findViewById(R.id.tv_new_flag);
            updateName = (TextView) itemView.findViewById(R.id.updateName);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        /**
         * Footer views: the status text and a spinner that only shows while more songs are
         * loading.
         */
        private TextView mLoadingInfoTextView;
        private ProgressBar mLoadingProgressBar;

        private FootViewHolder(View itemView) {
            super(itemView);
            mLoadingInfoTextView = (TextView) itemView.findViewById(R.id.loadingInfoTextView);
            mLoadingProgressBar = (ProgressBar) itemView.findViewById(R.id.loadingProgressBar);
        }
    }
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title,tv_music_number,tv_description;
        private ImageView iv_advertisement_pic;
        private LinearLayout llt_item;

        public AdViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.titleTextView);
            tv_music_number = itemView.findViewById(R.id.numberTextView);
            tv_description = itemView.findViewById(R.id.infoTextView);
            llt_item = itemView.findViewById(R.id.llt_item);
        }
    }

    /**
     * 信息流模板广告样式
     */
    private class FeedVideoAdViewHolder extends RecyclerView.ViewHolder {

        /**
         * The container's height is switched between 0 and 280dp, and the rendered ad view is
         * added into it.
         */
        private FrameLayout containerLayout;
        private TextView tipTextView;

        public FeedVideoAdViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.iv_listitem_video);
            tipTextView = itemView.findViewById(R.id.tipTextView);
        }
    }



}
