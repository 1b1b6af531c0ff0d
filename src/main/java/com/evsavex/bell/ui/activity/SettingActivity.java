/*
 * Settings screen whose click handlers are bound to layout ids by xUtils @Event annotations. Each
 * handler runs one action: switching the play mode, toggling ad personalization, logging out,
 * clearing the cache, checking for updates, or opening another screen. State shared with the rest
 * of the app passes through SPUtils preferences and static fields such as MyApplication.userBean
 * and BellPlayMusicService.model. onCreate reads those stored values to fill the injected views.
 * Cache work runs on xUtils background tasks, and the update check goes through
 * MainActivityPresenter, which reports back through requestVersionCodeCallBack.
 */
package com.evsavex.bell.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.evsavex.bell.R;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.presenter.MainActivityPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.popupWindow.UpdateAppTipsWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.CleanCacheUtil;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.UpdateDownLoadManager;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.MainActivityView;

import org.xutils.common.task.AbsTask;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Describe 程序设置页面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements MainActivityView {

    private final String TAG = "SettingActivity" ;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.ac_setting_tv_logout)
    private TextView mTvLogout ;

    @ViewInject(R.id.tv_update_tip)
    private TextView mTvUpdateTip ;

    @ViewInject(R.id.tv_client_version)
    private TextView mTvClientVersion ;

    @ViewInject(R.id.ac_setting_ll_clear)
    private LinearLayout mAcSettingLlClear ;

    @ViewInject(R.id.ac_setting_tv_cacheSize)
    private TextView tv_cacheSize ;

    @ViewInject(R.id.modelTextView)
    private TextView mModelTextView ;

    @ViewInject(R.id.switchAd)
    private Switch switchAd;

    /**
     * Created lazily on the first update-check tap and reused after that; it stays null if the
     * user never checks for updates.
     */
    private MainActivityPresenter mPresenter ;

    /**
     *  切换播放模式
     */
    @Event(type = View.OnClickListener.class, value = R.id.playModeLayout)
    private void changeModel(View x) {
        // The mode is chosen from the stored value, not from the label. A missing key counts as
        // list loop, so the first tap switches to single repeat. The static service field, the
        // label and the preference are all set together so the three agree.
        if( "列表循环".equals( SPUtils.getSpf().getString("playModel", "列表循环") )){
            BellPlayMusicService.model = "单曲循环" ;
            mModelTextView.setText("单曲循环");
            SPUtils.getSpfEdit().putString("playModel", "单曲循环");
        }else {
            BellPlayMusicService.model = "列表循环" ;
            mModelTextView.setText("列表循环");
            SPUtils.getSpfEdit().putString("playModel", "列表循环");
        }
        // apply() writes asynchronously, unlike the commit() used on logout.
        SPUtils.getSpfEdit().apply() ;
        TipsUtils.TipsSnackbar(x, "播放模式已改变") ;

    }
    /**
     *  用户协议
     */
    @Event(type = View.OnClickListener.class, value = R.id.lay_user_agreement)
    private void clickUserAgreement(View x) {
        UserPrivacyAndServerActivity.startActivity(this,true) ;
    }

    /**
     *  隐私政策
     */
    @Event(type = View.OnClickListener.class, value = R.id.ll_privacy_strategy)
    private void clickPrivacyStrategy(View v) {
        UserPrivacyAndServerActivity.startActivity(this,false) ;
    }

    /**
     *  退出登录
     */
    @Event(type = View.OnClickListener.class, value = R.id.ac_setting_tv_logout)
    private void clickExits(View x) {
        DialogUtil.showSureDialog(SettingActivity.this, "是否退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // userBean may already be null, so the push alias is removed only when an id is
                // available.
                if( MyApplication.userBean != null ){
                    JPushInterface.deleteAlias(SettingActivity.this , MyApplication.userBean.getId());
                }
                // commit() writes synchronously, so the logged-out flag is on disk before the
                // activity finishes.
                SPUtils.getSpfEdit().putBoolean("isLogin",false);
                SPUtils.getSpfEdit().commit() ;
                //清除启动页面赋值信息
                SPUtils.setBannerUrl("");
                // Clears the in-memory user first, then the stored copy. BC_LOGOUT is then
                // broadcast so registered receivers can react, and RESULT_OK tells the caller that
                // logout happened.
                MyApplication.userBean = null ;
                new UserBeanDaoImpl( SettingActivity.this).clearUserBeanInfo();
                sendBroadcast(new Intent("BC_LOGOUT"));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    /**
     *  清理缓存
     */
    @Event(type = View.OnClickListener.class, value = R.id.ac_setting_ll_clear)
    private void clickClear(View view) {
        // Clearing needs storage permission. If it is denied, nothing is cleared and a dialog
        // offers to open the permission settings.
        PermissionUtil.ApplyForPermission(this, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                // 清理缓存
                x.task().start(new AbsTask<Object>() {
                    @Override
                    protected Object doBackground() throws Throwable {
                        CleanCacheUtil.cleanCache(SettingActivity.this);
                        return null;
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        // The task can finish after the activity is gone, so the view is touched
                        // only while the activity is alive. checkCache then recomputes the size
                        // shown.
                        if (!BellUtil.isDestroy(SettingActivity.this) && mAcSettingLlClear != null) {
                            TipsUtils.TipsSnackbar(mAcSettingLlClear, "缓存已清理");
                            checkCache();
                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean b) {
                        if (!BellUtil.isDestroy(SettingActivity.this)  && mAcSettingLlClear != null)
                            TipsUtils.TipsSnackbar(mAcSettingLlClear, "缓存清理错误");
                    }
                });

            }

            @Override
            public void onDenied() {
                DialogUtil.showSureDialog(SettingActivity.this, "需要授予存储权限才可以使用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.gotoPermission(SettingActivity.this);
                    }
                });
            }
        });
    }
    /**
     *  意见反馈
     */
    @Event(type = View.OnClickListener.class, value = R.id.ac_setting_ll_fess_back)
    private void clickFeesback(View v) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }
    /**
     *  检查更新
     */
    @Event(type = View.OnClickListener.class, value = R.id.ac_setting_ll_check_update)
    private void clickCheckUpdate(View v) {
        // The presenter is built once with this activity as its MainActivityView, and its answer
        // arrives in requestVersionCodeCallBack.
        if( mPresenter == null ){
            mPresenter = new MainActivityPresenter(this) ;
        }
        mPresenter.requestNewAppVersionCode();
    }

    /**
     * 个性化推送，隐私数据
     */
    @Event(type = View.OnClickListener.class, value = R.id.ac_setting_ll_privacy)
    private void clickAdClose(View x) {
        // Only the string "1" means on; any other value, including an unset one, counts as off, so
        // a tap then turns it on. The switch is flipped relative to its current position, relying
        // on initAdConfig having matched it to the stored state.
        if( "1".equals(SPUtils.getAdConfigState()) ){
            SPUtils.setAdConfigState("0") ;
            TTAdManagerHolder.shutDownAd("0");
            switchAd.setChecked(!switchAd.isChecked()) ;
            TipsUtils.TipsToastShort("已关闭个性化推送");
        }else{
            SPUtils.setAdConfigState("1") ;
            TTAdManagerHolder.shutDownAd("1");
            switchAd.setChecked(!switchAd.isChecked()) ;
            TipsUtils.TipsToastShort("已开启个性化推送");
        }
    }

    /**
     * 五分好评
     */
    @Event(type = View.OnClickListener.class, value = R.id.ac_setting_ll_five_start)
    private void clickPraise(View v) {
        // The market: URI opens a store listing for this package. If no app handles it,
        // startActivity throws and the exception is only logged.
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace() ;
        }
    }
    /**
     * 关于我们
     */
    @Event(type = View.OnClickListener.class, value = R.id.ac_setting_ll_about)
    private void clickAboutUs(View b) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }
    /**
     * 账号注销
     */
    @Event(value = R.id.ac_setting_ll_logout)
    private void clickAboutLogout(View b) {
        // Request code 100 is matched in onActivityResult, where RESULT_OK from this screen also
        // closes settings.
        startActivityForResult(new Intent(this, LogoutActivity.class) , 100);
    }







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化广告配置信息
        initAdConfig() ;
        mTvClientVersion.setText("手机铃声库 Version "+BellUtil.getVersionName(this));
        // Falls back to list loop when nothing is stored, the same default that changeModel uses.
        mModelTextView.setText(SPUtils.getSpf().getString("playModel", "列表循环"));
        checkCache();
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish() ;
            }
        });
        //初始化登录状态
        if( SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null){
            mTvLogout.setVisibility(View.VISIBLE);
        }else{
            mTvLogout.setVisibility(View.GONE);
        }
        // The stored code is the latest one saved by requestVersionCodeCallBack, so the tip
        // appears without a new request. For example, installed 12 and stored 13 shows it.
        if( packageCode() < SPUtils.getVersionCode() ){
            mTvUpdateTip.setVisibility(View.VISIBLE);
        }else{
            mTvUpdateTip.setVisibility(View.GONE);
        }
    }
    /**
     * Matches the switch to the stored ad state, where only "1" counts as on.
     */
    private void initAdConfig() {
        if( "1".equals(SPUtils.getAdConfigState()) ){
            switchAd.setChecked(true);
        }else{
            switchAd.setChecked(false) ;
        }
    }

    /**
     * 获取本地版本包版本号
     */
    public int packageCode() {
        // Returns the installed versionCode, or 0 if the lookup throws, in which case any positive
        // remote version looks newer.
        PackageManager manager = this.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }


    /**
     * Computes the cache size off the UI thread, then sets the label on the UI thread. Called on
     * create and after each successful clear.
     */
    public void checkCache() {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                String totalCache = CleanCacheUtil.getTotalCache(SettingActivity.this);
                runOnUiThread(() -> {
                    if ( !BellUtil.isDestroy(SettingActivity.this) ) {
                        tv_cacheSize.setText(totalCache);
                    }
                });
            }
        });

    }

    @Override
    public void requestVersionCodeCallBack(int versionCode) {
        // The reported code is saved first so onCreate can show the update tip later. For example,
        // installed 12 and reported 13 opens the update window, while 12 or lower hides the tip
        // and reports that the app is up to date.
        if ( ! BellUtil.isDestroy(this))
            runOnUiThread(() -> {
                // 存储最新的版本信息
                SPUtils.setVersionCode( versionCode );
                if( packageCode() < versionCode ){
                    UpdateAppTipsWindow window = new UpdateAppTipsWindow(SettingActivity.this);
                    window.show(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The window is dismissed before the download starts; a failure to
                            // start is logged, not shown.
                            window.dismiss();
                            try {
                                UpdateDownLoadManager updateDownLoadManager = new UpdateDownLoadManager(SettingActivity.this);
                                updateDownLoadManager.startDownload(versionCode) ;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } , versionCode );
                }else {
                    mTvUpdateTip.setVisibility(View.GONE);
                    TipsUtils.TipsToastShort( "当前已是最新版本" );
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the deregistration screen is handled; other request codes get just
        // the superclass handling.
        if( requestCode == 100 ){
            if( resultCode == RESULT_OK ){
                finish();
            }
        }
    }
}
