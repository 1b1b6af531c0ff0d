/*
 * Runs a WeChat login dialog. The user must tick the agreement box, and then a tap on the reward
 * area asks the Umeng share SDK for WeChat profile data. On success, weiXinInfoListener turns the
 * returned map into a UserBean and passes it to LoginPresenter, with this class as the LoginView
 * whose methods receive the outcome. loginSuccess stores the user, updates the app-wide login
 * state, sets a JPush alias and broadcasts BC_LOGIN. It also opens MakeMoneyActivity for new
 * users. Other controls open the agreement screens or the regular login screen, or close the
 * window.
 */
package com.evsavex.bell.ui.popupWindow;

import activity.MakeMoneyActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.jpush.android.api.JPushInterface;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.LoginPresenter;
import com.evsavex.bell.presenter.R_A_OPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.UserPrivacyAndServerFirstActivity;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.LoginView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class WxLoginPopup2 extends BasePopupWindow implements LoginView {
    private TextView tvAgree;
    private TextView tvOtherLogin;
    private LinearLayout flReward;
    private AppCompatCheckBox checkBox;
    private TextView userAgreementTextView;
    private TextView privacyProtectionTextView;
    private ImageView closeImageView;
    private ProgressBar progressBar;

    public WxLoginPopup2(Activity a) {
        activity = a;
        popupLayout = LayoutInflater.from(a).inflate(R.layout.popuwindow_wx_login, null);
        init();
    }

    private void init() {
        initWindow();
        initView();
        initListener();
    }

    private void initWindow() {
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // For 1080 px: 1080 / 10 = 108, then 108 * 8 = 864 px; integer division rounds the width
        // down to a multiple of 8.
        int w = screenWidth / 10 * 8;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(popupLayout, w, h, true);//第一个参数是popupLayout,第二个参数是width,第三个是height
        // Clears the focusable value of true given to the constructor just above.
        popupWindow.setFocusable(false);//设置是否可以获取到焦点
        popupWindow.setOutsideTouchable(false);//设置点击外部区域是否可以退出，true可以退出，默认false不能退出
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));//设置背景为透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //当PopupWindow消失的时候，恢复成Activity原来的透明度
                setWindowAlpha(1.0f);
            }
        });
    }

    private void initView() {
        closeImageView = popupLayout.findViewById(R.id.closeImageView);
        flReward = popupLayout.findViewById(R.id.flReward);
        checkBox = popupLayout.findViewById(R.id.checkBox);
        userAgreementTextView = popupLayout.findViewById(R.id.userAgreementTextView);
        privacyProtectionTextView = popupLayout.findViewById(R.id.privacyProtectionTextView);
        tvOtherLogin = popupLayout.findViewById(R.id.tvOtherLogin);
        tvAgree = popupLayout.findViewById(R.id.tvAgree);
        progressBar = popupLayout.findViewById(R.id.progressBar);
    }

    private void initListener() {
        closeImageView.setOnClickListener((v) -> {
            dismiss();
        });
        userAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrivacyAndServerFirstActivity.startActivity(activity, false);
            }
        });
        privacyProtectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrivacyAndServerFirstActivity.startActivity(activity, true);
            }
        });

        tvOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the agreement label toggles the checkbox, so the label acts as a second
                // tap target for it.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        flReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox gates the login: while it is unticked, a toast asks for agreement
                // and no request starts.
                if (!checkBox.isChecked()) {
                    TipsUtils.TipsToastShort("请先同意用户协议和隐私保护");
                    return;
                }

                // The progress bar shown here is hidden by onError, onCancel or dismissWindow;
                // onComplete leaves it visible while the server login runs.
                progressBar.setVisibility(View.VISIBLE);
                activity.runOnUiThread(() -> {
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo = true;
                    UMShareAPI shareAPI = UMShareAPI.get(activity);
                    shareAPI.setShareConfig(config);
                    // The profile request reports back through weiXinInfoListener.
                    shareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, weiXinInfoListener);
                });
            }
        });
    }

    /**
     * Receives the result of getPlatformInfo. onComplete reads the keys openid, screen_name,
     * gender and profile_image_url from the map, and a missing key leaves null in the bean.
     */
    private final UMAuthListener weiXinInfoListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            UserBean userBean = new UserBean();
            userBean.setOpenId(map.get("openid"));
            userBean.setName(map.get("screen_name"));
            try {
                // Any gender value other than exactly 男, including null, is stored as 女.
                if ("男".equals(map.get("gender"))) {
                    userBean.setGender("男");
                } else {
                    userBean.setGender("女");
                }
            } catch (Exception e) {
                e.printStackTrace();
                userBean.setGender("男");
            }

            userBean.setImgPath(map.get("profile_image_url"));
            LoginPresenter loginPresenter = new LoginPresenter(WxLoginPopup2.this);
            loginPresenter.loginAndRegister(userBean, "WEIXIN");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Callbacks can arrive after the activity is finished; the isDestroy check then skips
            // touching its views and showing toasts.
            if (BellUtil.isDestroy(activity)) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            TipsUtils.TipsToastShort("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (BellUtil.isDestroy(activity)) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            TipsUtils.TipsToastShort("授权取消");
        }
    };

    @Override
    public void loginSuccess(UserBean userBean) {
        if (BellUtil.isDestroy(activity)) {
            return;
        }
        UserBeanDaoImpl impl = new UserBeanDaoImpl(activity);
        impl.insertThisUserInfo(userBean);
        MyApplication.userBean = userBean;
        MyApplication.bitmap = null;
        SPUtils.getSpfEdit().putBoolean("isLogin", true);
        SPUtils.getSpfEdit().commit();//同步提交数据

        // Uploads the recorded duration only when nothing is playing (playingId is -1) and some
        // play time has built up.
        if (BellPlayMusicService.playingId == -1 && BellPlayMusicService.playAllDuration != 0) {
            //上传时长
            MyOkHttpUtils.recordDuration(SPUtils.getRecordDuration());
        }

        //设置别名-即用户ID
        JPushInterface.setAlias(activity, userBean.getId(), "user_" + userBean.getId());


        // The alias set just above is "user_" plus the user id, with the id also passed as the
        // sequence number; for example, id 42 gives alias user_42.
        activity.sendBroadcast(new Intent("BC_LOGIN"));
        //登录后加载关注状态
        new R_A_OPresenter().loadDataDisposeAttention(userBean.getId() + "");

        //如果是新用户,跳转到赚钱界面
        if (userBean.isNewuser()) {
            // Only new users get here; their id and token are passed along with true.
            MakeMoneyActivity.Companion.startActivity(activity, true, userBean.getId(), userBean.getToken());
        }

        // Closing comes last, after every login side effect has been issued.
        dismiss();
    }

    @Override
    public void onError() {

    }

    @Override
    public void domainError() {
        if (BellUtil.isDestroy(activity)) {
            return;
        }
        TipsUtils.TipsToastShort("网络异常，请检查网络");
    }

    @Override
    public void dismissWindow() {
        // The null and isDestroy checks let this run late without touching the views of an
        // activity that is gone.
        if (progressBar != null && !BellUtil.isDestroy(activity)) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTips(String tips) {
        if (BellUtil.isDestroy(activity)) {
            return;
        }
        TipsUtils.TipsToastShort(tips);
    }
}
