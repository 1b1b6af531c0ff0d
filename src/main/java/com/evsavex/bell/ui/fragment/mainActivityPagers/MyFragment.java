/*
 * Shows the user's profile page: a header with avatar, name, bio, gender, follow and fan counts,
 * popularity and banner, above a three-tab pager. onViewCreated sets up the collapsing-title
 * listener, builds the tabs and pager, registers a broadcast receiver and then, when logged in,
 * loads the stored user. The presenter returns stats through callBackData, while name and bio are
 * written by mHandler's SET_INFO message, which both start-up and login broadcasts send. Logout
 * resets the header and clears stored login state. The static flags isShowCheck and
 * MainActivity.myIsShowed decide whether the page first opens on the third tab.
 */
package com.evsavex.bell.ui.fragment.mainActivityPagers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PagerMeAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseFragment;
import com.evsavex.bell.bean.R_A_MBean;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.UserBeanDao;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_MPresenter;
import com.evsavex.bell.ui.activity.AttentionActivity;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.FansActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyBellFragment;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyDownloadFragment;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyRingtoneDIYFragment;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.view.R_A_MView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, R_A_MView {

    private final String TAG = "MyFragment";


    @ViewInject(R.id.headPictureImageView)
    private ImageView iv_img;

    @ViewInject(R.id.nicknameTextView)
    private TextView tv_name;

    @ViewInject(R.id.detailTextView)
    private TextView tv_introduction;


    private Context mContext;

    private UserBeanDao userBeanDao;


    /**
     * Static, so shared by every instance; when true and the page has not been shown yet, initData
     * opens the tab at index 2.
     */
    public static boolean isShowCheck = false;

    private MyBroadcastReceiver mBroadcastReceiver;

    private CopyOnWriteArrayList<String> titleList = new CopyOnWriteArrayList<>();
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private PagerMeAdapter pagerMeAdapter;

    @ViewInject(R.id.genderImageView)
    private ImageView mGenderImageView;

    @ViewInject(R.id.fansQuantityTextView)
    private TextView mFansQuantityTextView;

    @ViewInject(R.id.attentionQuantityTextView)
    private TextView mAttentionQuantityTextView;

    @ViewInject(R.id.popularityTextView)
    private TextView mPopularityTextView;

    @ViewInject(R.id.backgroundImageView)
    private ImageView mBackgroundImageView;

    @ViewInject(R.id.view_layer)
    private View mViewLayer;

    @ViewInject(R.id.appBarLayout)
    private AppBarLayout appBarLayout;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    /**
     * Counts from the last callBackData, passed as extras to the list screens; they stay zero
     * until the presenter answers.
     */
    private int focusCounts;
    private int fansCounts;
    private UserBean bean;
    private static final int SET_INFO = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for intents, Glide and the receiver; onDestroy unregisters with this same context.
        mContext = context;
    }


    /**
     * The follow block and its label open the same screen; without a login the user is sent to
     * LoginActivity instead.
     */
    @Event({R.id.ll_my_focus_celebs, R.id.tv_my_tv})
    private void showAttentionActivity(View v) {
        // isLogin is checked before userBean is dereferenced.
        if (MyApplication.isLogin()) {
            Intent intent = new Intent(mContext, AttentionActivity.class);
            intent.putExtra("celebrityId", MyApplication.userBean.getId());
            intent.putExtra("focusCounts", focusCounts);
            startActivity(intent);
        } else {
            mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }


    @Event({R.id.num_my_tv, R.id.ll_my_fans})
    private void showFansActivity(View v) {
        if (MyApplication.isLogin()) {
            Intent intent = new Intent(mContext, FansActivity.class);
            intent.putExtra("celebrityId", MyApplication.userBean.getId());
            intent.putExtra("fansCounts", fansCounts);
            startActivity(intent);
        } else {
            mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * The avatar opens the user's own home page, using the same login check.
     */
    @Event(R.id.headPictureImageView)
    private void clickImg(View view) {
        if (MyApplication.isLogin()) {
            CelebrityHomeActivity.startActivity(getContext(), MyApplication.userBean.getId());
        } else {
            mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.fg_my_vp);
        // The pager must be set up before initData runs, because initData may call setCurrentItem
        // on it.
        setToolBar();
        updateTitle();
        initBroadcast();
        initData();
    }

    /**
     * Safe to call again: titles are cleared and re-added, while the fragment list and adapter are
     * built only once, so later calls reuse the same child fragments.
     */
    public void updateTitle() {
        if (titleList == null) {
            titleList = new CopyOnWriteArrayList<>();
        } else {
            titleList.clear();
        }
        titleList.add("我的作品");
        titleList.add("铃声缓存");
        titleList.add("铃声DIY");

        if (pagerMeAdapter == null) {
            fragments.clear();
            // Uses id 0 when no user is in memory.
            fragments.add(MyBellFragment.newInstance(MyApplication.userBean != null ? MyApplication.userBean.getId() : 0));
            fragments.add(MyDownloadFragment.newInstance());
            fragments.add(MyRingtoneDIYFragment.newInstance());
            pagerMeAdapter = new PagerMeAdapter(getChildFragmentManager(), fragments);
        }
        // Attaching only when the adapter differs keeps repeated calls from stacking duplicate tab
        // listeners.
        if (viewPager.getAdapter() != pagerMeAdapter) {
            viewPager.setAdapter(pagerMeAdapter);
            tabLayout.addOnTabSelectedListener(this);
            tabLayout.setupWithViewPager(viewPager);
        }
        pagerMeAdapter.setData(titleList);
        viewPager.setOffscreenPageLimit(0);
        // Each call resets the pager to the first tab.
        viewPager.setCurrentItem(0);
    }


    private void initData() {
        userBeanDao = new UserBeanDaoImpl(getContext());
        // The overlay layer stays hidden on this page.
        mViewLayer.setVisibility(View.GONE);

        if (MyApplication.isLogin()) {
            //从数据库中取值
            bean = userBeanDao.findLatestUserBean();
            R_A_MPresenter presenter = new R_A_MPresenter(this);
            presenter.loadData(bean.getId());
            // Name and bio come from bean through the handler; stats arrive separately in
            // callBackData.
            mHandler.sendEmptyMessage(SET_INFO);
        }
        // myIsShowed becomes true in onResume, so this jump can only happen before the page has
        // first been shown.
        if (!MainActivity.myIsShowed) {
            if (isShowCheck) {
                viewPager.setCurrentItem(2);
            }
        }
    }

    @Override
    public void callBackData(R_A_MBean bean) {
        // The counts are stored so the follow and fan screens get the totals.
        focusCounts = bean.getFocusCounts();
        fansCounts = bean.getFansCounts();
        mFansQuantityTextView.setText(String.valueOf(fansCounts));
        mAttentionQuantityTextView.setText(String.valueOf(focusCounts));
        mPopularityTextView.setText(IntChangeToKB.rqConvertHome(bean.getRq()));

        //gender：0是男生  1是女生
        if (bean.getGender() == 0) {
            mGenderImageView.setImageResource(R.mipmap.ic_man);
        } else if (bean.getGender() == 1) {
            mGenderImageView.setImageResource(R.mipmap.ic_woman);
        }

        // The banner path is appended to IMG_DOMAIN; the default background shows while loading
        // and on error.
        String bannerUrl = MyOkHttpUtils.IMG_DOMAIN + bean.getBanner();
        ((RequestBuilder) ((RequestBuilder) Glide.with(mContext).load(bannerUrl).error(R.mipmap.default_home_bg))
                .placeholder(R.mipmap.default_home_bg))
                .into(mBackgroundImageView);

        // Only the first banner URL is cached in preferences; logout clears it so the next user's
        // banner is stored.
        if (StringUtil.isEmpty(SPUtils.getBannerUrl())) {
            SPUtils.setBannerUrl(bannerUrl);
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The custom tab layout is inflated lazily on first select or unselect, so both handlers
        // can find the indicator and tv_tab_name.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.custom_tab_me_layout);
        }
        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_name);
        textView.setTextAppearance(mContext, R.style.TabStyleSelectTwo);
        String text = (String) tab.getText();
        // For a title such as "ab(3)", lastIndexOf("(") is 2, so characters 2 to 5 get 13sp and
        // normal weight while "ab" keeps the selected style.
        if (!StringUtil.isEmpty(text) && text.contains("(")) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(mContext, 13)), text.lastIndexOf("("), spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), text.lastIndexOf("("), spannableString.length(), 0);

            textView.setText(spannableString);
        } else {
            // Without a parenthesised part, the whole title is set to normal weight.
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, spannableString.length(), 0);
            textView.setText(spannableString);

        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.custom_tab_me_layout);
        }
        // Hides the indicator and applies the unselected style; spans set earlier stay on the
        // text.
        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.GONE);
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_name);
        textView.setTextAppearance(mContext, R.style.TabStyleNoSelectTwo);

    }

    /**
     * Reselecting a tab does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    /**
     * 初始化广播
     */
    private void initBroadcast() {
        LogUtils.LogI(TAG, "initBroadcast");
        // Prevents a second registration if initBroadcast runs again.
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //登出
        intentFilter.addAction("BC_LOGOUT");
        //已经登录
        intentFilter.addAction("BC_LOGIN");
        //更新我的头像
        intentFilter.addAction("BC_UPDATE_USER_PIC");
        //切换到我上传的面面
        intentFilter.addAction("BC_SHOW_MY_UPLOAD");
        //切换到我下载的
        intentFilter.addAction("BC_SHOW_MY_DOWNLOAD");
        //切换到我分享的
        intentFilter.addAction("BC_SHOW_MY_LIKE");

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(mContext, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while detached, since each case touches views or getActivity.
            if (!isAdded()) {
                return;
            }
            String action = intent.getAction();
            if (StringUtil.isEmpty(action)) {
                return;
            }
            LogUtils.LogI(TAG, "action:  " + action);

            // Page indexes follow the order of the fragment list built in updateTitle.
            switch (action) {
                // On login the in-memory user is reused through the SET_INFO path; stats are not
                // reloaded here.
                case "BC_LOGIN":
                    if (MyApplication.userBean == null) {
                        return;
                    }
                    bean = MyApplication.userBean;
                    mHandler.sendEmptyMessage(SET_INFO);
                    break;
                case "BC_LOGOUT":
                    logout();
                    break;
                //用户修改了个人图片
                case "BC_UPDATE_USER_PIC":
                    if (MyApplication.userBean != null) {
                        Glide.with(getActivity()).load(MyOkHttpUtils.IMG_DOMAIN + MyApplication.userBean.getImgPath()).into(iv_img);
                    }
                    break;
                //切换到我上传的
                case "BC_SHOW_MY_UPLOAD":
                    viewPager.setCurrentItem(2);
                    break;
                //切换到我下载的
                case "BC_SHOW_MY_DOWNLOAD":
                    viewPager.setCurrentItem(0);
                    break;
                //切换到我分享的
                case "BC_SHOW_MY_LIKE":
                    viewPager.setCurrentItem(3);
                    break;

            }
        }
    }

    /**
     * Created without a looper argument, so it posts to the thread that creates the fragment,
     * normally the main thread, where view updates must run.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_INFO:
                    // Makes the bio visible again after logout hid it.
                    tv_introduction.setVisibility(View.VISIBLE);
                    if (bean != null) {
                        String userName = bean.getName();
                        // A null or empty name is shown as blank.
                        tv_name.setText(StringUtil.isEmpty(userName) ? "" : userName);

                        // An empty or null bio shows the placeholder string resource.
                        if (bean.getDetail() == null || bean.getDetail().isEmpty()) {
                            tv_introduction.setText(Util.msg(R.string.text_introduction_empty));
                        } else {
                            tv_introduction.setText(bean.getDetail());
                        }
                    }
                    // The avatar is loaded by MyApplication.addUserPic even when bean is null.
                    MyApplication.addUserPic(iv_img);
                    break;
                default:
                    break;
            }
        }
    };

    //登出
    private void logout() {
        // Returns the header to its guest state before the stored login is cleared.
        tv_introduction.setVisibility(View.GONE);
        tv_name.setText("未登录");
        iv_img.setImageResource(R.mipmap.fg_my_ic_user_img);
        // The flag is written and committed to preferences; the in-memory user and the database
        // copy are then cleared as well.
        SPUtils.getSpfEdit().putBoolean("isLogin", false);
        SPUtils.getSpfEdit().commit();
        SPUtils.setBannerUrl("");
        MyApplication.userBean = null;
        userBeanDao.clearUserBeanInfo();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing, ended in onPause.
        MobclickAgent.onPageStart("我的界面");
        // Marks the page as shown, so a later initData will not jump to the third tab.
        MainActivity.myIsShowed = true;
        if (MyApplication.isLogin()) {
            // Refreshes name and bio from the in-memory user on each resume, picking up edits; an
            // empty bio keeps the current text.
            String userName = MyApplication.userBean.getName();
            tv_name.setText(StringUtil.isEmpty(userName) ? "" : userName);
            if (MyApplication.userBean.getDetail() != null && !MyApplication.userBean.getDetail().isEmpty()) {
                tv_introduction.setText(MyApplication.userBean.getDetail());
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的界面");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            // Unregisters only if initBroadcast created a receiver.
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    //根据折叠程度设置标题
    private void setToolBar() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // With a scroll range of 400, an offset of -150 gives 150 < 200 and a blank title,
                // and -250 shows the name; exactly -200 matches neither branch, so the title keeps
                // its previous text.
                if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange() / 2) {
                    mTvTitle.setText("");
                } else if (Math.abs(verticalOffset) > appBarLayout.getTotalScrollRange() / 2) {
                    // Falls back to a fixed title when no name is shown.
                    if (tv_name != null && !StringUtil.isEmpty(tv_name.getText().toString())) {
                        mTvTitle.setText(tv_name.getText().toString());
                    } else {
                        mTvTitle.setText("我的");
                    }
                }
            }
        });
    }

}
