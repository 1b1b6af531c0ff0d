/*
 * Shows a user's home page: the profile header and counters, a listening-time summary, a tabbed
 * pager of works, cache and DIY pages, and a mini player bar that reads BellPlayMusicService's
 * static playback fields. onCreate reads celebrityId and currentItem from the intent, builds the
 * pager with a zero count, then asks R_A_MPresenter for the profile, whose callBackData fills the
 * header and retitles the tabs. Follow, like and unlike actions go through presenters whose
 * success callbacks update the local DAOs and the buttons. A Handler polls the service every 500
 * ms to drive the play button and seek bar, and a receiver registered in onCreate and unregistered
 * in onDestroy reacts to playback, profile and cache broadcasts.
 */
package com.evsavex.bell.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PagerMeAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.R_A_MBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.presenter.R_A_MPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyBellFragment;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyDownloadFragment;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyRingtoneDIYFragment;
import com.evsavex.bell.ui.popupWindow.CacheSuccessPopupWindow;
import com.evsavex.bell.ui.popupWindow.PlayMusicListPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.util.statusbar.StatusBarUtil;
import com.evsavex.bell.view.R_A_HView;
import com.evsavex.bell.view.R_A_MView;
import com.evsavex.bell.view.R_A_PHView;
import com.evsavex.bell.view.R_A_QHView;
import com.evsavex.bell.widget.CircleProgress;
import com.evsavex.bell.widget.PlayAnimation;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: 朋友主页
 */
@ContentView(R.layout.activity_celebrity_home)
public class CelebrityHomeActivity extends BaseActivity implements R_A_MView, R_A_HView, R_A_PHView, R_A_QHView, TabLayout.OnTabSelectedListener {

    /**
     * An OK result arriving with this request code makes the second pager page, a
     * MyDownloadFragment, refresh its removed items.
     */
    public static final int REQUEST_CODE_DOWNLOAD_DELETE = 10;

    private final String TAG = CelebrityHomeActivity.class.getSimpleName();

    @ViewInject(R.id.appBarLayout)
    private AppBarLayout appBarLayout;
    @ViewInject(R.id.collapsingToolbarLayout)
    private CollapsingToolbarLayout collapsingToolbarLayout;
    @ViewInject(R.id.headPictureImageView)
    private ImageView mHeadPictureImageView;            //头像
    @ViewInject(R.id.tabLayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.nicknameTextView)
    private TextView mNicknameTextView;                 //昵称
    @ViewInject(R.id.genderImageView)
    private ImageView mGenderImageView;                 //性别
    @ViewInject(R.id.detailTextView)
    private TextView mDetailTextView;                   //个性签名
    @ViewInject(R.id.attentionTextView)
    private TextView mAttentionTextView;                //关注

    @ViewInject(R.id.fansQuantityTextView)
    private TextView mFansQuantityTextView;             //粉丝数量
    @ViewInject(R.id.attentionQuantityTextView)
    private TextView mAttentionQuantityTextView;        //关注数量
    @ViewInject(R.id.popularityTextView)
    private TextView mPopularityTextView;               //人气
    @ViewInject(R.id.fg_my_vp)
    private ViewPager viewPager;
    @ViewInject(R.id.sortTextView)
    private TextView mSortTextView;                     //排序点击事件
    @ViewInject(R.id.backgroundImageView)
    private ImageView mBackgroundImageView;             //背景图

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;                          //顶部标题
    @ViewInject(R.id.tv_edit_tip)
    private TextView mTvEditTip;                        //编辑提示
    @ViewInject(R.id.iv_edit_icon)
    private ImageView mIvEditIcon;
    @ViewInject(R.id.iv_set_icon)
    private ImageView mIvSetIcon;                       //设置
    @ViewInject(R.id.tv_bell_diy)
    private TextView mTvBellDiy;                        //铃声DIY

    @ViewInject(R.id.seekBar)
    private AppCompatSeekBar seekBar;
    @ViewInject(R.id.likeImageView)
    private ImageView likeImageView;                    //喜欢
    @ViewInject(R.id.iv_ld_refresh)
    private ImageView mIvLdRefresh;                     //刷新播放时长
    @ViewInject(R.id.tv_ld)
    private TextView mTvLd;                             //累计听歌
    @ViewInject(R.id.iv_music_cover)
    private ImageView mIvMusicCover;                    //旋转封面图
    @ViewInject(R.id.tv_music_name)
    private TextView tv_music_name;
    @ViewInject(R.id.tv_listening_duration)
    private FrameLayout tv_listening_duration;
    @ViewInject(R.id.cc_play)
    private CircleProgress cc_play;
    @ViewInject(R.id.ll_progress_time)
    private LinearLayout mLlProgressTime;
    @ViewInject(R.id.tv_progress_current_time)
    private TextView mTvProgressCurrentTime;            //进度当前时间
    @ViewInject(R.id.tv_progress_all_time)
    private TextView mTvProgressAllTime;                //进度总时间
    @ViewInject(R.id.rlt_bottom)
    private LinearLayout rlt_bottom;                    //底部播放栏


    /**
     * Tab titles passed to pagerMeAdapter; updateTitle rebuilds them whenever the work count
     * changes.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * Always filled with three fragments in the order bell works, downloads, DIY; onActivityResult
     * relies on index 1 being the download page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Page to show: starts as the intent's "currentItem" extra, 0 if absent, then follows the page
     * the user selects.
     */
    private int currentItem = 0;

    /**
     * Set only in init, when the logged-in user's id equals celebrityId; it gates profile editing
     * and saving the banner URL.
     */
    private boolean isMyHomePage = false;        //是否是自己的主页
    /**
     * Relative avatar path from the last profile load; the image domain is prefixed when it is
     * drawn or opened.
     */
    private String userAvatarUrl;                //用户头像
    private AttentionDao attentionDao;
    private LikeDao likeDao;
    private R_A_MPresenter r_a_mPresenter;
    private R_A_HPresenter r_a_hPresenter;
    private R_A_PPresenter r_a_pPresenter;
    private R_A_QPresenter r_a_qPresenter;
    private UserBeanDaoImpl userBeanDao;
    /**
     * Id of the user whose page is shown, read from the intent; 0 when the extra is missing.
     */
    private int celebrityId;                        //用户id
    /**
     * Latest counts from callBackData, passed on to the follow and fans list pages; both stay 0
     * until the first load returns.
     */
    private int focusCounts, fansCounts;            //关注数量，粉丝数量

    private MyBroadcastReceiver mBroadcastReceiver;
    private PagerMeAdapter pagerMeAdapter;
    private PlayAnimation playAnimation;
    private PlayAnimation lmrAnimation;              //累计听歌播放时长

    /**
     * MSG_START_PROGRESS is 1 and MSG_PROGRESSING is 1 shifted left once, which is 2, so the two
     * message kinds never collide.
     */
    private final int MSG_START_PROGRESS = 0x01;
    private final int MSG_PROGRESSING = MSG_START_PROGRESS << 1;
    /**
     * True while a MSG_PROGRESSING polling loop is scheduled, so repeated start messages never run
     * two loops at once.
     */
    private Boolean isProgressing = false;
    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_PROGRESS: {
                    // Every start request first sets the play button to status 2, whether or not a
                    // loop is already running.
                    cc_play.setStatus(2);
                    if (!isProgressing) {
                        isProgressing = true;
                        // The loop is started only when none is running; a second
                        // MSG_START_PROGRESS while polling just updates the button.
                        sendEmptyMessage(MSG_PROGRESSING);
                    }
                }
                break;
                case MSG_PROGRESSING: {
                    if (isProgressing) {
                        // 控制进度条
                        if (BellPlayMusicService.playingFlag) {
                            // While the service reports playing, the circle and seek bar copy its
                            // duration and current time, and the check is rescheduled 500 ms
                            // later.
                            cc_play.setStatus(1);
                            cc_play.setmTotalProgress(BellPlayMusicService.durationTime);
                            cc_play.setProgress(BellPlayMusicService.currentTime);
                            seekBar.setMax(BellPlayMusicService.durationTime);
                            seekBar.setProgress(BellPlayMusicService.currentTime);
                            sendEmptyMessageDelayed(MSG_PROGRESSING, 500);
                        } else {
                            // Once playback stops the loop ends by not rescheduling itself; the
                            // next MSG_START_PROGRESS starts it again.
                            isProgressing = false;
                        }
                    }
                }
                break;
            }
        }
    };

    private PlayMusicListPopupWindow mPopupWindow;
    private CacheSuccessPopupWindow cacheSuccessPopupWindow;
    /**
     * Marks a profile reload started from the refresh icon, so callBackData stops that icon's
     * animation and shows the done toast only for that reload.
     */
    private boolean isLdRefresh = false;

    //刷新个人中心
    @Event(R.id.iv_ld_refresh)
    private void clickLdRefresh(View view) {
        // Ignored until init has created the presenter.
        if (null == r_a_mPresenter)
            return;
        isLdRefresh = true;
        lmrAnimation.startAnimation2();
        r_a_mPresenter.loadData(celebrityId);
    }

    @Event(R.id.rlt_bottom)
    private void clickRltBottom(View view) {
        PlayMusicActivity.startActivity(this, false);
    }

    @Event(R.id.tv_bell_diy)
    private void clickBellDiy(View view) {
        // The DIY clip page opens only after the storage permission group is granted; a denial
        // just shows a short toast.
        PermissionUtil.ApplyForPermission(this, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                startActivity(new Intent(CelebrityHomeActivity.this, ChooseClipMusicActivity.class));
            }

            @Override
            public void onDenied() {
                TipsUtils.TipsToastShort("需要获取存储权限才可以使用");
            }
        });
    }

    //进入设置
    @Event(R.id.iv_set_icon)
    private void clickSet(View view) {
        // Request code 0 is shared with the profile editor; an OK result from either makes
        // onActivityResult close this page.
        startActivityForResult(new Intent(this, SettingActivity.class), 0);
    }

    //用户资料编辑
    @Event({R.id.headPictureImageView, R.id.iv_edit_icon, R.id.tv_edit_tip, R.id.nicknameTextView, R.id.detailTextView, R.id.backgroundImageView})
    private void clickToEdit(View view) {
        // Only the logged-in owner can edit; every listed view then opens UserInfoActivity, first
        // loading the newest stored user into MyApplication.userBean if it is null.
        if (isMyHomePage && SPUtils.getSpf().getBoolean("isLogin", false)) {
            if (MyApplication.userBean == null) {
                if (userBeanDao == null) {
                    userBeanDao = new UserBeanDaoImpl(this);
                }
                MyApplication.userBean = userBeanDao.findLatestUserBean();
            }
            startActivityForResult(new Intent(this, UserInfoActivity.class), 0);
        } else {
            // For anyone else only the avatar reacts, and only after a profile load gave a
            // non-empty path; the viewer gets the image domain plus that path.
            if (view == mHeadPictureImageView && !StringUtil.isEmpty(userAvatarUrl)) {
                Intent intent = new Intent(this, ImageCheckActivity.class);
                intent.putExtra("userAvatarUrl", MyOkHttpUtils.IMG_DOMAIN + userAvatarUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * 播放/暂停
     */
    @Event(R.id.cc_play)
    private void clickPlay(View view) {
        Intent intent = new Intent(this, BellPlayMusicService.class);
        // The action sent is the opposite of the current playingFlag: PLAY_PAUSE while playing,
        // PLAY_CONTINUE otherwise.
        if (BellPlayMusicService.playingFlag) {
            cc_play.setStatus(2);
            intent.setAction("PLAY_PAUSE");
        } else {
            intent.setAction("PLAY_CONTINUE");
        }
        // From Android 8.0 (API 26) the service is started with startForegroundService; older
        // versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * 播放列表
     */
    @Event(R.id.iv_playlist)
    private void clickPlayList(View view) {
        // The popup is built on first use and reused afterwards; onDestroy dismisses it.
        if (mPopupWindow == null) {
            mPopupWindow = new PlayMusicListPopupWindow(this);
        }
        mPopupWindow.show();
    }

    //下一首
    @Event(R.id.iv_next)
    private void clickNextMusic(View view) {
        BellPlayMusicService.playNextMusic(this);
    }

    //返回
    @Event(R.id.backImageView)
    private void back(View view) {
        finish();
    }

    //关注
    @Event(R.id.attentionTextView)
    private void attention(View view) {
        // Logged-out users are sent to login; otherwise the presenter reports back through
        // attentionSuccess or cancelAttention.
        if (SPUtils.getSpf().getBoolean("isLogin", false)) {
            r_a_hPresenter.attention(celebrityId);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    //关注列表
    @Event({R.id.attentionLabelTextView, R.id.attentionQuantityTextView})
    private void showAttentionActivity(View view) {
        Intent intent = new Intent(this, AttentionActivity.class);
        // The page gets the user id and the last loaded follow count, which is 0 before the first
        // profile load.
        intent.putExtra("celebrityId", celebrityId);
        intent.putExtra("focusCounts", focusCounts);
        startActivity(intent);
    }

    //粉丝列表
    @Event({R.id.fansLabelTextView, R.id.fansQuantityTextView})
    private void showFansActivity(View view) {
        Intent intent = new Intent(this, FansActivity.class);
        intent.putExtra("celebrityId", celebrityId);
        intent.putExtra("fansCounts", fansCounts);
        startActivity(intent);
    }

    //排序
    @Event(R.id.sortTextView)
    private void clickSort(View view) {
        // Looks through the attached fragments for a MyBellFragment and lets it toggle its order;
        // only the first match is used.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof MyBellFragment) {
                int sortOrder = ((MyBellFragment) fragment).clickSort(null);
                // A returned 1 means newest first, shown with the descending icon and "最新"; any
                // other value shows the ascending icon and "热门".
                if (sortOrder == 1) {
                    //最新-倒序
                    mSortTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_desc), null, null, null);
                    mSortTextView.setText("最新");
                } else {
                    //热门-正序
                    mSortTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_asc), null, null, null);
                    mSortTextView.setText("热门");
                }
                break;
            }
        }
    }

    /**
     * 喜欢
     */
    @Event(R.id.likeImageView)
    private void clickSettingLike(View view) {
        // A current song from the service is needed; without one the tap does nothing.
        MusicBean musicBean = BellPlayMusicService.musicBean;
        if (musicBean == null)
            return;
        if (!SPUtils.getSpf().getBoolean("isLogin", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // userBean can be null even when logged in, so it is read back from the stored user before
        // its id is used below.
        if (MyApplication.userBean == null) {
            if (userBeanDao == null) {
                userBeanDao = new UserBeanDaoImpl(this);
            }
            MyApplication.userBean = userBeanDao.findLatestUserBean();
        }
        // The local like table decides the direction: a song not yet liked is added, a liked one
        // is removed; each presenter is created on first use.
        boolean isLike = likeDao.isLike(MyApplication.userBean.getId(), musicBean.getSongId());
        if (!isLike) {
            if (r_a_pPresenter == null)
                r_a_pPresenter = new R_A_PPresenter(this);
            r_a_pPresenter.addLikeHome(musicBean.getSongId());
        } else {
            if (r_a_qPresenter == null)
                r_a_qPresenter = new R_A_QPresenter(this);
            r_a_qPresenter.dislikeHome(musicBean.getSongId());
        }
    }


    /**
     * 打开当前音乐歌手个人主页
     */
    public static void startActivity(Context context, int celebrityId) {
        // Opens the page on the first pager page for the given user id.
        Intent intent = new Intent(context, CelebrityHomeActivity.class);
        intent.putExtra("celebrityId", celebrityId);
        context.startActivity(intent);
    }

    /**
     * Same as above but also picks the pager page; currentItem is an index into the three pages.
     */
    public static void startActivity(Context context, int celebrityId, int currentItem) {
        Intent intent = new Intent(context, CelebrityHomeActivity.class);
        intent.putExtra("celebrityId", celebrityId);
        intent.putExtra("currentItem", currentItem);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before init and, through setToolBar, registers the app bar listener that swaps the
        // toolbar title.
        initStatusBar();
        celebrityId = getIntent().getIntExtra("celebrityId", 0);
        currentItem = getIntent().getIntExtra("currentItem", 0);
        // Builds the pager with a count of 0 first, so the tabs exist before the profile load
        // retitles them.
        updateTitle(0);
        init();
        initBroadcast();
    }

    @Override
    public void finish() {
        super.finish();
        // The custom back animation is used only when the intent carried "type" 1; it is applied
        // right after super.finish, as overridePendingTransition requires.
        int intExtra = getIntent().getIntExtra("type", 0);
        if (1 == intExtra) {
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
    }

    public void updateTitle(int count) {
        if (this.titleList == null) {
            this.titleList = new ArrayList<>();
        } else {
            this.titleList.clear();
        }
        // The owner gets three titles, any other logged-in viewer one, a logged-out viewer one;
        // with count 12 the first reads "我的作品(12)", "TA的作品(12)" or "铃声作品(12)".
        if (MyApplication.userBean != null) {
            if (celebrityId == MyApplication.userBean.getId()) {
                titleList.add("我的作品(" + count + ")");
                titleList.add("铃声缓存");
                titleList.add("铃声DIY");
            } else {
                titleList.add("TA的作品(" + count + ")");
            }
        } else {
            titleList.add("铃声作品(" + count + ")");
        }
        // The fragments, adapter, tab links and page listener are created only on the first call;
        // later calls reuse them and pass fresh titles.
        if (pagerMeAdapter == null) {
            fragments.clear();
            fragments.add(MyBellFragment.newInstance(celebrityId));
            fragments.add(MyDownloadFragment.newInstance());
            fragments.add(MyRingtoneDIYFragment.newInstance());
            pagerMeAdapter = new PagerMeAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerMeAdapter);
            tabLayout.addOnTabSelectedListener(this);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setOffscreenPageLimit(0);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentItem = position;
                }
            });
        }
        // Every call, including the one after each data load, moves the pager to currentItem,
        // which starts as the intent's index and then follows the selected page.
        viewPager.setCurrentItem(currentItem);
        pagerMeAdapter.setData(titleList);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs get the custom layout lazily, so the first select or unselect of a tab installs it.
        if (tab.getCustomView() == null)
            tab.setCustomView(R.layout.custom_tab_me_layout);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_name);
        textView.setTextAppearance(this, R.style.TabStyleSelectTwo);
        String text = (String) tab.getText();
        if (StringUtil.isEmpty(text))
            return;

        // In a title with a count, the part from the last "(" to the end is drawn at 13sp in
        // normal style; for "我的作品(12)" that is characters 4 to 8, "(12)". A title without "(" is
        // set wholly normal.
        SpannableString spannableString = new SpannableString(text);
        if (text.contains("(")) {
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(this, 13)), text.lastIndexOf("("), spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), text.lastIndexOf("("), spannableString.length(), 0);
        } else {
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), 0);
        }
        textView.setText(spannableString);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() == null)
            tab.setCustomView(R.layout.custom_tab_me_layout);

        View indicator = tab.getCustomView().findViewById(R.id.indicator);
        // An unselected tab hides its indicator and switches to the unselected text style; the
        // text itself is left as set.
        indicator.setVisibility(View.GONE);
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_name);
        textView.setTextAppearance(this, R.style.TabStyleNoSelectTwo);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void init() {
        tv_listening_duration.setVisibility(View.VISIBLE);
        // R_A_M loads the profile and R_A_H handles follows; both report back through this
        // activity's view interfaces.
        r_a_mPresenter = new R_A_MPresenter(this);
        r_a_hPresenter = new R_A_HPresenter(this);
        r_a_mPresenter.loadData(celebrityId);
        likeDao = new LikeDaoImpl(this);
        attentionDao = new AttentionDaoImpl(this);

        // One animation turns the player bar cover, the other spins the refresh icon; onDestroy
        // clears both.
        playAnimation = new PlayAnimation(mIvMusicCover, 20);
        lmrAnimation = new PlayAnimation(mIvLdRefresh);

        collapsingToolbarLayout.setFitsSystemWindows(true);

        cc_play.setRectColor(getResources().getColor(R.color.colorPrimary));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the time row is visible, which is only during a drag, its label follows
                // the thumb.
                if (mLlProgressTime.getVisibility() == View.VISIBLE) {
                    String time = TimeUtil.getTime(progress);
                    mTvProgressCurrentTime.setText(time);
                }
                if (fromUser) {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //在进行拖动时，进度恢复白色（蓝色区域变为白色）
                BellUtil.setProgressDrawable("selected", CelebrityHomeActivity.this, CelebrityHomeActivity.this.seekBar);
                // On drag start the total time label is filled from the service's duration and the
                // bar switches to its "selected" look.
                String time = TimeUtil.getTime(BellPlayMusicService.durationTime);
                mTvProgressAllTime.setText(time);
                mLlProgressTime.setVisibility(View.VISIBLE);
                // Clearing the flag and removing the pending MSG_PROGRESSING while the user drags
                // stops polling, so it no longer overwrites the thumb position mid-drag.
                isProgressing = false;
                handler.removeMessages(MSG_PROGRESSING);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mLlProgressTime.setVisibility(View.GONE);
                // After 1.5 s the default bar look returns, but only if polling has restarted by
                // then, which the code below triggers.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //在拖动结束时，进度变回蓝色（白色区域变为蓝色）
                        if (isProgressing)
                            BellUtil.setProgressDrawable("default", CelebrityHomeActivity.this, CelebrityHomeActivity.this.seekBar);
                    }
                }, 1500);

                // If playback was paused, the player is started directly and the flag set before
                // seeking, so a finished drag leaves it playing.
                if (!BellPlayMusicService.playingFlag) {
                    if (null != BellPlayMusicService.mediaPlayer) {
                        BellPlayMusicService.playingFlag = true;
                        BellPlayMusicService.mediaPlayer.start();
                    }
                }
                // Seeks to the thumb position, which is in the same units as the service's
                // currentTime, then restarts polling.
                BellPlayMusicService.seekToPlay(CelebrityHomeActivity.this.seekBar.getProgress());
                handler.sendEmptyMessage(MSG_START_PROGRESS);
            }
        });

        // The player bar shows only if a song is playing when the page opens; otherwise the first
        // BC_UPDATE_PLAYING_MUSIC broadcast shows it.
        if (BellPlayMusicService.playingFlag) {
            // likeDao was created above, which updateMusicInfo needs to draw the heart.
            updateMusicInfo();
            cc_play.setStatus(2);
            rlt_bottom.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(MSG_START_PROGRESS);
        } else {
            rlt_bottom.setVisibility(View.GONE);
        }

        BellUtil.setProgressDrawable("default", CelebrityHomeActivity.this, seekBar);

        //登录时查询是否已关注该用户，并区分是否为自己的主页
        if (MyApplication.isLogin()) {
            // The follow state comes from the local table; the owner check below sets isMyHomePage
            // and swaps the follow button for edit, settings and DIY controls. Logged-out viewers
            // keep the layout defaults.
            boolean attention = attentionDao.isAttention(MyApplication.userBean.getId(), celebrityId);
            if (attention) {
                // 已关注
                mAttentionTextView.setText("已关注");
                mAttentionTextView.setBackgroundResource(R.drawable.shape_bell_diy);
                mAttentionTextView.setTextColor(getResources().getColor(R.color.color_10C289));
            }

            if (celebrityId == MyApplication.userBean.getId()) {
                //如果是自己的个人中心
                mSortTextView.setVisibility(View.GONE);

                mIvEditIcon.setVisibility(View.VISIBLE);
                mTvEditTip.setVisibility(View.VISIBLE);
                mIvSetIcon.setVisibility(View.VISIBLE);

                isMyHomePage = true;
                mTvBellDiy.setVisibility(View.VISIBLE);
                mAttentionTextView.setVisibility(View.GONE);
            } else {
                //自己的没有关注按钮
                mSortTextView.setVisibility(View.VISIBLE);
                mAttentionTextView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != playAnimation) {
            playAnimation.clearAnimator();
        }
        if (null != lmrAnimation) {
            lmrAnimation.clearAnimator();
        }
        // The receiver is unregistered before the handler is nulled, so no later broadcast reaches
        // the handler.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        attentionDao = null;
        if (null != handler) {
            handler.removeMessages(MSG_START_PROGRESS);
            handler.removeMessages(MSG_PROGRESSING);
            // removeCallbacksAndMessages(null) drops every pending message and runnable, not only
            // the two kinds removed above.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (null != cacheSuccessPopupWindow) {
            cacheSuccessPopupWindow.dismiss();
            cacheSuccessPopupWindow = null;
        }
    }

    @Override
    public void callBackData(R_A_MBean r_a_mBean) {
        // Results that arrive after the page is gone are dropped.
        if (BellUtil.isDestroy(this))
            return;

        // Only a reload from the refresh icon stops its animation and shows "刷新完成"; reloads after
        // follow changes stay silent.
        if (isLdRefresh) {
            isLdRefresh = false;
            lmrAnimation.stopAnimation2();
            TipsUtils.TipsToastShort("刷新完成");
        }
        focusCounts = r_a_mBean.getFocusCounts();
        fansCounts = r_a_mBean.getFansCounts();

        mNicknameTextView.setText(r_a_mBean.getNickname());          //昵称
        mFansQuantityTextView.setText(String.valueOf(fansCounts));   //粉丝数量
        mAttentionQuantityTextView.setText(String.valueOf(focusCounts));//关注数量
        mPopularityTextView.setText(IntChangeToKB.rqConvertHome(r_a_mBean.getRq()));//人气
        //作品数量
        int ringCounts = r_a_mBean.getRingCounts();
        // The tab titles get the real work count.
        updateTitle(ringCounts);

        //个性签名
        if (StringUtil.isEmpty(r_a_mBean.getDetail())) {
            //还木有个性签名
            mDetailTextView.setText(getResources().getString(R.string.detail));
        } else {
            mDetailTextView.setText(r_a_mBean.getDetail());
        }
        //用户性别
        if (r_a_mBean.getGender() == 0) {
            // Gender 0 shows the male icon and 1 the female icon; any other value leaves the image
            // as the layout set it.
            mGenderImageView.setImageResource(R.mipmap.ic_man);
        }
        if (r_a_mBean.getGender() == 1) {
            mGenderImageView.setImageResource(R.mipmap.ic_woman);
        }

        //用户头像
        userAvatarUrl = r_a_mBean.getHeadPic();
        // The avatar uses the "-big" variant, with the default user image while loading and on
        // error.
        String url = MyOkHttpUtils.IMG_DOMAIN + userAvatarUrl + "-big";
        Glide.with(CelebrityHomeActivity.this)
                .load(url)
                .error(R.mipmap.fg_my_ic_user_img)
                .placeholder(R.mipmap.fg_my_ic_user_img)
                .into(mHeadPictureImageView);

        //背景图
        String bannerUrl = MyOkHttpUtils.IMG_DOMAIN + r_a_mBean.getBanner();
        Glide.with(CelebrityHomeActivity.this)
                .load(bannerUrl)
                .error(R.mipmap.default_home_bg)//加载失败使用默认图片
                .placeholder(R.mipmap.default_home_bg)
                .into(mBackgroundImageView);
        //是自己主页并且背景图为空
        if (isMyHomePage && StringUtil.isEmpty(SPUtils.getBannerUrl())) {
            // Saved for the owner only when no banner URL is stored yet, so an existing stored
            // value is never overwritten here.
            SPUtils.setBannerUrl(bannerUrl);
        }

        //设置累计听歌
        String ldPm;
        // A sortorder of -1 or 0 means no rank; otherwise the number is shown, so 7 gives "当前排名第 7
        // 名".
        if (r_a_mBean.getSortorder() == -1 || r_a_mBean.getSortorder() == 0) {
            ldPm = "当前无排名";
        } else {
            ldPm = "当前排名第 " + r_a_mBean.getSortorder() + " 名";
        }

        // The duration is divided by 60 twice, the second time to one decimal: 5400 gives 90, then
        // 1.5, shown as "累计听歌 1.5 小时". A result of 0 prints "不足1" instead.
        double ld = BellUtil.div(r_a_mBean.getDuration(), 60, 6);
        double ls = BellUtil.div(ld, 60, 1);
        mTvLd.setText(new StringBuilder().append("累计听歌 ").append(ls == 0 ? "不足1" : ls + " ").append("小时，").append(ldPm).toString());
    }

    @Override
    public void attentionSuccess(int attentionId) {
        if (BellUtil.isDestroy(this))
            return;
        // 更新我的关注信息
        if (null != r_a_mPresenter) {
            // Reloads the profile so the counters match the server, then records the follow
            // locally so init shows "已关注" on the next visit.
            r_a_mPresenter.loadData(celebrityId);
        }
        if (MyApplication.userBean != null && attentionDao != null) {
            attentionDao.insertAttention(MyApplication.userBean.getId(), attentionId);
        }
        //设置按钮状态为已关注
        mAttentionTextView.setText("已关注");
        mAttentionTextView.setBackgroundResource(R.drawable.shape_bell_diy);
        mAttentionTextView.setTextColor(getResources().getColor(R.color.color_10C289));
    }

    @Override
    public void cancelAttention(int attentionId) {
        if (BellUtil.isDestroy(this))
            return;
        // 更新我的关注信息
        if (null != r_a_mPresenter) {
            // Works like attentionSuccess: reload, remove the local record, and reset the button
            // to the unfollowed look.
            r_a_mPresenter.loadData(celebrityId);
        }
        if (MyApplication.userBean != null && attentionDao != null) {
            attentionDao.cancelAttention(MyApplication.userBean.getId(), attentionId);
        }
        //设置按钮状态为未关注
        mAttentionTextView.setText("+ 关注");
        mAttentionTextView.setBackgroundResource(R.drawable.shape_attention_no);
        mAttentionTextView.setTextColor(getResources().getColor(R.color.write));
    }

    /**
     * 添加到我喜欢的声音回调成功
     */
    @Override
    public void likeSuccessHome(int songId) {
        if (BellUtil.isDestroy(this))
            return;
        //设置爱心状态
        likeImageView.setImageResource(R.mipmap.ic_palybar_heart_lig0604);
        if (likeDao != null && MyApplication.userBean != null) {
            // The like is stored before BC_UPDATE_PLAYING_MUSIC is sent, because this activity's
            // own receiver then redraws the heart from likeDao.
            likeDao.insertLike(MyApplication.userBean.getId(), songId);
        }
        sendBroadcast(new Intent("BC_UPDATE_PLAYING_MUSIC"));
        //发送广播至我的喜欢的颜色变化
        sendBroadcast(new Intent("BC_LIKE_NOTICE"));
    }

    /**
     * 从我喜欢的声音中取消
     */
    @Override
    public void onCancelSuccessHome(int songId) {
        if (BellUtil.isDestroy(this))
            return;
        //设置爱心状态
        likeImageView.setImageResource(R.mipmap.ic_palybar_heart0604);
        if (likeDao != null && MyApplication.userBean != null) {
            // Same order as likeSuccessHome: the local record goes first, so the receiver's redraw
            // shows an empty heart.
            likeDao.cancelLike(MyApplication.userBean.getId(), songId);
        }
        sendBroadcast(new Intent("BC_UPDATE_PLAYING_MUSIC"));
        //发送广播至我的喜欢的颜色变化
        sendBroadcast(new Intent("BC_LIKE_CANCEL_NOTICE"));
    }

    @Override
    public void showTips(String msg) {
        if (BellUtil.isDestroy(this))
            return;
        TipsUtils.TipsToastShort(msg);
    }

    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_UPDATE_PLAYING_MUSIC");//更新播放音乐信息
        intentFilter.addAction("PLAY_START");//开始播放
        intentFilter.addAction("PLAY_PAUSE");//暂停播放
        intentFilter.addAction("BC_SET_ME_INFO");//个人信息
        intentFilter.addAction("BC_UPDATE_USER_BANNER");//背景
        intentFilter.addAction("BC_LIKE_PLAY_BAR");//喜欢
        intentFilter.addAction("BC_LIKE_CANCEL_PLAY_BAR");//取消喜欢
        intentFilter.addAction("BC_CACHE_SUCCESS");//铃声下载成功
        intentFilter.addAction("BC_UPDATE_USER_PIC");//个人头像
        // Registered as not exported through ContextCompat on every Android version; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void updateMusicInfo() {
        MusicBean musicBean = BellPlayMusicService.musicBean;
        // With no current song nothing changes; a video thumbnail, when present, wins over the
        // uploader's avatar, both as "-min" variants.
        if (musicBean != null) {
            if (BellUtil.isDestroy(this))
                return;
            tv_music_name.setText(musicBean.getAudioName());
            String headUrl;
            if (!StringUtil.isEmpty(musicBean.getVideothumb())) {
                // 如果声音有视频封面则显示视频封面
                headUrl = MyOkHttpUtils.VIDEO_DOMAIN + musicBean.getVideothumb() + "-min";
            } else {
                // 如果没有封面显示用户头像
                headUrl = MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar() + "-min";
            }
            Glide.with(this)
                    .load(headUrl)
                    .error(R.mipmap.ic_playbar_default)
                    .placeholder(R.mipmap.ic_playbar_default)
                    .into(mIvMusicCover);
            // The heart is filled only for a logged-in user whose local like table holds this
            // song.
            if (MyApplication.userBean != null && likeDao.isLike(MyApplication.userBean.getId(), musicBean.getSongId())) {
                likeImageView.setImageResource(R.mipmap.ic_palybar_heart_lig0604);
            } else {
                likeImageView.setImageResource(R.mipmap.ic_palybar_heart0604);
            }
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts arriving after the activity is destroyed are ignored.
            if (BellUtil.isDestroy(CelebrityHomeActivity.this))
                return;
            if (StringUtil.isEmpty(action))
                return;
            switch (action) {
                case "BC_UPDATE_PLAYING_MUSIC":
                    /**
                     * 1.切歌时
                     * 2.喜欢或取消时
                     */
                    if (rlt_bottom.getVisibility() == View.GONE) {
                        // Shows the bar if hidden, redraws the song info, restarts polling, and
                        // runs or stops the cover animation according to playingFlag.
                        rlt_bottom.setVisibility(View.VISIBLE);
                    }
                    updateMusicInfo();
                    //切歌时
                    cc_play.setStatus(1);
                    //开始进度条
                    handler.sendEmptyMessage(MSG_START_PROGRESS);
                    if (BellPlayMusicService.playingFlag) {
                        playAnimation.startAnimation();
                    } else {
                        playAnimation.stopAnimation();
                    }
                    break;
                case "PLAY_START":
                    // 开始播放时开始进度条更新
                    handler.sendEmptyMessage(MSG_START_PROGRESS);
                    // Both play events send a start message; after a pause the loop sees
                    // playingFlag false at its next tick and ends.
                    cc_play.setStatus(2);
                    playAnimation.startAnimation();
                    break;
                case "PLAY_PAUSE":
                    // 暂停播放时停止进度条更新
                    handler.sendEmptyMessage(MSG_START_PROGRESS);
                    cc_play.setStatus(1);
                    playAnimation.stopAnimation();
                    break;
                case "BC_SET_ME_INFO":
                    // 设置我的资料信息
                    if (MyApplication.userBean == null)
                        return;
                    // Profile edits are read from MyApplication.userBean rather than reloaded; the
                    // case returns early if it is null.
                    mNicknameTextView.setText(MyApplication.userBean.getName());
                    String detail = MyApplication.userBean.getDetail();
                    if (StringUtil.isEmpty(detail)) {
                        mDetailTextView.setText(getResources().getString(R.string.detail));
                    } else {
                        mDetailTextView.setText(detail);
                    }
                    break;
                case "BC_UPDATE_USER_BANNER":
                    // 背景图更新
                    String url = SPUtils.getBannerUrl();
                    // The banner is taken from the URL stored in SPUtils, with the default
                    // background on error.
                    Glide.with(CelebrityHomeActivity.this).load(url).error(R.mipmap.default_home_bg).into(mBackgroundImageView);
                    break;
                case "BC_LIKE_PLAY_BAR":
                    if (likeImageView != null)
                        likeImageView.setImageResource(R.mipmap.ic_palybar_heart_lig0604);
                    break;
                case "BC_LIKE_CANCEL_PLAY_BAR":
                    if (likeImageView != null)
                        likeImageView.setImageResource(R.mipmap.ic_palybar_heart0604);
                    break;
                case "BC_CACHE_SUCCESS":
                    //缓存成功
                    if (!BellUtil.isTopActivity(CelebrityHomeActivity.this, "CelebrityHomeActivity"))
                        return;
                    // The cache popup shows only while this activity is on top and the intent
                    // carries a DownloadBean under "share_music"; it is created once and reused.
                    DownloadBean downloadBean = (DownloadBean) intent.getSerializableExtra("share_music");
                    if (downloadBean == null) return;
                    if (null == cacheSuccessPopupWindow) {
                        cacheSuccessPopupWindow = new CacheSuccessPopupWindow(CelebrityHomeActivity.this);
                    }
                    cacheSuccessPopupWindow.showCacheSuccess(downloadBean);
                    break;
                case "BC_UPDATE_USER_PIC":
                    if (MyApplication.userBean != null) {
                        // A new avatar is read from MyApplication.userBean and loaded as its
                        // "-big" variant.
                        String userAvatarUrl = MyOkHttpUtils.IMG_DOMAIN + MyApplication.userBean.getImgPath() + "-big";
                        Glide.with(CelebrityHomeActivity.this)
                                .load(userAvatarUrl)
                                .error(R.mipmap.fg_my_ic_user_img)
                                .placeholder(R.mipmap.fg_my_ic_user_img)
                                .into(mHeadPictureImageView);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Request 0 comes from the settings and profile-edit pages, and an OK result closes this
        // page.
        if (requestCode == 0) {
            finish();
        } else if (REQUEST_CODE_DOWNLOAD_DELETE == requestCode) {
            // The download page is refreshed only when the adapter reports three pages; item 1 is
            // cast to MyDownloadFragment.
            if (pagerMeAdapter != null && pagerMeAdapter.getCount() == 3) {
                ((MyDownloadFragment) pagerMeAdapter.getItem(1)).updateRemoveData();
            }
        }
    }

    private void setToolBar() {
        // Past half the scroll range the title shows the nickname, or "个人中心" if it is empty; below
        // half it is cleared. With a range of 400, an offset of 150 clears it, 250 sets it, and
        // exactly 200 leaves it as it was.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset竖直偏移量
                verticalOffset = Math.abs(verticalOffset);//列表向上滚动是负 数
                //下拉时verticalOffset=0，上拉时verticalOffset值逐渐增大，直到当前布局高度；
                if (verticalOffset < appBarLayout.getTotalScrollRange() / 2) {
                    //当偏移小于最大偏移量一半时
                    mTvTitle.setText("");
                } else if (verticalOffset > appBarLayout.getTotalScrollRange() / 2) {
                    if (mNicknameTextView != null && !StringUtil.isEmpty(mNicknameTextView.getText().toString())) {
                        mTvTitle.setText(mNicknameTextView.getText().toString());
                    } else {
                        mTvTitle.setText("个人中心");
                    }
                }
            }
        });
    }

    //状态栏透明化，且固定toolbar高度
    private void initStatusBar() {
        // Makes the status bar translucent and transparent, lets content draw under it, keeps the
        // screen on, then hooks the app bar.
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        ScreenUtil.keepScreenLongLight(this, true);
        setToolBar();
    }
}
