/*
 * Shows the logged-in user's profile from MyApplication.userBean and lets them change avatar, home
 * banner, nickname, bio and real-name verification, or log out. Edits go out through
 * startActivityForResult, and onActivityResult routes each request code: picked images are cropped
 * into cache files, and crops start a token request on UserPicPresenter whose callbacks upload the
 * file and then refresh the cached bitmap or banner URL and broadcast the change. Nickname and bio
 * changes go to R_A_GPresenter, whose onSuccess writes them to the global bean, the local DAO and
 * a BC_SET_ME_INFO broadcast. Each presenter callback returns early once the activity is
 * destroyed.
 */
package com.evsavex.bell.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.MediaLimitBean;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.UserBeanDao;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_GPresenter;
import com.evsavex.bell.presenter.UserPicPresenter;
import com.evsavex.bell.ui.popupWindow.HomeBgPopupWindow;
import com.evsavex.bell.ui.popupWindow.WaitingPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.MediaLimitView;
import com.evsavex.bell.view.R_A_GView;
import com.evsavex.bell.view.UserPicView;
import com.evsavex.bell.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看用户信息的activity
 */

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements R_A_GView, UserPicView, MediaLimitView {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.pictureImageView)
    private CircleImageView mPictureImageView;
    @ViewInject(R.id.realNameTextView)
    private TextView mRealNameTextView;
    @ViewInject(R.id.nicknameTextView)
    private TextView mNicknameTextView;
    @ViewInject(R.id.detailTextView)
    private TextView mDetailTextView;
    @ViewInject(R.id.genderTextView)
    private TextView mGenderTextView;
    @ViewInject(R.id.genderImageView)
    private ImageView mGenderImageView;
    @ViewInject(R.id.homeBgImageView)
    private ImageView mHomeBgImageView;
    private UserBeanDao userBeanDao;

    /**
     * Request codes matched in onActivityResult; HOME_BG is the code whose image result starts the
     * banner crop.
     */
    public static int NICKNAME = 1000, DETAIL = 2000, REAL = 3000, HOME_BG = 4000, LOGOUT = 5000;
    /**
     * Codes for the two crop results, which lead to the avatar and banner uploads.
     */
    private static final int REQUEST_CODE_HEAD_PORTRAIT = 100, REQUEST_CODE_HOME_BG = 101;
    /**
     * Written by beginCrop and beginHomeBgCrop and read again when the upload runs, so they must
     * outlive the crop screen.
     */
    private File mFile, mHomeBgFile;
    /**
     * nickname and detail hold the values onSuccess will save, so both are seeded from the bean in
     * initData; bannerUrl is built at token time and stored only after upload succeeds.
     */
    private String nickname, detail, bannerUrl;
    private HomeBgPopupWindow homeBgPopupWindow;

    private final String TAG = "UserInfoActivity";

    private UserBean bean;

    private WaitingPopupWindow waitingPopupWindow;

    private R_A_GPresenter r_a_gPresenter;
    private UserPicPresenter picPresenter;

    @ViewInject(R.id.tv_code)
    private TextView tv_code;

    //退出登录
    @Event(type = View.OnClickListener.class, value = R.id.toLogoutRelativeLayout)
    private void toLogout(View view){
        // A RESULT_OK from the logout screen makes this activity finish with RESULT_OK as well.
        startActivityForResult(new Intent(this, LogoutActivity.class), LOGOUT);
    }

    //选择头像图片
    @Event(type = View.OnClickListener.class, value = R.id.pictureImageView)
    private void selectPicture(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picked image returns under Crop.REQUEST_PICK and goes to beginCrop.
        startActivityForResult(intent, Crop.REQUEST_PICK);
    }

    //修改昵称
    @Event(type = View.OnClickListener.class, value = R.id.editNicknameRelativeLayout)
    private void editNickname(View view) {
        Intent intent = new Intent(this, EditNicknameActivity.class);
        // Prefills the editor with the current name; the edited value returns under NICKNAME.
        intent.putExtra("nickname", bean.getName());
        startActivityForResult(intent, NICKNAME);
    }

    //修改个人简介
    @Event(type = View.OnClickListener.class, value = R.id.editDetailRelativeLayout)
    private void editDetail(View view) {
        Intent intent = new Intent(this, EditDetailActivity.class);
        intent.putExtra("detail", bean.getDetail());
        startActivityForResult(intent, DETAIL);
    }

    /**
     * 跳转到实名认证界面
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.editRealRelativeLayout)
    private void editReal(View view){
        Intent intent = new Intent(this, WebViewBridgeActivity.class);
        intent.putExtra("loadUrl", "http://dj-m.app.example/h5/realname/verify.html?product=3");
        // Returning under REAL queries the verification state again, so the label reflects
        // anything just submitted.
        startActivityForResult(intent, REAL);
    }

    /***
     * 退出登录
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.toLogoutTextView)
    private void clickLogout(View view){
        // As in the settings: the alias and login go before BC_LOGOUT, whose receivers read the login.
        if (MyApplication.userBean != null) JPushInterface.deleteAlias(this, MyApplication.userBean.getId());
        // commit writes synchronously, so the flag is stored before the broadcast goes out.
        SPUtils.getSpfEdit().putBoolean("isLogin", false).commit();
        Intent intent = new Intent();
        intent.setAction("BC_LOGOUT");
        sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 点击自己主页背景，可编辑背景
     * @param view
     */
    @Event(R.id.homeBgRelativeLayout)
    private void clickHomeBg(View view){
        // Created once on first tap and reused afterwards.
        if (homeBgPopupWindow == null) {
            homeBgPopupWindow = new HomeBgPopupWindow(UserInfoActivity.this);
        }
        homeBgPopupWindow.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        r_a_gPresenter = new R_A_GPresenter(this, this);
        picPresenter = new UserPicPresenter(this);
        waitingPopupWindow = new WaitingPopupWindow(this);
        // Asked on every create; the answer arrives in callBackMediaLimitSuccess or
        // callBackMediaLimitError.
        r_a_gPresenter.requestRealNameState("User/RealName");       //获取实名认证信息
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so data is read only on success.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Crop.REQUEST_PICK) {
            // Avatar chain: pick, then crop to mFile, then token, then upload.
            beginCrop(data.getData());
        } else if (requestCode == HOME_BG) {
            beginHomeBgCrop(data.getData());
        } else if (requestCode == REQUEST_CODE_HEAD_PORTRAIT) {
            // The crop library writes to the Uri given when the crop started, so the upload later
            // reads mFile directly.
            Crop.getOutput(data);
            picPresenter.requestToken();
            // The wait popup stays until the presenter calls dismissWait.
            showWait();
        } else if (requestCode == REQUEST_CODE_HOME_BG) {
            Crop.getOutput(data);
            picPresenter.requestBannerToken();
            showWait();
        } else if (requestCode == NICKNAME) {
            // Kept in the field until onSuccess confirms the server accepted it.
            nickname = data.getExtras().getString("nickname");
            r_a_gPresenter.updateNickname(nickname);
        } else if (requestCode == DETAIL) {
            detail = data.getExtras().getString("detail");
            r_a_gPresenter.updateDetail(detail);
        } else if (requestCode == REAL) {
            r_a_gPresenter.requestRealNameState("User/RealName");
        } else if (requestCode == LOGOUT){
            setResult(RESULT_OK);
            finish();
        }
    }

    //裁剪头像图片
    private void beginCrop(Uri source) {
        // A fixed name in the cache dir, so each new avatar crop overwrites the last one.
        mFile = new File(getCacheDir(), "headPicture.jpg");
        Uri uri = Uri.fromFile(mFile);
        // Forces a square crop no larger than 960 by 960 pixels.
        Crop.of(source, uri).withMaxSize(960, 960).asSquare().start(this, REQUEST_CODE_HEAD_PORTRAIT);
    }
    //裁剪背景图片
    private void beginHomeBgCrop(Uri source) {
        mHomeBgFile = new File(getCacheDir(), "homeBgPicture.jpg");
        Uri uri = Uri.fromFile(mHomeBgFile);
        // 960 by 540 fixes a 16:9 aspect, for example a 1920 by 1080 source scaled down to 960 by
        // 540.
        Crop.of(source, uri).withAspect(960, 540).withMaxSize(960, 540).start(this, REQUEST_CODE_HOME_BG);
    }

    /***
     * 初始化数据
     */
    private void initData() {
        userBeanDao = new UserBeanDaoImpl(this);
        bean = MyApplication.userBean;

        // The id is shown only when a user is logged in; without a bean every other view keeps its
        // layout default.
        if (bean != null)
        tv_code.setText("id:" + bean.getId());

        if (bean == null)
            return;
        mNicknameTextView.setText(bean.getName());
        nickname = bean.getName();
        MyApplication.addUserPic(mPictureImageView);

        //设置主页背景
        Glide.with(UserInfoActivity.this).load(SPUtils.getBannerUrl() + "-big").error(R.mipmap.default_home_bg).placeholder(R.mipmap.default_home_bg).into(mHomeBgImageView);

        // An empty bio shows the prompt and stores "", so onSuccess shows the prompt again if the
        // bio stays empty.
        if (bean.getDetail() != null && !bean.getDetail().isEmpty()) {
            mDetailTextView.setText(bean.getDetail());
            detail = bean.getDetail();
        } else {
            mDetailTextView.setText("编辑你的个人简介");
            detail = "";
        }
        mGenderTextView.setText(bean.getGender());
        // Any other gender text leaves the gender icon as the layout set it.
        if (bean.getGender().equals("男")){
            mGenderImageView.setImageResource(R.mipmap.ic_man);
        }
        if (bean.getGender().equals("女")){
            mGenderImageView.setImageResource(R.mipmap.ic_woman);
        }

    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * 暂时只做了对昵称、个人简介的修改
     */
    @Override
    public void onSuccess() {
        // Writes both fields whatever was edited; after a nickname change, detail still holds the
        // seeded bio, so the bio is saved unchanged.
        if (BellUtil.isDestroy(this)) return;
        mNicknameTextView.setText(nickname);
        mDetailTextView.setText(detail == null || detail.isEmpty() ? "编辑你的个人简介" : detail);
        MyApplication.userBean.setName(nickname);
        MyApplication.userBean.setDetail(detail);
        userBeanDao.insertThisUserInfo(MyApplication.userBean);
        sendBroadcast(new Intent("BC_SET_ME_INFO"));
    }

    @Override
    public void showTips(String tips) {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort(tips);
    }

    //callBack 传回 头像图片的 token、key
    @Override
    public void callBackTokenSuccess(String token, String key) {
        if (BellUtil.isDestroy(this)) return;
        //设置图片路径
        MyApplication.userBean.setImgPath("/" + token);
        userBeanDao.insertThisUserInfo(MyApplication.userBean);
        picPresenter.uploadPic(mFile, token, key);
    }

    //callBack 传回 背景图片的 token、key
    @Override
    public void callBackTokenSuccess(String token, String key, String bannerKey) {
        if (BellUtil.isDestroy(this)) return;
        // Built from the same domain and token, but saved to preferences only when the upload
        // reports success.
        bannerUrl = MyOkHttpUtils.IMG_DOMAIN + "/" + token;
        picPresenter.uploadBannerPic(mHomeBgFile, token, key, bannerKey);
    }

    @Override
    public void callBackUploadSuccess(String type) {
        if (BellUtil.isDestroy(this)) return;
        try {
            // The presenter reports which upload finished by this type text; the avatar and banner
            // branches run only on an exact match, and any other type does nothing.
            if ("头像".equals(type)){
                TipsUtils.TipsToastShort("头像设置成功");
                // The bitmap is decoded from the cropped file; if reading fails, the catch below
                // skips caching and the broadcast.
                try (FileInputStream in = new FileInputStream(mFile.getPath())) {
                    MyApplication.bitmap = BitmapFactory.decodeStream(in);
                }
                mPictureImageView.setImageBitmap(MyApplication.bitmap);
                //保存图片文件到缓存
                MyApplication.aCache.put(MyOkHttpUtils.IMG_DOMAIN + MyApplication.userBean.getImgPath(), MyApplication.bitmap);
                sendBroadcast(new Intent("BC_UPDATE_USER_PIC")); //发广播，通知其他界面更新头像
            }else if ("背景图".equals(type)){
                TipsUtils.TipsToastShort("设置成功");
                SPUtils.setBannerUrl(bannerUrl);
                sendBroadcast(new Intent("BC_UPDATE_USER_BANNER"));
                // Loads the same "-big" form of the banner that initData uses.
                Glide.with(UserInfoActivity.this).load(bannerUrl + "-big").error(R.mipmap.default_home_bg).into(mHomeBgImageView);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissWait() {
        if (BellUtil.isDestroy(this)) return;
        if (null != waitingPopupWindow) {
            waitingPopupWindow.dismiss();
        }
    }

    @Override
    public void showWait() {
        if (BellUtil.isDestroy(this)) return;
        if (null != waitingPopupWindow) {
            waitingPopupWindow.show();
        }
    }

    //callBack 传回 实名认证信息
    @Override
    public void callBackMediaLimitSuccess(MediaLimitBean bean) {
        if (BellUtil.isDestroy(this)) return;
        if (bean != null) {
            int state = bean.getState();
            String showContent= "";
            // States 0, 1, -1 and -2 each pick a message; state 1 appends the verified name and id
            // number, and any other state leaves the label empty.
            if (0 == state){
                showContent = "实名认证已提交，等待审核";
            }else if (1 == state){
                showContent = "实名认证，已通过  " + bean.getIdname() + " " + bean.getIdcode();
            }else if (-1 == state){
                showContent = "实名认证提交，未通过";
            }else if (-2 == state){
                showContent = "未提交资料";
            }
            mRealNameTextView.setText(showContent);
        }
    }

    @Override
    public void callBackMediaLimitError(String name) {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort(name);
    }
}
