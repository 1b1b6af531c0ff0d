/*
 * Hosts the app's main screen, a bottom bar of four tabs that swap fragments inside one container,
 * and routes app-wide events to it. Tab clicks and some broadcasts go through a showXxxFragment
 * method, which restyles the bar, calls showFragment to hide every tagged fragment and show or add
 * the chosen one, then records the tab in fragmentShowFlag. Back handling reads that flag and the
 * bell pager position, so the user is walked back to the bell tab's second page before the task
 * moves to the background. On resume a clipboard URL may open an extract window. After the window
 * attaches, a presenter request for the latest version code can lead to an update prompt.
 */
package com.evsavex.bell.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jzvd.Jzvd;

import com.evsavex.bell.R;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.dao.impl.DownloadBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.model.impl.MediaLimitImpl;
import com.evsavex.bell.presenter.MainActivityPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.teen.TeenMainActivity;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.BellTabFragment;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.LatestFragment;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.RecommendFragment;
import com.evsavex.bell.ui.fragment.mainActivityPagers.BellFragment;
import com.evsavex.bell.ui.fragment.mainActivityPagers.ClassifyFragment;
import com.evsavex.bell.ui.fragment.mainActivityPagers.NewMyFragment;
import com.evsavex.bell.ui.fragment.mainActivityPagers.VideoFragment;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyFavoriteFragment;
import com.evsavex.bell.ui.popupWindow.CacheSuccessPopupWindow;
import com.evsavex.bell.ui.popupWindow.PushReviewPopupWindow;
import com.evsavex.bell.ui.popupWindow.SelecteUploadMusicTypeWindow;
import com.evsavex.bell.ui.popupWindow.UpdateAppTipsWindow;
import com.evsavex.bell.ui.popupWindow.VideoExtractWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.UpdateDownLoadManager;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.MainActivityView;

import https.OkHttpUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements MainActivityView {
    @ViewInject(R.id.ac_main_view)
    private View ac_main_view;


    @ViewInject(R.id.ac_main_iv_bell)
    private ImageView iv_bell;
    @ViewInject(R.id.ac_main_iv_classify)
    private ImageView iv_classify;
    @ViewInject(R.id.ac_main_iv_label)
    private ImageView iv_label;
    @ViewInject(R.id.ac_main_iv_my)
    private ImageView iv_my;


    @ViewInject(R.id.ac_main_tv_bell)
    private TextView tv_bell;
    @ViewInject(R.id.ac_main_tv_classify)
    private TextView tv_classify;
    @ViewInject(R.id.ac_main_tv_label)
    private TextView tv_label;
    @ViewInject(R.id.ac_main_tv_my)
    private TextView tv_my;

    private BellFragment bellFragment;//铃声
    private ClassifyFragment classifyFragment;//分类
    private NewMyFragment myFragment;//我的
    private VideoFragment videoFragment;//视频

    private FragmentManager mFragmentManager;
    private MainActivityPresenter mPresenter;
    private final String TAG = "MainActivity";
    private MyBroadcastReceiver mBroadcastReceiver;
    public static boolean myIsShowed;
    private Handler handler;

    /**
     * Sends teen-mode users to TeenMainActivity instead. Otherwise FLAG_ACTIVITY_CLEAR_TOP reuses
     * a MainActivity already in the task and drops the activities above it. The transition
     * override runs in both branches.
     */
    public static void start(Activity activity) {
        if (SPUtils.isTeenMode()) {
            TeenMainActivity.start(activity);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(R.anim.no_anim,
                R.anim.activity_start_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initActiveModule, because init creates the presenter and receiver
        // and shows the bell tab; initActiveModule only pushes credentials into the HTTP
        // singleton.
        super.onCreate(savedInstanceState);
        immersionBar(true);
        init();
        initActiveModule();
    }

    @Override
    public void onBackPressed() {
        if (fragmentShowFlag != 1) {
            showBellFragment();
            return;
        }
        if (BellFragment.fragmentPosition != 1) {
            BellFragment.viewPager.setCurrentItem(1);
            return;
        }
        moveTaskToBack(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites the fragment state saved under this key with null, so the saved bundle holds
        // no fragment state to restore; the tab fragments are built fresh by showFragment.
        outState.putParcelable("android:support:fragments", null);

    }

    /**
     * Set when the video tab is opened, so the first back key there goes to the video fragment's
     * updateVideo instead of leaving the tab; cleared once used.
     */
    private boolean isVideoBack = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.LogE("====<", fragmentShowFlag + "action" + event.getAction() + "keycode" + keyCode);

        if (isVideoBack && fragmentShowFlag == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoFragment != null) {
                isVideoBack = false;
                videoFragment.updateVideo();
                return false;
            }
        }
        if (fragmentShowFlag != 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            showBellFragment();
            return false;
        }
        if (BellFragment.fragmentPosition != 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            BellFragment.viewPager.setCurrentItem(1);
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Jzvd.CURRENT_JZVD with a non-empty CONTAINER_LIST means a player has been taken out
            // of its list item, and gotoNormalScreen puts it back; true consumes the key so the
            // task stays in front.
            if (Jzvd.CURRENT_JZVD != null && Jzvd.CONTAINER_LIST != null && Jzvd.CONTAINER_LIST.size() != 0) {//安全起见
                Jzvd.CURRENT_JZVD.gotoNormalScreen();//为了对付实体的返回键和模拟器函数
                return true;
            }
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.isExtractEnable) getPasteString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in init and must be unregistered here, or it stays registered
        // to a destroyed activity.
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        if (videoExtractWindow != null) {
            videoExtractWindow.dismiss();
            videoExtractWindow = null;
        }
    }

    private VideoExtractWindow videoExtractWindow;

    /**
     * The 500 ms delay runs the check after the activity has resumed. Only the first clip item is
     * read, and only text from which StringUtil.gainUrl returns a non-empty string opens the
     * window. One VideoExtractWindow is reused, and its content is refreshed with both the URL and
     * the full clip text even if it is already showing.
     */
    private void getPasteString() {
        try {
            x.task().postDelayed(() -> {
                // The task may fire after the activity is destroyed, and a window must not be
                // built on a dead activity.
                if (BellUtil.isDestroy(MainActivity.this)) return;
                ClipboardManager clipboardManager =
                        (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboardManager == null) return;
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    CharSequence charSequence = primaryClip.getItemAt(0).getText();
                    if (charSequence == null) return;
                    String clipboardText = StringUtil.gainUrl(charSequence.toString());
                    if (!StringUtil.isEmpty(clipboardText)) {
                        if (videoExtractWindow == null)
                            videoExtractWindow = new VideoExtractWindow(MainActivity.this);
                        videoExtractWindow.setUpdateContent(clipboardText, charSequence.toString());
                        if (!videoExtractWindow.isShowing()) videoExtractWindow.show();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // The flag is cleared before the task is posted, so the delayed JCollectionAuth.setAuth
        // call is scheduled on only one launch and runs 10 seconds after this onCreate.
        if (SPUtils.getIsDelayJgInit()) {
            SPUtils.setIsDelayJgInit(false);
            x.task().postDelayed(() -> JCollectionAuth.setAuth(MainActivity.this, true), 10 * 1000);
        }
        BellPlayMusicService.playAllDuration = SPUtils.getRecordDuration();//记录播放结束时的总时长
        // A stored duration is only reported when it is non-zero and MyApplication.pushMusicMap is
        // null.
        if (BellPlayMusicService.playAllDuration != 0 && MyApplication.pushMusicMap == null) {
            MyOkHttpUtils.recordDuration(SPUtils.getRecordDuration());
        }
        new DownloadBeanDaoImpl(this).updateAllDownloadInfoPause();
        mPresenter = new MainActivityPresenter(this);
        initBroadcast();
        // Starts on the bell tab, matching the initial fragmentShowFlag of 1.
        showFragment(1);
        // A double tap on the bell tab scrolls the visible bell sub-page to the top. Each tap adds
        // to clickCount and posts a runnable 400 ms later; the first runnable to run decides.
        // Example: taps at 0 ms and 150 ms leave clickCount at 2 when the 0 ms runnable runs at
        // 400 ms, so it scrolls and then removes the 150 ms runnable. A single tap leaves 1, and
        // three fast taps leave 3, so neither scrolls.
        findViewById(R.id.ac_main_ll_bell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBellFragment();
                clickCount += 1;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 2){
                            if (fragmentShowFlag == 1) {
                                if (bellFragment != null) {
                                    // The loop stops at the first child fragment whose
                                    // user-visible hint is set; at most one sub-page is scrolled,
                                    // and only if it is one of the four listed types.
                                    List<Fragment> fragments = bellFragment.getChildFragmentManager().getFragments();
                                    for (int i = 0; i < fragments.size(); i++) {
                                        Fragment fragment = fragments.get(i);
                                        if (fragment != null && fragment.getUserVisibleHint()) {
                                            if (fragment instanceof RecommendFragment) {
                                                RecommendFragment recommend = (RecommendFragment) fragment;
                                                recommend.smoothMoveToPosition(0);
                                            } else if (fragment instanceof MyFavoriteFragment) {
                                                MyFavoriteFragment collect = (MyFavoriteFragment) fragment;
                                                collect.smoothMoveToPosition(0);
                                            }else if (fragment instanceof   LatestFragment){
                                                LatestFragment newMusic = (LatestFragment) fragment;
                                                newMusic.smoothMoveToPosition(0);
                                            }else if (fragment instanceof BellTabFragment){
                                                BellTabFragment newLabel = (BellTabFragment) fragment;
                                                newLabel.smoothMoveToPosition(0);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Clears every pending callback and message on this handler, so the other
                        // tap's runnable never runs, and resets the count for the next gesture.
                        handler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }
                },400);
            }
        });

    }
    /**
     * Holds the current tab. Each showXxxFragment returns early when it already matches, and the
     * back logic reads it; it is set only after showFragment has run.
     */
    private int fragmentShowFlag = 1;      //1:铃声，2：视频，3：分类，4：我的

    /***********************************切换  Fragment**********************************************/

    private void showFragment(int id) {
        //视频页保持屏幕常亮
        ScreenUtil.keepScreenLongLight(this, id == 2);
        //播放为标签时，点击其他框取消播放
        if (id != 1) Jzvd.goOnPlayOnPause();
        // Takes the fragment manager again on every switch, because hideFragments reads it to find
        // existing fragments by tag.
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // hideFragments also reloads the four fields from their tags, so a fragment already in the
        // manager is shown rather than added a second time under the same tag.
        hideFragments(transaction);
        switch (id) {
            case 1:
                if (bellFragment != null)
                    transaction.show(bellFragment);
                else {
                    bellFragment = new BellFragment();
                    transaction.add(R.id.ac_main_ll_content, bellFragment, "bellFragment");
                }
                break;
            case 2:
                if (videoFragment != null)
                    transaction.show(videoFragment);
                else {
                    videoFragment = new VideoFragment();
                    transaction.add(R.id.ac_main_ll_content, videoFragment, "videoFragment");
                }
                break;
            case 3:
                if (classifyFragment != null)
                    transaction.show(classifyFragment);
                else {
                    classifyFragment = new ClassifyFragment();
                    transaction.add(R.id.ac_main_ll_content, classifyFragment, "classifyFragment");
                }
                break;
            case 4:
                if (myFragment != null)
                    transaction.show(myFragment);
                else {
                    myFragment = new NewMyFragment();
                    transaction.add(R.id.ac_main_ll_content, myFragment, "newMyFragment");
                }
                break;

        }
        // Allowing state loss lets a switch caused by a broadcast still commit after state has
        // been saved instead of throwing; the hidden fragments stay attached and keep their views.
        transaction.commitAllowingStateLoss();
        tabSwitchStyle(id);
    }

    /**
     * Every fragment added by showFragment is hidden first, and the chosen one is shown again in
     * the same transaction, so exactly that one ends up visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        bellFragment = (BellFragment) mFragmentManager.findFragmentByTag("bellFragment");
        classifyFragment = (ClassifyFragment) mFragmentManager.findFragmentByTag("classifyFragment");
        myFragment = (NewMyFragment) mFragmentManager.findFragmentByTag("newMyFragment");
        videoFragment = (VideoFragment) mFragmentManager.findFragmentByTag("videoFragment");
        if (bellFragment != null)
            transaction.hide(bellFragment);
        if (classifyFragment != null)
            transaction.hide(classifyFragment);
        if (myFragment != null)
            transaction.hide(myFragment);
        if (videoFragment != null)
            transaction.hide(videoFragment);
    }
    private int clickCount = 0;
    private final int MSG_CLOSE = 0x00;
    {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_CLOSE) {//退出
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        };
    }

    /**
     * The tab methods share one pattern: return when already on that tab, mark its icon and text
     * as checked and the others as normal, switch the fragment, then record the tab.
     */
    private void showBellFragment() {
        if (fragmentShowFlag == 1) return;
        iv_bell.setImageResource(R.mipmap.ac_main_ll_bell_checked);
        iv_classify.setImageResource(R.mipmap.ac_main_ll_classify_normal);
        iv_label.setImageResource(R.mipmap.ac_main_ll_celebrity_normal);
        iv_my.setImageResource(R.mipmap.ac_main_ll_my_normal);
        tv_bell.setTextColor(getResources().getColor(R.color.color_10C48C));
        tv_classify.setTextColor(getResources().getColor(R.color.appNormalColor));
        tv_label.setTextColor(getResources().getColor(R.color.appNormalColor));
        tv_my.setTextColor(getResources().getColor(R.color.appNormalColor));
        showFragment(1);
        fragmentShowFlag = 1;
    }

    /**
     * Unlike the other tabs, the switch to video happens only inside the TTAdManagerHolder.init
     * callback, so the icons, isVideoBack, the fragment and fragmentShowFlag change only when that
     * callback runs.
     */
    private void showLabelFragment() {
        if (fragmentShowFlag == 2) return;
        /**
         * 初始化广告配置项
         */
        TTAdManagerHolder.init(this, result -> {
            /**
             * 广告配置成功
             */
            iv_bell.setImageResource(R.mipmap.ac_main_ll_bell_normal);
            iv_classify.setImageResource(R.mipmap.ac_main_ll_classify_normal);
            iv_label.setImageResource(R.mipmap.ac_main_ll_celebrity_checked);
            iv_my.setImageResource(R.mipmap.ac_main_ll_my_normal);
            tv_bell.setTextColor(getResources().getColor(R.color.appNormalColor));
            tv_classify.setTextColor(getResources().getColor(R.color.appNormalColor));
            tv_my.setTextColor(getResources().getColor(R.color.appNormalColor));
            tv_label.setTextColor(getResources().getColor(R.color.color_10C48C));
            isVideoBack = true;
            showFragment(2);
            fragmentShowFlag = 2;
        });
    }
    private void showClassifyFragment() {
        if (fragmentShowFlag == 3) return;
        iv_bell.setImageResource(R.mipmap.ac_main_ll_bell_normal);
        iv_classify.setImageResource(R.mipmap.ac_main_ll_classify_checked);
        iv_label.setImageResource(R.mipmap.ac_main_ll_celebrity_normal);
        iv_my.setImageResource(R.mipmap.ac_main_ll_my_normal);
        tv_bell.setTextColor(getResources().getColor(R.color.appNormalColor));
        tv_classify.setTextColor(getResources().getColor(R.color.color_10C48C));
        tv_label.setTextColor(getResources().getColor(R.color.appNormalColor));
        tv_my.setTextColor(getResources().getColor(R.color.appNormalColor));
        showFragment(3);
        fragmentShowFlag = 3;
    }
    private void showMyFragment() {
        if (fragmentShowFlag == 4) return;
        iv_bell.setImageResource(R.mipmap.ac_main_ll_bell_normal);
        iv_classify.setImageResource(R.mipmap.ac_main_ll_classify_normal);
        iv_label.setImageResource(R.mipmap.ac_main_ll_celebrity_normal);
        iv_my.setImageResource(R.mipmap.ac_main_ll_my_checked);
        tv_bell.setTextColor(getResources().getColor(R.color.appNormalColor));
        tv_classify.setTextColor(getResources().getColor(R.color.appNormalColor));
        tv_label.setTextColor(getResources().getColor(R.color.appNormalColor));
        tv_my.setTextColor(getResources().getColor(R.color.color_10C48C));
        showFragment(4);
        fragmentShowFlag = 4;
    }

    /***********************************事件**************************************************/
    public void tabSwitchStyle(int id) {
    }

    @Event(type = View.OnClickListener.class, value = {R.id.ac_main_ll_classify})//点击分类
    private void clickClass(View v) {
        showClassifyFragment();

    }

    @Event(type = View.OnClickListener.class, value = {R.id.ac_main_ll_my})    //点击我的
    private void clickMy(View v) {
        showMyFragment();

    }

    @Event(type = View.OnClickListener.class, value = {R.id.ac_main_ll_label})    //点击视频
    private void clickLabel(View v) {
        showLabelFragment();

    }

    /**
     * The upload and bell-clip buttons share this handler. A logged-out user is sent to
     * LoginActivity. A logged-in user must grant storage permission before the shared upload-type
     * window is shown, and a denial shows a toast.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.ac_main_ll_upload, R.id.ac_main_ll_bell_clip})    //点击上传
    private void clickClip(View v) {
        if (MyApplication.isLogin()) {
            PermissionUtil.ApplyForPermission(this, Permission.Group.STORAGE, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    if (selecteUploadMusicTypeWindow == null)
                        selecteUploadMusicTypeWindow = new SelecteUploadMusicTypeWindow(MainActivity.this);
                    selecteUploadMusicTypeWindow.show();
                }

                @Override
                public void onDenied() {
                    TipsUtils.TipsToastShort("没有授权存储权限不能使用上传功能");
                }
            });
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Some actions are plain strings sent by other parts of the app, and each one needs a matching
     * case in MyBroadcastReceiver. RECEIVER_NOT_EXPORTED keeps other apps from sending to it,
     * while system broadcasts such as headset plug are still delivered.
     */
    private void initBroadcast() {
        LogUtils.LogI(TAG, "initBroadcast");
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BC_EXIST");
        myIntentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        myIntentFilter.addAction("com.evsavex.bell：打开推送评分窗口");
        myIntentFilter.addAction("BC_SHOW_BELL");
        myIntentFilter.addAction("BC_SHOW_MY");
        myIntentFilter.addAction("BC_UPDATE_PLAYING_MUSIC");
        myIntentFilter.addAction("BC_SET_SKIN_PEELER");//换肤
        myIntentFilter.addAction("BC_CACHE_SUCCESS");
        myIntentFilter.addAction("BC_LOGIN");
        myIntentFilter.addAction("BC_LOGOUT");
        myIntentFilter.addAction("广播：青少年模式开启");
        myIntentFilter.addAction("广播：青少年模式关闭");

        ContextCompat.registerReceiver(this, mBroadcastReceiver, myIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Sets the shared HTTP client's identity: the logged-in user's id, token, ticket and device
     * id, or 0 and empty strings when logged out. It runs at creation and again on every login or
     * logout broadcast, and the common parameters are refreshed in both cases.
     */
    private void initActiveModule() {
        if (MyApplication.isLogin()) {
            OkHttpUtils.INSTANCE.setId(MyApplication.userBean.getId());
            OkHttpUtils.INSTANCE.setToken(MyApplication.userBean.getToken());
            OkHttpUtils.INSTANCE.setTicket(MyApplication.userBean.getTicket());
            OkHttpUtils.INSTANCE.setDeviceid(MyApplication.getDevice_id());
        } else {
            OkHttpUtils.INSTANCE.setId(0);
            OkHttpUtils.INSTANCE.setToken("");
            OkHttpUtils.INSTANCE.setTicket("");
            OkHttpUtils.INSTANCE.setDeviceid("");
        }
        OkHttpUtils.INSTANCE.setCommonParameter(BellUtil.getCommonParameter());
    }
    private PushReviewPopupWindow pushReviewPopupWindow;
    private SelecteUploadMusicTypeWindow selecteUploadMusicTypeWindow;

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Broadcasts can arrive while the activity is being torn down, so nothing runs once it
            // is destroyed or when the action is missing.
            if (BellUtil.isDestroy(MainActivity.this)) return;
            if (intent == null) return;
            String action = intent.getAction();
            if (StringUtil.isEmpty(action)) return;
            LogUtils.LogI(TAG, "action: " + action);
            switch (action) {
                case AudioManager.ACTION_HEADSET_PLUG://耳机插拔
                    // A state of 0 means unplugged, and a missing extra also defaults to 0. The
                    // pause request goes to the service only while playingFlag shows playback is
                    // on.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 0) {
                        LogUtils.LogE("HEADSET_PLUG", "耳机拔出");
                        //拔出耳机自动暂停播放
                        if (BellPlayMusicService.playingFlag) {
                            startService(new Intent(MainActivity.this, BellPlayMusicService.class).setAction("PLAY_PAUSE"));
                        }
                    }
                    break;
                case "com.evsavex.bell：打开推送评分窗口":      //开启 推送评分窗口
                    if (pushReviewPopupWindow == null)
                        pushReviewPopupWindow = new PushReviewPopupWindow(MainActivity.this);
                    pushReviewPopupWindow.show();
                    break;
                case "BC_SHOW_BELL":      //show tab 0
                    showBellFragment();
                    break;
                case "BC_SHOW_MY":      //show tab 3
                    showMyFragment();
                    break;
                case "BC_UPDATE_PLAYING_MUSIC":
                    ac_main_view.setVisibility(View.GONE);
                    break;
                case "BC_SET_SKIN_PEELER":      //换肤
                    updateSetSkinPeeler();
                    break;
                case "BC_CACHE_SUCCESS":      //缓存 成功
                    // The popup is only shown when MainActivity is the top activity. A missing
                    // DownloadBean ends onReceive through the return.
                    if (BellUtil.isTopActivity(MainActivity.this, TAG)) {
                        DownloadBean downloadBean = (DownloadBean) intent.getSerializableExtra("share_music");
                        if (downloadBean == null) return;
                        if (cacheSuccessPopupWindow == null)
                            cacheSuccessPopupWindow =
                                    new CacheSuccessPopupWindow(MainActivity.this);
                        cacheSuccessPopupWindow.showCacheSuccess(downloadBean);
                    }
                    break;
                case "BC_LOGIN":      //登录
                case "BC_LOGOUT":      //退出
                    initActiveModule();
                    break;
                case "广播：青少年模式开启":
                    // Teen mode on closes this screen; start() routes later launches to
                    // TeenMainActivity while teen mode is set.
                    finish();
                    break;
                case "广播：青少年模式关闭":
                    MediaLimitImpl.getInstant().requestAdConfig("Ad/Config");
                    break;
                case "BC_EXIST":      //退出
                    // finish starts the activity's teardown at once, and the process is killed 200
                    // ms later when MSG_CLOSE is handled.
                    handler.sendEmptyMessageDelayed(MSG_CLOSE, 200);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private CacheSuccessPopupWindow cacheSuccessPopupWindow;

    private void updateSetSkinPeeler() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPresenter.requestNewAppVersionCode();
        if (SPUtils.getIsFistStart()) SPUtils.setIsFistStart(false);
    }

    /**
     * Reads the installed version code and returns 0 if the package lookup fails, in which case
     * any positive server version counts as newer.
     */
    public int packageCode() {
        PackageManager manager = this.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    public void requestVersionCodeCallBack(int versionCode) {
        if (BellUtil.isDestroy(this)) return;
        runOnUiThread(() -> {
            if (SPUtils.getVersionCode() == versionCode) return;
            SPUtils.setVersionCode(versionCode);
            if (packageCode() < versionCode) {
                UpdateAppTipsWindow window = new UpdateAppTipsWindow(this);
                window.show(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The window is closed before the download starts. Any failure from
                        // UpdateDownLoadManager is caught and printed, so the activity keeps
                        // running.
                        window.dismiss();
                        try {
                            new UpdateDownLoadManager(MainActivity.this).startDownload
                                    (versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, versionCode);
            }
        });
    }

}
