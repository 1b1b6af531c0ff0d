/*
 * Sets up the app process: onCreate prepares preferences, activity tracking and view injection.
 * Then, unless the privacy prompt flag is set, initApp creates the cache, the device ID and the
 * third-party SDKs. Static fields hold state shared across screens: the logged-in user, the remote
 * config mAc, feature switches and the user's avatar bitmap. A lifecycle callback counts started
 * activities to detect moves between background and foreground, and pauses or resumes the
 * interstitial timer. On return it picks a timeout ad type from how long the app was away.
 */
package com.evsavex.bell.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.evsavex.bell.adLoad.AdPlaqueIng;
import com.evsavex.bell.adLoad.AdPlaqueTimeout;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.bean.AppConfig;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.util.ACache;
import com.evsavex.bell.util.ImageUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.MD5Util;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.joe.util.util.ActivityUtils;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.x;

public class MyApplication extends Application {
    public static Bitmap bitmap;
    public static Handler handler = new Handler();
    public static ACache aCache;
    public static UserBean userBean;
    public static Map<String, String> pushMusicMap;
    public static AppConfig mAc = new AppConfig();
    public static Context context;
    public static AdPlaqueTimeout adPlaqueTimeout;
    /**
     * While true, a return from the background only clears the background flag: no timer resume
     * and no timeout ad type is set.
     */
    public static boolean isAuditMode = true;
    public static boolean isExtractEnable = false; // 是否开启视频提取
    public static boolean searchright = false; //搜索功能开关
    public static boolean isShowAd = false; // 是否显示开屏广告
    private static String device_id;
    /**
     * Number of activities started but not yet stopped; zero means no screen of the app is
     * visible.
     */
    private int activityAount = 0;
    /**
     * Set when the started count falls to zero, which means the app went to the background, and
     * cleared by the next start.
     */
    private boolean isForeground = false;
    /**
     * Wall-clock time in ms when the app last went to the background.
     */
    private long startInterval = 0;

    public static String getDevice_id() {
        // Upper-cases the value set by getDeviceId_2, which must have run first.
        return device_id.toUpperCase();
    }

    /**
     * The preference flag decides. If it is off, the cached user is dropped. If it is on but no
     * user is cached, the latest user is loaded from the local database, and when none exists the
     * flag is reset so later calls return false at once.
     */
    public static boolean isLogin() {
        if (SPUtils.getSpf() == null || !SPUtils.getSpf().getBoolean("isLogin", false)) {
            if (userBean != null)
                userBean = null;
            return false;
        }
        if (userBean == null) {
            // Needs context, so isLogin must not run before onCreate.
            userBean = new UserBeanDaoImpl(context).findLatestUserBean();
            if (userBean == null) {
                SPUtils.getSpfEdit().putBoolean("isLogin", false);
                SPUtils.getSpfEdit().commit();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Setup runs once, in the main process; other processes of the app skip it. When the
        // privacy flag is set, isMainProcess returns true without checking.
        if (this.isMainProcess()) {
            SPUtils.init(context);
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            ActivityUtils.getInstance().init(this);
            x.Ext.init(this);
            // SDKs start here only when the privacy prompt flag is off. Otherwise isInitComplete
            // stays false, and the lifecycle callbacks skip the ad logic until initApp runs.
            if (!SPUtils.getIsTipPrvacyAndServer()) {
                initApp();
            }
        }
    }

    /**
     * Requires onCreate to have set context. aCache must exist before addUserPic runs.
     * isInitComplete is set last, so the lifecycle callbacks show no ad until every SDK is up; they
     * count activities from the start, so the count stays true when the privacy prompt held this back.
     */
    public static void initApp() {
        try {
            aCache = ACache.get(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called so that getDevice_id has a value from now on.
        getDeviceId_2();

        ForegroundCallbacks.init(((Application) context));
        initUM(); //友盟
        initJPush();
        initX5();
        initBugly();
        LoadedApkHuaWei.hookHuaWeiVerifier((Application) context);
        isInitComplete = true;
    }

    /**
     * Checks memory, then preferences, and only then makes a new ID: the MD5 of a random UUID,
     * saved under deviceId so it stays the same across launches.
     */
    public static String getDeviceId_2() {
        try {
            if (!TextUtils.isEmpty(device_id))
                return device_id;
            device_id = SPUtils.getSpf().getString("deviceId", null);
            if (!TextUtils.isEmpty(device_id))
                return device_id;

            // 无可用的设备标识时使用随机UUID
            String id = "";
            // id is empty, so the random UUID branch is the one taken.
            device_id = MD5Util.getStrMD5(TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id);
            SPUtils.getSpfEdit().putString("deviceId", device_id);
            // apply writes in the background; device_id is already set, so callers see the value
            // at once.
            SPUtils.getSpfEdit().apply();
            return device_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading or writing preferences throws; this ID is not saved, so a
        // later launch gets a different one.
        device_id = MD5Util.getStrMD5(UUID.randomUUID().toString());
        return device_id;
    }

    private static void initUM() {
        UMShareAPI.get(context);
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO); // 激活用户页面自动统计

        // Registers app credentials for the WeChat and QQ share and login platforms.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        //  通过友盟统计传输数据时，对日志信息进行加密
        UMConfigure.setEncryptEnabled(true);
    }

    /**
     * initApp does not call this; it starts both ad SDKs and sets the GDT personalisation state.
     */
    public static void initTTAd() {
        //穿山甲初始化
        TTAdManagerHolder.init(context);
        GDTAdSdk.initWithoutStart(context, "YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {

            }

            @Override
            public void onStartFailed(Exception e) {

            }
        });
        // Ad config state "1" turns personalised ads off (state 0); any other value, null
        // included, turns them on (state 1).
        if ("1".equals(SPUtils.getAdConfigState())) {
            GlobalSetting.setPersonalizedState(0);
        } else {
            GlobalSetting.setPersonalizedState(1);
        }
    }

    private static void initX5() {
        // Lets the X5 core download over mobile data too.
        QbSdk.setDownloadWithoutWifi(true);
        Map<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
            }
        });
    }

    private static void initJPush() {
        // When delayed init is asked for, collection authorisation is withheld before init, so the
        // push SDK starts without collecting data.
        if (SPUtils.getIsDelayJgInit()) {
            JCollectionAuth.setAuth(context, false);
        }
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }

    private static void initBugly() {
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * There are three paths: reuse the bitmap in memory, load it from the disk cache keyed by the
     * image URL, or download it on a worker and post the result to the view. aCache must come from
     * initApp first. With no user and no bitmap, the view is given null.
     */
    public static void addUserPic(ImageView imgv_main_head) {
        if (bitmap == null && userBean != null) {
            bitmap = aCache.getAsBitmap(MyOkHttpUtils.IMG_DOMAIN + userBean.getImgPath());
            if (bitmap == null) {
                x.task().run(() -> {
                    // Runs off the calling thread. If the download fails, bitmap stays null and
                    // the view keeps its old image, so the next call tries again.
                    bitmap = ImageUtil.getHttpBitmap(bitmap, MyOkHttpUtils.IMG_DOMAIN + userBean.getImgPath(), 1);
                    if (bitmap != null) {
                        aCache.put(MyOkHttpUtils.IMG_DOMAIN + userBean.getImgPath(), bitmap);
                        LogUtils.LogE("IMG_DOMAIN", MyOkHttpUtils.IMG_DOMAIN);
                        // The view is updated through handler, on the thread that created it, not
                        // on the worker.
                        handler.post(() -> {
                            imgv_main_head.setImageBitmap(bitmap);
                        });
                    }
                });
            } else {
                imgv_main_head.setImageBitmap(bitmap);
            }
        } else {
            imgv_main_head.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file is loaded.
        MultiDex.install(base);

        if (!SPUtils.getIsTipPrvacyAndServer()) {
            setWebViewDataDirectorySuffix();
        }
    }

    private void setWebViewDataDirectorySuffix() {
        // From API 28, processes of one app may not share a WebView data directory. Each non-main
        // process therefore gets a suffix named after its process, and the main process keeps the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String curProcessName = getProcessName(this);
            if (!getPackageName().equals(curProcessName)) {
                //非主进程设置目录后缀
                try {
                    WebView.setDataDirectorySuffix(curProcessName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The main process is named after the package, so the two names are compared. When the privacy
     * flag is set, this returns true without checking.
     */
    public boolean isMainProcess() {
        if (!SPUtils.getIsTipPrvacyAndServer()) {
            String curProcessName = getProcessName(this);
            // A null name from a failed lookup counts as not main.
            return getPackageName().equals(curProcessName);
        }
        return true;
    }

    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the name of the entry whose pid is this process, or null if none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * One shared instance is created lazily and rebound to whichever activity is starting, so the
     * ad is shown on the current screen.
     */
    private AdPlaqueTimeout getAdPlaqueTimeout(Activity activity) {
        if (adPlaqueTimeout == null) {
            adPlaqueTimeout = new AdPlaqueTimeout();
        }
        adPlaqueTimeout.setActivity(activity);
        return adPlaqueTimeout;
    }

    /**
     * Set as the last step of initApp; until then, returns to the foreground trigger no ad logic.
     */
    private static boolean isInitComplete = false;
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the first start after a move to the background counts. A new screen opened
            // inside the app starts while another is still counted, so activityAount is above
            // zero.
            if (isInitComplete && activityAount == 0 && isForeground) {
                // Cleared before the audit check, so each return is handled once even in audit
                // mode.
                isForeground = false;
                //如果是审核模式 回到前台 直接返回
                if (isAuditMode)
                    return;
                //从后台返回前台，恢复定时器
                AdPlaqueIng.getAdPlaqueIng().resumeTimer();
                // Time away in ms.
                long contains = System.currentTimeMillis() - startInterval;
                boolean adTimeout = false;
                boolean adPLaque = false;
                //离开应用时间是否大于设置值
                int timeout = MyApplication.mAc.getTimeoutadconfig();//多少秒之后切换  开屏广告;
                // Example: with timeout 30 and 45000 ms away, 45000 >= 30000, so adTimeout is set
                // if a start type is configured. A zero or negative timeout turns the check off.
                if (contains >= (timeout * 1000) && timeout > 0 && !StringUtil.isEmpty(MyApplication.mAc.getTimeoutStartType()))
                    adTimeout = true;

                int timeout_PLaque = MyApplication.mAc.getTimeoutPlaque();
                // Same test for the interstitial. With timeout_PLaque 60 and 45 s away, adPLaque
                // stays false, so type 2 is chosen below.
                if (contains >= (timeout_PLaque * 1000) && timeout_PLaque > 0 && !StringUtil.isEmpty(MyApplication.mAc.getTimeoutPlaqueType()))
                    adPLaque = true;

                // 1：开屏和插屏，2：开屏，3：插屏
                if (adTimeout && adPLaque) {
                    getAdPlaqueTimeout(activity).setAdTimeoutType(1);
                } else if (adTimeout && !adPLaque) {
                    getAdPlaqueTimeout(activity).setAdTimeoutType(2);
                } else if (!adTimeout && adPLaque) {
                    getAdPlaqueTimeout(activity).setAdTimeoutType(3);
                }
            }
            // Incremented after the check, so the check sees zero only for the first returning
            // activity.
            activityAount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityAount--;
            if (activityAount == 0) {
                //前台switch到后台
                //进入后台，暂停定时器任务
                AdPlaqueIng.getAdPlaqueIng().pauseTimer();
                isForeground = true;
                // Start of the time away, read back in onActivityStarted.
                startInterval = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
