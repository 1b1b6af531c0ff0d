/*
 * Runs the launch screen: it shows the privacy popup when the stored flag asks for it, otherwise
 * starts the start-up requests, then shows one splash ad and finally opens MainActivity or plays a
 * song named in a deep link. Control passes through the handler. init fires network requests and
 * arms the ad step, the presenter callbacks choose the ad platform and post that step sooner, and
 * each ad outcome posts the start step, which routes by the launch URI. splashAdType, splashTxAdId
 * and splashTtAdId are written by callBackSuccess and read only when the ad step is handled, so a
 * callback affects the ad only if it arrives first.
 */
package com.evsavex.bell.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.evsavex.bell.R;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.AdvertisementBean;
import com.evsavex.bell.bean.ConfigBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.http.DataParse;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.BasisPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.popupWindow.UserPrivacyAndServerPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.EncryptionUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.statusbar.StatusBarUtil;
import com.evsavex.bell.view.BaseDataView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//闪动页
public class StartActivity extends Activity implements BaseDataView {

    /**
     * Message codes for the handler; the SplashAD listener below posts the literal 0, which is
     * this code.
     */
    private final int MSG_START_ACTIVITY = 0;
    private final int MSG_ADVERTISEMENT = 1;
    /**
     * Container that the splash views of both SDKs are drawn into; it is cleared before a CSJ ad
     * is shown and after it closes.
     */
    private FrameLayout flt_advertisement;
    private SplashAD mSplashAD;
    private UserPrivacyAndServerPopupWindow mPrivacyPop;
    /**
     * Holds the deep-linked song; this same list object is handed to BellPlayMusicService as its
     * play queue, so later changes to it are seen there too.
     */
    private List<MusicBean> adList = new ArrayList<>();

    /**
     * Built with no looper argument while the activity is being created, so it runs on the main
     * thread; callbacks from other threads post here to reach the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_ACTIVITY:
                    // When the stored flag reads true, the popup is shown instead of leaving; its
                    // confirm path calls setIsTipPrvacyAndServer and then init.
                    if (!SPUtils.getIsTipPrvacyAndServer()) {
                        initToStartPager();
                    } else {
                        showPrivacyPop();
                    }
                    break;
                case MSG_ADVERTISEMENT:
                    // Clears any other ad step queued at this moment, including the 15 s fallback
                    // from init, so that copy does not load a second ad later.
                    removeMessages(MSG_ADVERTISEMENT);
                    // splashAdType stays empty when no config arrived, audit mode is on or the
                    // config is disabled, and then the ad is skipped and the start step runs
                    // directly.
                    if ("腾讯".equals(splashAdType)) {
                        initTenCentAdvertisement();
                    } else if ("头条".equals(splashAdType)) {
                        loadToutiaoSplashAd();
                    } else {
                        initToStartPager();
                    }
                    break;
            }
        }
    };

    private void showPrivacyPop() {
        if (mPrivacyPop == null) {
            mPrivacyPop = new UserPrivacyAndServerPopupWindow(this);
        }
        // Agreeing records the choice, runs MyApplication.initApp and then init, which starts the
        // same requests and ad sequence as a normal launch; exit only closes this activity after
        // half a second.
        mPrivacyPop.setSureListener(new UserPrivacyAndServerPopupWindow.SureListener() {
            @Override
            public void sure() {
                SPUtils.setIsTipPrvacyAndServer();
                MyApplication.initApp();
                init();
                mPrivacyPop.dismiss();
            }

            @Override
            public void exit() {
                handler.postDelayed(() -> finish(), 500);
            }
        });
        mPrivacyPop.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        flt_advertisement = findViewById(R.id.flt_advertisement);
        if (!SPUtils.getIsTipPrvacyAndServer()) {
            initStatusBar();
            // When the system brought an existing task forward instead of starting a fresh launch,
            // this instance closes rather than repeating the start-up requests and the ad.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                try {
                    finish();
                } catch (Exception e) {
                    MainActivity.start(this);
                }
            } else {
                init();
            }
        } else {
            // On the privacy path, initStatusBar is not called; the handler shows the popup.
            handler.sendEmptyMessage(MSG_START_ACTIVITY);
        }
    }

    /**
     * Marks the cold boot, reads push data from the launch intent, starts the token, login,
     * sign-in, media-limit and system-config requests, and arms the ad step.
     */
    private void init() {
        //首次打开
        SPUtils.setValue("isColdBootPlayMusic", true);
        //分析推送数据
        DataParse.analysisPushData(this, getIntent());
        MyOkHttpUtils.requestUToken();
        MyOkHttpUtils.requestNewUToken();
        // A stored token is decrypted into MyOkHttpUtils.uToken; when none is stored, the field
        // keeps its current value.
        if (SPUtils.getSpf().getString("uToken", null) != null) {
            MyOkHttpUtils.uToken = EncryptionUtil.decrypt(SPUtils.getSpf().getString("uToken", null));
        }
        if (MyApplication.isLogin()) {
            MyOkHttpUtils.loginAuth(MyApplication.userBean);
        }
        // The presenter reports back through callBackSuccess and callBackError on this activity,
        // which is passed in as the BaseDataView.
        BasisPresenter basisPresenter = new BasisPresenter(this);
        basisPresenter.requestSignSignInfo();
        basisPresenter.requestMediaLimit2();
        basisPresenter.requestSystemConfig();
        // The ad step is posted after 15 s in any case; the config callbacks post it sooner,
        // and handling it drops this delayed message.
        handler.sendEmptyMessageDelayed(MSG_ADVERTISEMENT, 15 * 1000);
    }

    /**
     * Chosen ad platform and the ad id for each SDK; they stay empty until callBackSuccess fills
     * them from an enabled config.
     */
    private String splashAdType = "";
    private String splashTxAdId = "";
    private String splashTtAdId = "";

    @Override
    public void callBackSuccess(int code, Object obj) {
        // Returns early when BellUtil.isDestroy reports this activity as gone, and then posts
        // nothing.
        if (BellUtil.isDestroy(this))
            return;
        // In audit mode the config is ignored and splashAdType keeps its current value, so the ad
        // is skipped unless an earlier callback set it.
        if (!MyApplication.isAuditMode) {
            MyApplication.initTTAd();
            AdvertisementBean advertisementBean = (AdvertisementBean) obj;
            if (advertisementBean != null && advertisementBean.isEnable()
                    && advertisementBean.getConfigs() != null) {
                int tx_percent = 0;
                int tt_percent = 0;
                String tx_adid = "";
                String tt_adid = "";
                // Null entries and other platform numbers are skipped, and if a platform appears
                // twice the last entry wins; e.g. configs {platform 1, percent 70} and {platform
                // 2, percent 30} pass 70 and 30 to the weighted pick.
                for (ConfigBean configBean : advertisementBean.getConfigs()) {
                    if (configBean == null) continue;
                    if (1 == configBean.getPlatform()) {
                        tx_percent = configBean.getPercent();
                        tx_adid = configBean.getAdid();
                    } else if (2 == configBean.getPlatform()) {
                        tt_percent = configBean.getPercent();
                        tt_adid = configBean.getAdid();
                    }
                }
                // The returned string is matched in the handler against the two platform values;
                // any other result skips the ad.
                splashAdType = BellUtil.getRandomNumberWeight(tx_percent, tt_percent);
                splashTxAdId = tx_adid;
                splashTtAdId = tt_adid;
            }
        }
        handler.sendEmptyMessage(MSG_ADVERTISEMENT);
    }

    @Override
    public void callBackError(int code, String msg) {
        if (BellUtil.isDestroy(this))
            return;
        handler.sendEmptyMessage(MSG_ADVERTISEMENT);
    }

    @Override
    public void showTip(String str) {

    }

    private void loadToutiaoSplashAd() {
        // Falls back to the built-in code id when the config supplied none.
        String codeId = splashTtAdId;
        if (StringUtil.isEmpty(codeId)) {
            codeId = "YOUR_TT_SPLASH_CODE_ID";
        }
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // The express view is sized to the full screen including the status bar, which
        // initStatusBar made translucent; e.g. a 2160 px height plus a 72 px bar requests 2232 px
        // before ScreenUtil.px2dip converts it.
        int height = dm.heightPixels + statusBarHeight;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setImageAcceptedSize(ScreenUtil.getWidthPX(this), ScreenUtil.getHeightPX(this))
                .setExpressViewAcceptedSize(ScreenUtil.px2dip(this, (dm.widthPixels)), ScreenUtil.px2dip(this, (height)))
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Each load or render failure, and the close of a shown ad, posts the start step, so the
        // app moves on whatever the ad does; a successful load alone does nothing until rendering
        // finishes.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                handler.sendEmptyMessage(MSG_START_ACTIVITY);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        flt_advertisement.removeAllViews();
                        handler.sendEmptyMessage(MSG_START_ACTIVITY);
                    }
                });
                // Clears anything left in the container before the ad view is added.
                flt_advertisement.removeAllViews();
                ad.showSplashView(flt_advertisement);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                handler.sendEmptyMessage(MSG_START_ACTIVITY);
            }
        }, 3600);
    }

    //腾讯广告视频提前加载
    private void initTenCentAdvertisement() {
        // Fetches the ad without showing it; onADLoaded shows it in the container, while dismissal
        // or no fill posts the start step.
        String codeId = splashTxAdId;
        if (StringUtil.isEmpty(codeId)) {
            codeId = "YOUR_TX_SPLASH_CODE_ID";
        }
        mSplashAD = new SplashAD(this, codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onNoAD(AdError error) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
                LogUtils.LogE("==", "onADClicked");
            }

            @Override
            public void onADTick(long l) {
                LogUtils.LogE("==", "onADTick");
            }

            @Override
            public void onADExposure() {
                LogUtils.LogE("==", "onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                if (mSplashAD != null) {
                    mSplashAD.showAd(flt_advertisement);
                }
            }
        });
        mSplashAD.fetchAdOnly();
    }


    //此处表示 用户是通过网页跳转 进入本app的
    private void getMusicInfo(int songId) {
        // Looks up the song by id; every outcome ends by opening MainActivity and finishing, and a
        // successful lookup first queues the song for playback.
        MyOkHttpUtils.okGetRequest4(songId, new MyOkHttpCallBack() {

            @Override
            protected void nullMapRequest() {
                MainActivity.start(StartActivity.this);
                finish();
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                MainActivity.start(StartActivity.this);
                finish();
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObjectAll = new JSONObject(result);// 转换为JSONObject
                    int retcode = (int) jsonObjectAll.getInt("retcode");
                    // Only retcode 1 starts playback; any other code goes straight to
                    // MainActivity.
                    if (retcode == 1) {
                        JSONObject jsonObject = jsonObjectAll.getJSONObject("result");
                        // Overrides the value that init wrote to this key.
                        SPUtils.setValue("isColdBootPlayMusic", false);

                        //加入播放队列
                        MusicBean musicBean = new MusicBean();
                        musicBean.setSongId(jsonObject.getInt("id"));
                        musicBean.setAudioName(jsonObject.getString("audioname"));
                        musicBean.setNickname(jsonObject.getString("nickname"));
                        musicBean.setAudioUrl(jsonObject.getString("audiourl"));
                        musicBean.setDuration(jsonObject.getInt("duration"));
                        musicBean.setUserId(jsonObject.getInt("userid"));
                        musicBean.setUpLoadTime("");

                        Intent playingIntent = new Intent(StartActivity.this, BellPlayMusicService.class);
                        // If the service already holds this song id and is playing, nothing
                        // restarts; if it holds the id but is stopped, or holds another song, the
                        // song is added to adList, sent at position 0 with PLAY_START, and its id
                        // is recorded as playing.
                        if (BellPlayMusicService.playingId == musicBean.getSongId()) {
                            if (!BellPlayMusicService.playingFlag) {
                                adList.add(musicBean);
                                playingIntent.setAction("PLAY_START");
                                playingIntent.putExtra("position", 0);
                                playingIntent.putExtra("musicBean", musicBean);
                                BellPlayMusicService.mMusicBeanList = adList;
                                BellPlayMusicService.mMusicBeanList2 = (List) (Serializable) adList;
                                BellPlayMusicService.playingId = musicBean.getSongId();
                                BellPlayMusicService.loadingFlag = true;
                                // Android 8.0 and later need startForegroundService for a service
                                // that may start while the app is in the background.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(playingIntent);
                                } else {
                                    startService(playingIntent);
                                }
                            }
                        } else {
                            adList.add(musicBean);
                            playingIntent.setAction("PLAY_START");
                            playingIntent.putExtra("position", 0);
                            playingIntent.putExtra("musicBean", musicBean);
                            BellPlayMusicService.mMusicBeanList = adList;
                            BellPlayMusicService.mMusicBeanList2 = (List) (Serializable) adList;
                            BellPlayMusicService.playingId = musicBean.getSongId();
                            BellPlayMusicService.loadingFlag = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(playingIntent);
                            } else {
                                startService(playingIntent);
                            }
                        }
                    }
                    MainActivity.start(StartActivity.this);
                    finish();
                } catch (JSONException e) {
                    MainActivity.start(StartActivity.this);
                    finish();
                }
            }
        });
    }

    /**
     * Routes by the launch URI: path /bell with a numeric id plays that song, e.g. /bell?id=42
     * calls getMusicInfo(42), while id=abc, a missing id, another path or no URI at all open
     * MainActivity.
     */
    private void initToStartPager() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null && !StringUtil.isEmpty(uri.getPath())) {
            String path = uri.getPath();
            switch (path) {
                case "/bell"://表示有播放的歌曲   直接播放
                    String id = uri.getQueryParameter("id");
                    if (!StringUtil.isEmpty(id)) {
                        try {
                            getMusicInfo(Integer.parseInt(id));
                        } catch (NumberFormatException e) {
                            jumpMain();
                        }
                    } else {
                        jumpMain();
                    }
                    break;
                default:
                    jumpMain();
                    break;
            }
        } else {
            jumpMain();
        }
    }

    private void jumpMain() {
        MainActivity.start(this);
        finish();
    }

    /**
     * Makes the status bar transparent and lets content draw under it, which the splash size in
     * loadToutiaoSplashAd accounts for.
     */
    private void initStatusBar() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both codes stops the delayed 15 s ad step from loading an ad after the activity
        // is gone; dismissing the popup avoids a leaked window.
        handler.removeMessages(MSG_START_ACTIVITY);
        handler.removeMessages(MSG_ADVERTISEMENT);
        if (mPrivacyPop != null) {
            mPrivacyPop.dismiss();
            mPrivacyPop = null;
        }
    }
}
