/*
 * Hosts the ringtone home page, which has three parts: a tab strip over a ViewPager of category
 * pages, a bottom play bar that mirrors BellPlayMusicService's static playback fields, and a
 * coin/red-packet entrance driven by activity state. onViewCreated sets things up in a fixed
 * order: view lookup and EventBus registration, first-launch flag, user header, default tabs,
 * broadcast receiver and listeners, then the UserPresenter requests. Presenter replies return
 * through callBackSuccess, keyed by a numeric type. Playback changes reach the bar as broadcasts
 * handled by MyBroadcastReceiver, which start a Handler loop that copies the service's position
 * once a second while playingFlag stays true.
 */
package com.evsavex.bell.ui.fragment.mainActivityPagers;

import activity.MakeMoneyActivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bean.ActiveStateBean;
import bean.SignInfoBean;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.evsavex.bell.R;
import com.evsavex.bell.adLoad.AdPlaqueIng;
import com.evsavex.bell.adLoad.AdPlaqueStart;
import com.evsavex.bell.adapter.PagerBellAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseFragment;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.UserBeanDao;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.MusicDataPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.presenter.UserPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.ui.activity.SearchActivity;
import com.evsavex.bell.ui.popupWindow.MoreLabelPopupWindow;
import com.evsavex.bell.ui.popupWindow.PlayMusicListPopupWindow;
import com.evsavex.bell.ui.popupWindow.SkinPeelerPopupWindow;
import com.evsavex.bell.ui.popupWindow.WxLoginPopup2;
import com.evsavex.bell.util.ActiveState;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.BaseDataView;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;
import com.evsavex.bell.widget.CircleMakeProgressBar;
import com.evsavex.bell.widget.CircleProgress;
import com.evsavex.bell.widget.PlayAnimation;
import com.evsavex.bell.widget.RemovableView;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import event.OpenHpEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.fragment_bell)
public class BellFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, R_A_PView, R_A_QView, BaseDataView {

    private static final String TAG = "BellFragment";
    public static int fragmentPosition = 1;
    private Context mContext;
    /**
     * Static, so other code can switch pages without a fragment reference. init reassigns it on
     * each view creation, so it always points at the pager of the most recently created view.
     */
    public static ViewPager viewPager;
    @ViewInject(R.id.cc_play)
    private CircleProgress cc_play;
    @ViewInject(R.id.fg_bell_et_search)
    private ImageView fg_bell_et_search;
    @ViewInject(R.id.iv_music_cover)
    private ImageView mIvMusicCover;
    @ViewInject(R.id.tv_music_name)
    private TextView mTvMusicName;
    @ViewInject(R.id.likeImageView)
    private ImageView likeImageView;
    @ViewInject(R.id.seekBar)
    private AppCompatSeekBar seekBar;
    @ViewInject(R.id.iv_first_head)
    private ImageView mIvFirstHead;
    @ViewInject(R.id.tv_first_login)
    private TextView mTvFirstLogin;
    @ViewInject(R.id.tv_progress_current_time)
    private TextView mTvProgressCurrentTime;
    @ViewInject(R.id.tv_progress_all_time)
    private TextView mTvProgressAllTime;
    @ViewInject(R.id.ll_progress_time)
    private LinearLayout mLlProgressTime;
    private LikeDao likeDao;
    private UserBeanDao userBeanDao;
    /**
     * Created lazily in clickSetting with this fragment as its view, and used only for the
     * add-like path.
     */
    private R_A_PPresenter r_a_pPresenter; //喜欢相关
    /**
     * Created lazily in clickSetting and used only when the local DAO already marks the current
     * song as liked.
     */
    private R_A_QPresenter r_a_qPresenter;
    private LinearLayout rlt_bottom;
    /**
     * Built in init around the cover image. Play-state broadcasts start and stop it, and onDestroy
     * clears its animator.
     */
    private PlayAnimation playAnimation;
    /**
     * The same list instance is passed to the pager adapter and the more-label popup, so
     * updateTitle clears and refills it in place instead of creating a new list.
     */
    private CopyOnWriteArrayList<TabBean> titleList = new CopyOnWriteArrayList<>();
    private MoreLabelPopupWindow moreLabelPopupWindow;
    private SkinPeelerPopupWindow skinPeelerPopupWindow;
    private TabLayout tabLayout;
    private PagerBellAdapter pagerBellAdapter;
    private PlayMusicListPopupWindow mPopupWindow;

    /**
     * Registered against the host activity in initBroadcast, replaced if initBroadcast runs again,
     * and unregistered in onDestroy.
     */
    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * True while a MSG_PROGRESSING tick is scheduled. It stops a second MSG_START_PROGRESS from
     * starting a parallel loop. It is cleared when a tick finds playback stopped, or when the user
     * starts dragging the seek bar.
     */
    private Boolean isProgressing = false;
    private WxLoginPopup2 mWxLoginPopup2;
    @ViewInject(R.id.flMainMake)
    private RemovableView flMainMake;
    @ViewInject(R.id.lottieAnimationView)
    private LottieAnimationView lottieAnimationView;
    @ViewInject(R.id.circle_make_progressBar)
    private CircleMakeProgressBar circleMakePb;
    @ViewInject(R.id.ivRedEntrance)
    private ImageView ivRedEntrance;
    @ViewInject(R.id.tvMakeLoginTip)
    private TextView tvMakeLoginTip;
    private final int MSG_START_PROGRESS = 3;
    private final int MSG_PROGRESSING = 4;

    /**
     * Runs the progress polling on the main thread. MSG_START_PROGRESS starts the loop unless it
     * is already running. Each MSG_PROGRESSING tick copies the service's durationTime and
     * currentTime into the circle and the seek bar, then schedules the next tick 1000 later. For
     * example, with durationTime 30000 and currentTime 12000, both widgets get max 30000 and
     * progress 12000. The first tick that finds playingFlag false ends the loop.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_START_PROGRESS:
                    // Several broadcasts often arrive together (for example PLAY_START right after
                    // BC_UPDATE_PLAYING_MUSIC). This early return keeps them from stacking extra
                    // delayed ticks.
                    if (isProgressing) return;
                    isProgressing = true;
                    sendEmptyMessage(MSG_PROGRESSING);
                    break;
                case MSG_PROGRESSING:
                    if (isProgressing) {
                        if (BellPlayMusicService.playingFlag) {
                            cc_play.setStatus(1);
                            cc_play.setmTotalProgress(BellPlayMusicService.durationTime);
                            cc_play.setProgress(BellPlayMusicService.currentTime);
                            // The seek bar is null-checked but cc_play is not, so any view-less
                            // path must not deliver this message.
                            if (seekBar != null) {
                                seekBar.setMax(BellPlayMusicService.durationTime);
                                seekBar.setProgress(BellPlayMusicService.currentTime);
                            }
                            sendEmptyMessageDelayed(MSG_PROGRESSING, 1000);
                        } else {
                            // Clearing the flag here lets the next MSG_START_PROGRESS restart the
                            // loop from scratch.
                            isProgressing = false;
                        }
                    }
                    break;
            }
        }
    };

    public BellFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for the click handlers and broadcasts. Nothing here resets it, so it keeps the
        // last attached context.
        mContext = context;
    }

    /**
     * Logged-in users open MakeMoneyActivity with their id and token; everyone else is sent to
     * LoginActivity. clickRedEntrance repeats this for the red entrance icon.
     */
    @Event(value = R.id.flMainMake,type = View.OnClickListener.class)
    private void clickMakeCoins(View view) {
        if (mContext==null){return;}
        if (MyApplication.isLogin()){
            MakeMoneyActivity.Companion.startActivity(mContext,false, MyApplication.userBean.getId(),MyApplication.userBean.getToken());
        }else{
            mContext.startActivity(new Intent(getContext(),LoginActivity.class));
        }
    }

    @Event(value = R.id.ivRedEntrance,type = View.OnClickListener.class)
    private void clickRedEntrance(View view) {
        if (mContext==null){return;}
        if (MyApplication.isLogin()){
            MakeMoneyActivity.Companion.startActivity(mContext,false, MyApplication.userBean.getId(),MyApplication.userBean.getToken());
        }else{
            mContext.startActivity(new Intent(getContext(),LoginActivity.class));
        }
    }

    /**
     * The popup is built once with the tab layout. Each show passes the current tab list, this
     * fragment and the pager's current index, so the popup always reflects the latest updateTitle
     * result.
     */
    @Event(value = R.id.tab_more_label, type = View.OnClickListener.class)
    private void clickMoreLabel(View view) {
        if (moreLabelPopupWindow == null) {
            moreLabelPopupWindow = new MoreLabelPopupWindow(getActivity(), tabLayout);
        }
        moreLabelPopupWindow.show(titleList, this, viewPager.getCurrentItem(), tabLayout);
    }

    /**
     * Shared by both avatar containers. A logged-in user opens their own home page by id;
     * otherwise login opens.
     */
    @Event(value = {R.id.ll_first_user_pic, R.id.ll_user_pic}, type = View.OnClickListener.class)
    private void clickToHome(View view) {
        if (MyApplication.isLogin()){
            CelebrityHomeActivity.startActivity(getContext(),MyApplication.userBean.getId());
        }else {
            mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Event(value = R.id.fg_bell_et_search, type = View.OnClickListener.class)
    private void clickEditSearch(View view) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    @Event(value = R.id.cc_next, type = View.OnClickListener.class)
    private void clickNextMusic(View view) {
        // Track selection is left entirely to the service. The bar refreshes only when the
        // resulting broadcasts arrive.
        BellPlayMusicService.playNextMusic(mContext);
    }

    @Event(value = R.id.fg_bell_iv_list, type = View.OnClickListener.class)
    private void clickPlayList(View view) {
        if (mPopupWindow == null) {
            // The cast requires the host context to be a FragmentActivity; any other host throws
            // ClassCastException here.
            mPopupWindow = new PlayMusicListPopupWindow((FragmentActivity) mContext);
        }
        mPopupWindow.show();
    }

    /**
     * Toggles the like state of the song the service currently holds. The local LikeDao decides
     * which way: not liked sends addLike, liked sends dislike. The heart icon changes only later,
     * in likeSuccess or onSuccess. likeDao is created in updateMusicInfo, so it exists once a
     * track has been shown on the bar.
     */
    @Event(value = R.id.fg_bell_ib_like, type = View.OnClickListener.class)
    private void clickSetting(View view) {
        if (BellPlayMusicService.musicBean == null){return;}
        if (MyApplication.isLogin()) {
            if (!likeDao.isLike(MyApplication.userBean.getId(), BellPlayMusicService.musicBean.getSongId())) {
                if (r_a_pPresenter == null) {
                    r_a_pPresenter = new R_A_PPresenter(this);
                }
                r_a_pPresenter.addLike(BellPlayMusicService.musicBean.getSongId());
            } else {
                if (r_a_qPresenter == null) {
                    r_a_qPresenter = new R_A_QPresenter(this);
                }
                r_a_qPresenter.dislike(BellPlayMusicService.musicBean.getSongId());
            }
        } else {
             mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * Only asks the service to pause or continue, based on playingFlag. The button and animation
     * change when matching PLAY_START or PLAY_PAUSE broadcasts reach MyBroadcastReceiver.
     */
    @Event(value = {R.id.cc_play}, type = View.OnClickListener.class)
    private void clickPlay(View view) {
        Intent playIntent = new Intent(getContext(), BellPlayMusicService.class);
        if (BellPlayMusicService.playingFlag) {
            playIntent.setAction("PLAY_PAUSE");
        } else {
            playIntent.setAction("PLAY_CONTINUE");
            // If a drag left the seek bar in its selected style, resuming playback resets it to
            // default after 1500.
            if ("selected".equals(BellUtil.progressStyleType)){
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BellUtil.setProgressDrawable("default",mContext,seekBar);
                    }
                },1500);
            }
        }
        // From Android 8.0 (API 26), a service started while the app may be in the background must
        // use startForegroundService, and the service then has to call startForeground shortly
        // after; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(playIntent);
        } else {
            mContext.startService(playIntent);
        }
    }

    @Event(value = R.id.fg_bell_skin_peeler, type = View.OnClickListener.class)
    private void clickSkinPeeler(View view) {
        if (skinPeelerPopupWindow == null) {
            skinPeelerPopupWindow = new SkinPeelerPopupWindow(getActivity());
        }
        // Zero is passed unchanged to the popup.
        skinPeelerPopupWindow.show(0);
    }

    /**
     * Releases everything that outlives the view: the EventBus subscription, the animator, the
     * receiver, and both kinds of pending handler messages. Without this, a queued tick could
     * touch widgets after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (playAnimation != null) {
            playAnimation.clearAnimator();
        }
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        if(mHandler != null){
            mHandler.removeMessages(MSG_START_PROGRESS);
            mHandler.removeMessages(MSG_PROGRESSING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page span covers exactly the resumed
        // period.
        MobclickAgent.onPageStart("铃声界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("铃声界面");
        // Leaving the page during a drag would otherwise keep the selected seek-bar style until
        // the next resume or tap.
        if (seekBar != null && mContext != null && "selected".equals(BellUtil.progressStyleType)){
            BellUtil.setProgressDrawable("default",mContext,seekBar);
        }
    }

    /**
     * EventBus delivers this on the main thread. requireContext throws IllegalStateException if an
     * event arrives while the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenHpBean(OpenHpEvent bean) {
        CelebrityHomeActivity.startActivity(requireContext(),bean.getOwnerId());
    }

    private UserPresenter userPresenter;
    /**
     * One lazily created presenter serves the tab, sign-in and activity requests. Every reply
     * comes back through callBackSuccess with the type number passed in the request or fixed by
     * the presenter.
     */
    private UserPresenter getUserPresenter(){
        if (userPresenter == null){
            userPresenter = new UserPresenter(this);
        }
        return userPresenter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // init must run first because it assigns tabLayout, viewPager, rlt_bottom and
        // playAnimation, which updateTitle, initBroadcast and initListener all use.
        // updateTitle(null) shows the six fixed tabs at once; the server tab list replaces them
        // later through callBackSuccess type 1.
        super.onViewCreated(view, savedInstanceState);
        // Lets ImmersionBar size the placeholder view to the status bar height.
        ImmersionBar.setStatusBarView(this,new View[]{view.findViewById(R.id.statusBarView)});
        init(view);
        handleNewAward();//处理领取奖励的全局变量
        updateMeInfo();
        updateTitle(null);
        initBroadcast();
        initListener();
        getUserPresenter().requestRingTab();
        // The argument 2 matches case 2 of callBackSuccess, which may chain a sign request
        // answered as case 3.
        getUserPresenter().requestSignInfo(2);
        getUserPresenter().requestActiveState();//请求活动状态
        handleJgCsPush();
        updatePlaqueAd();
    }

    private void init(View view) {
        // Guarded because EventBus throws if the same subscriber registers twice, which would
        // happen when the view is recreated and onDestroy has not yet run.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.fg_bell_vp);
        rlt_bottom = view.findViewById(R.id.rlt_bottom);
        playAnimation = new PlayAnimation(mIvMusicCover, 20);
        //此处为lottieView设置自定义字体
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT_BOLD;
            }
        });
    }

    /**处理新手奖励的全局变量，第一次开启app时设为1，之后设为-1
     * */
    private void handleNewAward() {
        //根据SPUtils判断是否为第一次启动
        if (StringUtil.isEmpty(SPUtils.getIsFistStartRed()))
        {
            // Trace: first call with nothing stored writes "1". The next call turns "1" into "-1",
            // and later calls leave "-1" alone. So "1" lasts only until this method runs a second
            // time.
            SPUtils.setIsFistStartRed("1");
        } else if ("1".equals(SPUtils.getIsFistStartRed())) {
            SPUtils.setIsFistStartRed("-1");
        }
    }

    /**
     * 首页启动时，处理极光推送传递的参数
     */
    private void handleJgCsPush() {
        // No pending push payload means nothing to fetch.
        if (MyApplication.pushMusicMap == null)
            return;
        MusicDataPresenter musicDataPresenter = new MusicDataPresenter(getContext());
        // Hands the stored push map to a fresh MusicDataPresenter. The result is not routed back
        // to this fragment.
        musicDataPresenter.requestPushData(MyApplication.pushMusicMap,2);
    }

    /**
     * 插屏广告
     */
    private void updatePlaqueAd() {
        // In audit mode neither the start ad nor the polling ad is set up.
        if (MyApplication.isAuditMode) return;//审核模式下不展示
        String startPlaqueType = MyApplication.mAc.getStartPlaqueType();
        // An empty start-type config only skips the start ad; the polling below still runs.
        if (!StringUtil.isEmpty(startPlaqueType))//配置不为空时，才展示初始化广告
            new AdPlaqueStart(getActivity(),startPlaqueType);
        AdPlaqueIng.getAdPlaqueIng().pollingIngAd();
    }

    //全局的，更新与我相关的信息
    private void updateMeInfo() {
        // The red entrance image is loaded every time, whether or not anyone is logged in.
        Glide.with(mContext).load(R.mipmap.ic_active).into(ivRedEntrance);
        if (MyApplication.isLogin()) {
            if (userBeanDao == null) {
                userBeanDao = new UserBeanDaoImpl(getContext());
            }
            // The stored user lets the avatar appear without waiting for the network. If no row
            // exists, the default avatar and login prompt stay.
            UserBean userBean = userBeanDao.findLatestUserBean();
            if (userBean != null) {//先从数据库加载
                Glide.with(mContext).load(MyOkHttpUtils.IMG_DOMAIN + userBean.getImgPath() + "-big").into(mIvFirstHead);
                mTvFirstLogin.setVisibility(View.GONE);
            }
        }

        // The search button follows a global flag read only here, so a later change to the flag
        // shows up on the next view creation.
        if (MyApplication.searchright) {
            fg_bell_et_search.setVisibility(View.VISIBLE);
        } else {
            fg_bell_et_search.setVisibility(View.GONE);
        }

    }

    private void updateMusicInfo() {
        // The service's current bean is read once into a final local, so the posted block uses the
        // same track even if the service switches songs before it runs.
        final MusicBean musicBean = BellPlayMusicService.musicBean;
        if (musicBean != null && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                String url;
                // A bean with videothumb "v1" gets VIDEO_DOMAIN + "v1-min"; otherwise the avatar
                // path gets IMG_DOMAIN + avatar + "-min". The default playbar image covers loading
                // and failure.
                if (!StringUtil.isEmpty(musicBean.getVideothumb())){//存在动态图
                    url = MyOkHttpUtils.VIDEO_DOMAIN + musicBean.getVideothumb() + "-min";
                }else{
                    url = MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar() + "-min";
                }
                Glide.with(getActivity()).load(url)
                        .error(R.mipmap.ic_playbar_default)
                        .placeholder(R.mipmap.ic_playbar_default).into(mIvMusicCover);
                mTvMusicName.setText(musicBean.getAudioName());
                if (likeDao == null) {
                    likeDao = new LikeDaoImpl(getActivity());
                }
                // The heart is lit only when a user is logged in and the local DAO has this user
                // and song pair.
                if (MyApplication.isLogin() && likeDao.isLike(MyApplication.userBean.getId(), musicBean.getSongId())) {
                    likeImageView.setImageResource(R.mipmap.ic_palybar_heart_lig0604);
                } else {
                    likeImageView.setImageResource(R.mipmap.ic_palybar_heart0604);
                }
            });
        }
    }

    public void setCurrentItem(int position) {
        // Jumps without animation, and does nothing before init has assigned the pager.
        if (viewPager != null)
            viewPager.setCurrentItem(position, false);
    }

    private void initListener() {
        // Tapping anywhere on the bar opens the player page; the cover image below overrides this
        // with its own listener.
        rlt_bottom.setOnClickListener(view -> PlayMusicActivity.startActivity(mContext,false));//跳转到播放页
        mIvMusicCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BellPlayMusicService.musicBean == null){return;}
                // A userId of 0 is treated as "no owner page", so the tap does nothing.
                if (BellPlayMusicService.musicBean.getUserId() != 0){
                    Intent intent = new Intent(getContext(), CelebrityHomeActivity.class);
                    intent.putExtra("celebrityId", BellPlayMusicService.musicBean.getUserId());//传递用户id
                    mContext.startActivity(intent);
                }
            }
        });
        // Returning true consumes the long press, so the bar's click listener does not also open
        // the player. The song id is copied as its decimal text.
        rlt_bottom.setOnLongClickListener(view -> {//长按复制歌曲id
            if (BellPlayMusicService.musicBean == null){return true;}
            BellUtil.copyContentToClipboard(""+BellPlayMusicService.musicBean.getSongId(),getContext());
            TipsUtils.TipsToastShort("已复制");
            return true;
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time labels are visible only during a drag, so labels are written only then.
                if (mLlProgressTime.getVisibility() == View.VISIBLE) {
                    String currentTime = TimeUtil.getTime(progress);
                    mTvProgressCurrentTime.setText(currentTime);
                }
                if (fromUser) {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Refers to the field through BellFragment.this because the parameter shadows it.
                BellUtil.setProgressDrawable("selected",mContext,BellFragment.this.seekBar);
                //自定义进度条滑动样式
                String allTime = TimeUtil.getTime(BellPlayMusicService.durationTime);
                mTvProgressAllTime.setText(allTime);
                mLlProgressTime.setVisibility(View.VISIBLE);
                // Clearing the flag and dropping the pending tick stops the polling loop, so the
                // service position no longer overwrites the thumb while the user drags it.
                isProgressing = false;
                mHandler.removeMessages(MSG_PROGRESSING);
            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                mLlProgressTime.setVisibility(View.GONE);
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The style resets only if the tick loop has restarted by then. If a new
                        // drag began within 1500, isProgressing is false and the selected style
                        // stays.
                        if (isProgressing){
                            BellUtil.setProgressDrawable("default",mContext,seekBar);
                        }
                    }
                },1500);
                // Dragging while paused resumes playback directly on the service's player.
                // playingFlag must be set before MSG_START_PROGRESS; otherwise the first tick
                // would see false and end the loop at once.
                if (!BellPlayMusicService.playingFlag && BellPlayMusicService.mediaPlayer != null) {
                    BellPlayMusicService.playingFlag = true;//还原播放状态
                    BellPlayMusicService.mediaPlayer.start();
                }
                // Seeks to the thumb position, which uses the same scale the tick loop set with
                // setMax(durationTime).
                BellPlayMusicService.seekToPlay(seekBar.getProgress());
                //更新播放按钮的进度
                mHandler.sendEmptyMessage(MSG_START_PROGRESS);
            }
        });
        // Sets the initial style before any drag happens.
        BellUtil.setProgressDrawable("default",mContext,seekBar);
    }

    private void initBroadcast() {
        if (getActivity() == null)
            return;
        LogUtils.LogI(TAG, "initBroadcast");
        // A repeat call unregisters the old receiver before replacing it, so one fragment never
        // holds two live registrations.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        //应用内
        filter.addAction("BC_UPDATE_PLAYING_MUSIC");
        filter.addAction("PLAY_START");
        filter.addAction("PLAY_PAUSE");
        filter.addAction("BC_UPDATE_USER_PIC");
        filter.addAction("MODEL_CHANGE");
        filter.addAction("BC_LIKE_PLAY_BAR");
        filter.addAction("BC_LIKE_CANCEL_PLAY_BAR");
        filter.addAction("BC_BELL_LIKE");
        filter.addAction("BC_LOGOUT");
        filter.addAction("BC_LOGIN");

        filter.addAction("BC_ACTIVE_GET_COINS");//活动相关的领取金币


        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps with these action names from
        // reaching this receiver.
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * onReceive runs on the main thread, so it touches views directly. It returns early when the
     * fragment is detached or the intent has no action.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded() || intent == null || getActivity() == null) return;
            String action = intent.getAction();
            if (StringUtil.isEmpty(action)) return;
            LogUtils.LogI(TAG, "action: " + action);
            switch (action) {
                // Starts polling and the cover animation. Status 2 is the same value
                // BC_UPDATE_PLAYING_MUSIC uses.
                case "PLAY_START"://播放开始
                    mHandler.sendEmptyMessage(MSG_START_PROGRESS);//开始更新进度
                    cc_play.setStatus(2);
                    playAnimation.startAnimation();
                    break;
                case "PLAY_PAUSE":
                    mHandler.sendEmptyMessage(MSG_START_PROGRESS);
                    cc_play.setStatus(1);
                    playAnimation.stopAnimation();
                    break;
                // A new track always shows the bar and restarts polling. The animation follows
                // playingFlag because the track may arrive paused. likeSuccess and onSuccess also
                // send this action to refresh the heart.
                case "BC_UPDATE_PLAYING_MUSIC"://播放新的音乐
                    updateMusicInfo();//更新界面上的信息
                    rlt_bottom.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(MSG_START_PROGRESS);
                    cc_play.setStatus(2);
                    if (BellPlayMusicService.playingFlag){
                        playAnimation.startAnimation();
                    }else {
                        playAnimation.stopAnimation();
                    }
                    break;
                case "BC_UPDATE_USER_PIC":
                    // This return leaves onReceive entirely, not just the switch.
                    if (MyApplication.userBean == null){return;}
                    Glide.with(getActivity()).load(MyOkHttpUtils.IMG_DOMAIN + MyApplication.userBean.getImgPath() + "-big").into(mIvFirstHead);
                    break;
                case "BC_LIKE_PLAY_BAR":
                    if (likeImageView != null) {
                        likeImageView.setImageResource(R.mipmap.ic_palybar_heart_lig0604);
                    }
                    break;
                case "BC_LIKE_CANCEL_PLAY_BAR":
                    if (likeImageView != null) {
                        likeImageView.setImageResource(R.mipmap.ic_palybar_heart0604);
                    }
                    break;
                case "BC_BELL_LIKE"://跳转到喜欢界面
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                    break;
                // Logout clears every layer the header reads from: default avatar and login
                // prompt, the persisted login flag, the banner URL, the global user, and the
                // stored user rows.
                case "BC_LOGOUT"://退出登录
                    Glide.with(getActivity()).load(R.mipmap.fg_my_ic_user_img).into(mIvFirstHead);
                    mTvFirstLogin.setVisibility(View.VISIBLE);
                    SPUtils.getSpfEdit().putBoolean("isLogin", false);
                    SPUtils.getSpfEdit().commit();
                    SPUtils.setBannerUrl("");
                    MyApplication.userBean = null;
                    if (userBeanDao == null) {
                        userBeanDao = new UserBeanDaoImpl(getContext());
                    }
                    userBeanDao.clearUserBeanInfo();
                    break;
                case "BC_LOGIN":
                    if (MyApplication.isLogin()){
                        Glide.with(getActivity()).load(MyOkHttpUtils.IMG_DOMAIN + MyApplication.userBean.getImgPath() + "-big").into(mIvFirstHead);
                        mTvFirstLogin.setVisibility(View.GONE);
                        // The "操作领取" tag is left by BC_ACTIVE_GET_COINS when a claim was attempted
                        // while logged out. Logging in retries that claim once and clears the tag
                        // so it is not repeated.
                        if (tvMakeLoginTip != null && tvMakeLoginTip.getTag() != null && "操作领取".equals(tvMakeLoginTip.getTag().toString())){
                            tvMakeLoginTip.setTag("");
                            tvMakeLoginTip.setVisibility(View.INVISIBLE);
                            getUserPresenter().requestActiveRedPackage(ActiveState.getInstant().getDuration());//主动请求一次领取接口
                        }
                    }
                    break;
                // A logged-in user claims at once with the current activity duration. Otherwise
                // the tip is shown and tagged, so BC_LOGIN can finish the claim.
                case "BC_ACTIVE_GET_COINS":
                    if (MyApplication.isLogin()){
                        tvMakeLoginTip.setTag("");
                        tvMakeLoginTip.setVisibility(View.INVISIBLE);
                        getUserPresenter().requestActiveRedPackage(ActiveState.getInstant().getDuration());//主动请求一次领取接口
                    }else{
                        tvMakeLoginTip.setTag("操作领取");
                        tvMakeLoginTip.setVisibility(View.VISIBLE);
                    }
                    break;
                case "MODEL_CHANGE":
                    // Registered but ignored.
                    break;
            }
        }
    }

    @Override
    public void callBackSuccess(int type, Object data) {
        if (!isAdded() || getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            switch (type){
                case 1://标签页数据
                    if (data instanceof List){
                        List<TabBean> listRingTabBeans = (List<TabBean>) data;
                        // An empty or null server list is ignored, so the six fixed tabs from
                        // onViewCreated stay.
                        if (listRingTabBeans != null && listRingTabBeans.size() > 0){
                            updateTitle(listRingTabBeans);
                        }
                    }
                    break;
                case 2://在主页查询服务器，是否需要签到一次
                    SignInfoBean signInfoBean = (SignInfoBean) data;
                    // Only an unsigned day records the streak and sends the sign request, whose
                    // success arrives as case 3.
                    if (signInfoBean.getIssigned() == 0) {//当天没签到，则请求修改数据
                        continuousdays = signInfoBean.getContinuousdays();
                        //当天未签到，请求修改，继续签到
                        getUserPresenter().requestSign(3);
                    }
                    break;
                case 3://签到成功
                    // Shows the streak including today. A stored continuousdays of 4 displays "5";
                    // if case 2 never ran, it displays "1".
                    TipsUtils.signShow(getActivity(),""+(continuousdays + 1));
                    break;
                case 10:
                case 11:
                    if (data instanceof ActiveStateBean){
                        ActiveStateBean activeStateBean = (ActiveStateBean) data;
                        // Types 10 and 11 are handled the same way, except that only 11 plays the
                        // coin animation.
                        if (type == 11) {//只有类型11播放金币动画
                            ActiveState.getInstant().executeSuccessAnimation(activeStateBean.getCoins(),getActivity(),lottieAnimationView);
                        }
                        // The existing countdown is cancelled before the entrance is shown with a
                        // new countdown or hidden.
                        ActiveState.getInstant().cancelTimer();
                        if (activeStateBean.getCancount()){//可以领取时，开启定时器，
                            flMainMake.setVisibility(View.VISIBLE);
                            ivRedEntrance.setVisibility(View.VISIBLE);
                            ActiveState.getInstant().setCirclePb(circleMakePb,activeStateBean.getDuration());
                        }else{//不能领取时，隐藏定时器和红包图标
                            flMainMake.setVisibility(View.GONE);
                            ivRedEntrance.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 12:
                    // The reply text is shown, and the state is fetched again so the entrance
                    // reflects the claim.
                    TipsUtils.TipsToastShort(data.toString());
                    getUserPresenter().requestActiveState();//请求活动状态
                    break;
            }
        });
    }

    @Override
    public void callBackError(int type, String error) {

    }

    @Override
    public void showTips(final String msg) {
        if (!isAdded()) return;
        TipsUtils.TipsToastShort(msg);
    }

    @Override
    public void showTip(String msg) {

    }

    /**
     * 更新顶部标签页数据
     */
    public void updateTitle(List<TabBean> listRingTabBeans) {
        if (titleList == null) {
            titleList = new CopyOnWriteArrayList<>();
        } else {
            titleList.clear();
        }
        //添加固定的标签页
        titleList.add(new TabBean("喜欢", -1, "", 1, 0));
        titleList.add(new TabBean("推荐", 1, "", 1, 1));
        titleList.add(new TabBean("最热", 2, "", 1, 2));
        int i = 0;
        //添加动态的标签页
        if (listRingTabBeans != null) {
            titleList.addAll(listRingTabBeans);
            i = listRingTabBeans.size();
        }
        //添加固定的标签页
        titleList.add(new TabBean("来电", 0, "", 1, i + 3));
        titleList.add(new TabBean("闹钟", 2, "", 1, i + 4));
        titleList.add(new TabBean("短信", 1, "", 1, i + 5));

        //添加适配器
        if (pagerBellAdapter == null) {//第一次启，造适配器
            pagerBellAdapter = new PagerBellAdapter(getChildFragmentManager());
        }
        // The adapter and tab listener are attached once per pager instance. Without this identity
        // check, every tab reload would add another OnTabSelectedListener. A recreated view gets a
        // new pager, so it is wired again.
        if (viewPager.getAdapter() != pagerBellAdapter) {
            viewPager.setAdapter(pagerBellAdapter);//给布局控件添加适配器
            tabLayout.addOnTabSelectedListener(this);//添加标签页选中监听
            //绑定适配器既viewPage
            tabLayout.setupWithViewPager(viewPager);
        }
        pagerBellAdapter.setData(titleList);//给适配器设置数据源
        // Every reload, including the arrival of the server tabs, returns the pager to index 1.
        viewPager.setCurrentItem(1);//默认显示推荐界面
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() == null) {//注意此处，需要初始化布局才能设置字体大小
            tab.setCustomView(R.layout.custom_tab_layout_text);
        }
        View customView = tab.getCustomView();
        TextView tabTitle = (TextView) customView.findViewById(android.R.id.text1);
        tabTitle.setTextAppearance(getActivity(), R.style.TabStyleSelectOne);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() == null) {//注意此处，需要初始化布局才能设置字体大小
            tab.setCustomView(R.layout.custom_tab_layout_text);
        }
        View customView = tab.getCustomView();
        TextView tabTitle = (TextView) customView.findViewById(android.R.id.text1);
        tabTitle.setTextAppearance(getActivity(), R.style.TabStyleNoSelectOne);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void likeSuccess(int songId) {
        if(getActivity()==null || !isAdded()){
            return;
        }
        // likeDao is created only in updateMusicInfo, so the local record is skipped if no track
        // has been shown yet.
        if (likeDao!=null){
            likeDao.insertLike(MyApplication.userBean.getId(),songId);
        }
        likeImageView.setImageResource(R.mipmap.ic_palybar_heart_lig0604);
        getActivity().sendBroadcast(new Intent("BC_UPDATE_PLAYING_MUSIC"));
        getActivity().sendBroadcast(new Intent("BC_LIKE_NOTICE"));
    }

    @Override
    public void onSuccess(int songId) {
        if(getActivity()==null || !isAdded()){
            return;
        }
        if (likeDao!=null){
            likeDao.cancelLike(MyApplication.userBean.getId(),songId);
        }
        likeImageView.setImageResource(R.mipmap.ic_palybar_heart0604);
        getActivity().sendBroadcast(new Intent("BC_UPDATE_PLAYING_MUSIC"));
        getActivity().sendBroadcast(new Intent("BC_LIKE_CANCEL_NOTICE"));
    }

    /**
     * Set only in callBackSuccess case 2 and read in case 3, so it holds the streak from the last
     * unsigned-day reply.
     */
    private int continuousdays = 0;//连续签到的天数
}
