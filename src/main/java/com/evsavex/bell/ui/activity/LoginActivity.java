/*
 * Login screen that signs a user in through WeChat or QQ authorization from the Umeng share SDK,
 * then hands the profile to LoginPresenter. A click handler checks the agreement toggle
 * (loginType), shows the shared waiting popup and requests platform info. The matching
 * UMAuthListener turns the returned map into a UserBean and calls presenter.loginAndRegister. The
 * presenter answers through the LoginView callbacks, and loginSuccess persists the user, updates
 * global and preference state, sets the push alias and closes the screen. Every non-empty callback
 * first returns early when BellUtil.isDestroy reports this activity, so replies that arrive late
 * touch no views.
 */
package com.evsavex.bell.ui.activity;

import activity.MakeMoneyActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.R_A_OBean;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.UserBeanDao;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.LoginPresenter;
import com.evsavex.bell.presenter.R_A_OPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.popupWindow.WaitingPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.LoginView;
import com.evsavex.bell.view.R_A_OView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements LoginView, R_A_OView {
    private static final String TAG = "LoginActivity";
    //协议同意icon
    @ViewInject(R.id.iv_login_deal_icon)
    private ImageView mIvLoginDealIcon;
    //页面加载
    private WaitingPopupWindow popupWindow;
    //Presenter
    private LoginPresenter presenter;
    /**
     * Created in onCreate and used only by loginSuccess to store the signed-in user locally.
     */
    private UserBeanDao userBeanDao;
    //true 已同意  false 未同意
    private boolean loginType = false;
    /**
     * Receives the WeChat profile map from getPlatformInfo; onComplete converts it into a UserBean
     * for loginAndRegister, and onError and onCancel hide the popup shown by clickLoginWeiXin.
     */
    private UMAuthListener weiXinInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (BellUtil.isDestroy(LoginActivity.this)) {
                return;
            }
            //只记录字段名，避免把授权令牌写进日志
            LogUtils.LogI(TAG, map.keySet().toString());
            UserBean bean = new UserBean();
            bean.setOpenId(map.get("openid"));//设置openId  用来标识第三方登录注册的账号
            bean.setName(map.get("screen_name"));//设置名字
            try {
                // Only an exact "男" is kept; any other value, including a missing key (map.get
                // returns null and the literal-first equals is false), becomes "女". For example,
                // "m" yields "女".
                if ("男".equals(map.get("gender"))) {
                    bean.setGender("男");
                } else {
                    bean.setGender("女");
                }
            } catch (Exception e) {
                e.printStackTrace();
                bean.setGender("男");
            }
            bean.setImgPath(map.get("profile_image_url"));//设置头像连接
            LogUtils.LogI(TAG, bean.toString());
            // The "WEIXIN" tag tells the presenter which platform the openId belongs to; the
            // waiting popup stays shown here and is hidden later through dismissWindow.
            presenter.loginAndRegister(bean, "WEIXIN");
            TipsUtils.TipsToastShort("授权成功，登录中...");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (BellUtil.isDestroy(LoginActivity.this)) {
                return;
            }
            if (popupWindow != null)
                popupWindow.dismiss();
            TipsUtils.TipsToastShort("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (BellUtil.isDestroy(LoginActivity.this)) {
                return;
            }
            if (popupWindow != null)
                popupWindow.dismiss();
            TipsUtils.TipsToastShort("授权取消");
        }
    };
    /**
     * Same flow as the WeChat listener, but gender is passed through unchanged and the platform
     * tag is "QQ".
     */
    private UMAuthListener qqInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (BellUtil.isDestroy(LoginActivity.this)) {
                return;
            }
            //只记录字段名，避免把授权令牌写进日志
            LogUtils.LogI(TAG, map.keySet().toString());
            UserBean bean = new UserBean();
            bean.setOpenId(map.get("openid"));//设置openId  用来标识第三方登录注册的账号
            bean.setName(map.get("screen_name"));//设置名字
            bean.setGender(map.get("gender"));//设置性别
            bean.setImgPath(map.get("profile_image_url"));//设置头像连接
            LogUtils.LogI(TAG, bean.toString());
            presenter.loginAndRegister(bean, "QQ");
            TipsUtils.TipsToastShort("授权成功，登录中...");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (BellUtil.isDestroy(LoginActivity.this)) {
                return;
            }
            if (popupWindow != null)
                popupWindow.dismiss();
            TipsUtils.TipsToastShort("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (BellUtil.isDestroy(LoginActivity.this)) {
                return;
            }
            if (popupWindow != null)
                popupWindow.dismiss();
            TipsUtils.TipsToastShort("授权取消");
        }
    };

    @Event(type = View.OnClickListener.class, value = R.id.iv_toolbar_back)
    private void clickBack(View view) {
        finish();
    }

    /**
     * 用户协议
     */
    @Event(type = View.OnClickListener.class, value = R.id.view_login_dot06)
    private void clickUserrule(View view) {
        UserPrivacyAndServerActivity.startActivity(LoginActivity.this, true);
    }

    /**
     * 隐私协议
     */
    @Event(type = View.OnClickListener.class, value = R.id.view_login_dot07)
    private void clickPrivacy(View view) {
        UserPrivacyAndServerActivity.startActivity(LoginActivity.this, false);
    }

    /**
     * 微信登录
     */
    @Event(type = View.OnClickListener.class, value = R.id.lla_weixin)
    private void clickLoginWeiXin(View view) {
        if (!loginType) {
            TipsUtils.TipsToastShort("请先选中同意协议");
            return;
        }
        // The popup is created on first use and reused, so both login buttons and the callbacks
        // share one instance.
        if (popupWindow == null)
            popupWindow = new WaitingPopupWindow(this);
        popupWindow.show();
        try {
            UMShareConfig config = new UMShareConfig();
            // Asks the SDK to run authorization as part of fetching user info, so the listener
            // receives the openid and profile fields read in onComplete.
            config.isNeedAuthOnGetUserInfo = true;
            UMShareAPI mShareAPI = UMShareAPI.get(this);
            mShareAPI.setShareConfig(config);
            mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, weiXinInfoListener);
        } catch (Exception e) {
            // If the SDK call throws, no listener will fire, so the popup must be dismissed here
            // or it would stay on screen.
            popupWindow.dismiss();
            TipsUtils.TipsToastShort(e.getMessage());
        }
    }

    /**
     * QQ登录
     */
    @Event(type = View.OnClickListener.class, value = R.id.lla_qq)
    private void clickLoginQQ(View view) {
        if (!loginType) {
            TipsUtils.TipsToastShort("请先选中同意协议");
            return;
        }
        if (popupWindow == null)
            popupWindow = new WaitingPopupWindow(this);
        popupWindow.show();
        try {
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo = true;
            UMShareAPI mShareAPI = UMShareAPI.get(this);
            mShareAPI.setShareConfig(config);
            mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, qqInfoListener);
        } catch (Exception e) {
            popupWindow.dismiss();
            TipsUtils.TipsToastShort(e.getMessage());
        }
    }

    /**
     * 切换协议同意状态
     */
    @Event(type = View.OnClickListener.class, value = {R.id.iv_login_deal_icon, R.id.view_login_dot08})
    private void clickIcon(View view) {
        // Flips loginType and swaps the icon between the selected and unselected images; both
        // login buttons refuse to proceed while it is false.
        if (!loginType) {
            mIvLoginDealIcon.setBackgroundResource(R.mipmap.ic_login_select0821);
            loginType = true;
        } else {
            mIvLoginDealIcon.setBackgroundResource(R.mipmap.ic_login_selectno0915);
            loginType = false;
        }
    }

    /**
     * 是否从me过来的
     */
    private boolean isSkipMeTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //state bar transparent
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // isOperationLogin is set to true by loginSuccess, so a user who has logged in before
        // starts with the agreement already checked.
        if (SPUtils.getValue("isOperationLogin", false)) {
            mIvLoginDealIcon.setBackgroundResource(R.mipmap.ic_login_select0821);
            loginType = true;
        } else {
            mIvLoginDealIcon.setBackgroundResource(R.mipmap.ic_login_selectno0915);
            loginType = false;
        }
        // When true, loginSuccess also opens the user's CelebrityHomeActivity before this screen
        // finishes.
        isSkipMeTab = getIntent().getBooleanExtra("isSkipMeTab", false);
        userBeanDao = new UserBeanDaoImpl(LoginActivity.this);
        presenter = new LoginPresenter(this);//初始化
    }

    /**
     * Login success
     */
    @Override
    public void loginSuccess(UserBean userBean) {
        if (BellUtil.isDestroy(LoginActivity.this)) {
            return;
        }
        // Order matters: the user is stored and published in MyApplication.userBean before the
        // broadcast and the CelebrityHomeActivity launch, which read the id from that global.
        userBeanDao.insertThisUserInfo(userBean);
        MyApplication.userBean = userBean;

        MyApplication.bitmap = null;
        // Marks the session as logged in; commit writes synchronously, so readers after this point
        // see true.
        SPUtils.getSpfEdit().putBoolean("isLogin", true);
        SPUtils.getSpfEdit().commit();
        SPUtils.setValue("isOperationLogin", true);

        // Reports the saved play duration only when nothing is playing (playingId is -1) and a
        // non-zero total duration has been accumulated.
        if (BellPlayMusicService.playingId == -1 && BellPlayMusicService.playAllDuration != 0) {
            long gid = SPUtils.getRecordDuration();
            MyOkHttpUtils.recordDuration(gid);
        }

        // Binds this device's push alias to the user id so pushes can target the account;
        // LogoutActivity removes it on account deletion.
        JPushInterface.setAlias(LoginActivity.this, userBean.getId(), "user_" + userBean.getId());
        sendBroadcast(new Intent("BC_LOGIN"));

        if (isSkipMeTab) {
            CelebrityHomeActivity.startActivity(LoginActivity.this, MyApplication.userBean.getId(), 1);
        }
        // Fires a follow-up request through R_A_OPresenter with the user id as a string; its
        // callBackData here is empty.
        new R_A_OPresenter(LoginActivity.this).loadDataDisposeAttention(userBean.getId() + "");
        //新用户注册奖励
        if (userBean.isNewuser()) {
            // The reward screen opens only when all four hold: the user is new, audit mode is off,
            // MyApplication.mAc.isRegisterReward() is true, and SPUtils.getIsFistStartRed() equals
            // "1".
            if (!MyApplication.isAuditMode) {
                if (MyApplication.mAc.isRegisterReward()) {
                    if ("1".equals(SPUtils.getIsFistStartRed())) {
                        MakeMoneyActivity.Companion.startActivity(LoginActivity.this, true, userBean.getId(), userBean.getToken());
                    }
                }
            }
        }
        // The screen closes on every successful login, whether or not other screens were started
        // above.
        finish();
    }

    @Override
    public void onError() {
        if (BellUtil.isDestroy(LoginActivity.this)) {
            return;
        }
        TipsUtils.TipsToastShort("登陆失败");
    }

    @Override
    public void domainError() {
        if (BellUtil.isDestroy(LoginActivity.this)) {
            return;
        }
        TipsUtils.TipsToastShort("连接不上服务器");
    }

    @Override
    public void dismissWindow() {
        if (BellUtil.isDestroy(LoginActivity.this)) {
            return;
        }
        // The popup is null when no login button was pressed yet, hence the guard.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    @Override
    public void showTips(String str) {
        if (BellUtil.isDestroy(LoginActivity.this)) {
            return;
        }
        TipsUtils.TipsToastShort(str);
    }

    /**
     * Required by R_A_OView; the result of the request started in loginSuccess is ignored.
     */
    @Override
    public void callBackData(List<R_A_OBean> list) {

    }


}
