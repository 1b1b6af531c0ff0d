/*
 * Shows the user's profile page: header, sign-in status, listening rank, cache size, play-mode
 * toggle and entry points to other screens. Requests go out through a lazily built UserPresenter,
 * which reports back to callBackSuccess, callBackError and showTip keyed by an integer request id.
 * Those callbacks switch to the UI thread and update the views. Login state is read from
 * MyApplication when the view is created, and again whenever a login, logout or avatar broadcast
 * arrives. The receiver is registered in onViewCreated and unregistered in onDestroyView, which
 * also dismisses the sign-in popup.
 */
package com.evsavex.bell.ui.fragment.mainActivityPagers;

import activity.MakeMoneyActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ActiveStateBean;
import bean.SignInfoBean;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseLazyFragment;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.UserPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.FeedbackActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.ReportCommonActivity;
import com.evsavex.bell.ui.activity.SettingActivity;
import com.evsavex.bell.ui.activity.teen.TeenIntroduceActivity;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.CleanCacheUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.BaseDataView;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import popupwindow.SignInfoPop;

import utils.ActiveUtil;
import utils.PlayAnimation;

@ContentView(R.layout.fragment_new_my)
public class NewMyFragment extends BaseLazyFragment implements BaseDataView {

    /**
     * Context captured in onAttach. It starts activities and both registers and unregisters the
     * broadcast receiver, so those two calls use the same object.
     */
    private Context mContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
    }

    @ViewInject(R.id.tvCacheSize)//缓存大小
    private TextView tvCacheSize;
    @ViewInject(R.id.tvSign)//签到按钮
    private TextView tvSign;
    @ViewInject(R.id.tvNickName)//昵称
    private TextView tvNickName;
    @ViewInject(R.id.tvIntroduce)//简介
    private TextView tvIntroduce;
    @ViewInject(R.id.tvGoLogin)//未登录提示
    private TextView tvGoLogin;
    @ViewInject(R.id.ivHeadPic)//头像
    private ImageView ivHeadPic;
    @ViewInject(R.id.tvPlayModel)//播放模式
    private TextView tvPlayModel;
    @ViewInject(R.id.flSetMake)//赚钱中心
    private FrameLayout flSetMake;
    @ViewInject(R.id.tvImRank)//听歌排名
    private TextView tvImRank;
    @ViewInject(R.id.ivImRefresh)//听歌排名刷新
    private ImageView ivImRefresh;

    /**
     * A logged-in user goes to their own home page by user id; anyone else is sent to login. The
     * same login gate guards sign-in, the earning centre and the rank refresh.
     */
    @Event(R.id.flLogin)
    private void clickUserInfo(View view) {
        if (MyApplication.isLogin()){
            CelebrityHomeActivity.startActivity(getContext(), MyApplication.userBean.getId());
        }else {
            mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Event(R.id.tvSign)
    private void clickSign(View view) {//签到
        if (MyApplication.isLogin()){
            // Id 2 marks a user-initiated request, so callBackSuccess opens the sign dialog
            // instead of only updating the button.
            getUserPresenter().requestSignInfo(2);
        }else {
            mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Event(R.id.flSetOne)
    private void clickSetOne(View view) {
        // Toggles only between the two loop modes. A stored 随机播放 does not equal the list-loop
        // string, so it falls to the else branch and becomes list loop. The service field, label,
        // icon and preference are changed together so they stay in step.
        String playModel= SPUtils.getSpf().getString("playModel","列表循环");
        if ("列表循环".equals(playModel)){
            BellPlayMusicService.model="单曲循环";
            tvPlayModel.setText("单曲循环");
            tvPlayModel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_one_nor),null,null, null);
            SPUtils.getSpfEdit().putString("playModel","单曲循环");
        }else {
            BellPlayMusicService.model="列表循环";
            tvPlayModel.setText("列表循环");
            tvPlayModel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_loop_nor),null,null, null);
            SPUtils.getSpfEdit().putString("playModel","列表循环");
        }
        SPUtils.getSpfEdit().apply();
        TipsUtils.TipsSnackbar(view,"播放模式已改变");
    }

    @Event(R.id.flSetTwo)
    private void clickSetTwo(View view) {//清除缓存
        BellUtil.cleanCache(this);
    }

    @Event(R.id.flSetThree)
    private void clickSetThree(View view) {//反馈建议
        startActivity(new Intent(mContext, FeedbackActivity.class));
    }

    @Event(R.id.flSetFore)
    private void clickSetFore(View view) {//设置
        startActivity(new Intent(mContext, SettingActivity.class));
    }

    @Event(R.id.flSetReport)
    private void clickSetReport(View view) {//举报与反馈
        startActivity(new Intent(mContext, ReportCommonActivity.class));
    }

    @Event(R.id.flSetMake)
    private void clickSetMake(View view) {//赚钱中心
        if (MyApplication.isLogin()){
            MakeMoneyActivity.Companion.startActivity(mContext,false,MyApplication.userBean.getId(),MyApplication.userBean.getToken());
        }else {
            mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Event(R.id.llImRank)
    private void clickImRank(View v){
        if (MyApplication.isLogin()){
            // Spins the refresh icon; the case 6 branches of callBackSuccess and callBackError
            // stop it.
            PlayAnimation
                    .INSTANCE
                    .initPlayAnimation(1, ivImRefresh)
                    .startAnimation();
            getUserPresenter().requestUserInfo(true);
        }else {
            mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Event(R.id.flSetTeen)
    private void clickSetTeen(View v) {
        // 青少年模式
        TeenIntroduceActivity.start(getActivity());
    }


    private UserPresenter userPresenter;
    /**
     * Created on first use and then reused, so every request from this fragment reports back to
     * these same view callbacks.
     */
    private UserPresenter getUserPresenter() {
        if (userPresenter== null) {
            userPresenter = new UserPresenter(this);
        }
        return userPresenter;
    }


    /**
     * First data loads: user info, sign status with id 1 (update the button and sign in if not yet
     * signed, without a dialog), and the activity state that decides whether the earning centre
     * entry is shown.
     */
    @Override
    protected void lazyLoad() {
        getUserPresenter().requestUserInfo(false);

        getUserPresenter().requestSignInfo(1);//签到信息

        getUserPresenter().requestActiveState();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fills the header from the current login state, then the cache and play-mode rows, then
        // starts listening for account broadcasts; the matching unregister is in onDestroyView.
        super.onViewCreated(view, savedInstanceState);

        //透明状态栏
        ImmersionBar.setStatusBarView(this,view.findViewById(R.id.statusBarView));

        updateUserInfo();//用户信息

        checkCache();

        initBroadcast();
    }

    /**
     * Switches the header between the logged-in layout and the logged-out prompt. The logged-in
     * layout shows the name, the intro (with fallback text when empty) and the avatar from
     * IMG_DOMAIN plus the image path. The logged-out prompt uses the default avatar. The rank text
     * is reset to a placeholder; the real value only arrives through callback case 6.
     */
    private void updateUserInfo() {
        if (MyApplication.isLogin()){
            tvGoLogin.setVisibility(View.GONE);
            tvSign.setVisibility(View.VISIBLE);
            tvNickName.setVisibility(View.VISIBLE);
            tvIntroduce.setVisibility(View.VISIBLE);
            //昵称
            tvNickName.setText(MyApplication.userBean.getName());
            //简介
            if (!ActiveUtil.isEmpty(MyApplication.userBean.getDetail())){
                tvIntroduce.setText(MyApplication.userBean.getDetail());
            }else {
                tvIntroduce.setText("什么都没留下~");
            }
            //头像
            Glide.with(this)
                    .load(MyOkHttpUtils.IMG_DOMAIN + MyApplication.userBean.getImgPath())
                    .error(R.mipmap.fg_my_ic_user_img)
                    .into(ivHeadPic);
            //听歌排名
            tvImRank.setText("--");
        }else {
            tvGoLogin.setVisibility(View.VISIBLE);
            tvSign.setVisibility(View.GONE);
            tvNickName.setVisibility(View.GONE);
            tvIntroduce.setVisibility(View.GONE);
            Glide.with(this)
                    .load(R.mipmap.fg_my_ic_user_img)
                    .into(ivHeadPic);
            tvImRank.setText("尚未登录");
        }
    }

    public void checkCache(){
        // Measuring the cache runs as a background task. The result is posted back to the UI
        // thread and dropped if the activity is gone or destroyed by then.
        x.task().run(()->{
            String  cacheSize=CleanCacheUtil.getTotalCache(mContext);
            if (getActivity()==null){
                return;
            }
            getActivity().runOnUiThread(()->{
                if (!BellUtil.isDestroy(getActivity())){
                    tvCacheSize.setText(cacheSize);    //更新UI
                }
            });
        });

        //播放模式
        String playModel= SPUtils.getSpf().getString("playModel","列表循环");
        tvPlayModel.setText(playModel);
        // Picks the icon for each of the three known modes. Any other stored string still sets the
        // label but leaves the current icon in place.
        switch (playModel){
            case "列表循环":
                tvPlayModel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_loop_nor),null,null, null);
                break;
            case "随机播放":
                tvPlayModel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_play_random),null,null, null);
                break;
            case "单曲循环":
                tvPlayModel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_one_nor),null,null, null);
                break;
        }
    }

    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Listens for logout, login and avatar-change actions on the context saved in onAttach.
     */
    private void initBroadcast(){
        mBroadcastReceiver=new MyBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("BC_LOGOUT");
        filter.addAction("BC_LOGIN");
        filter.addAction("BC_UPDATE_USER_PIC");
        mContext.registerReceiver(mBroadcastReceiver,filter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while the fragment is not added, and then its views and
            // activity may not be available, so they are ignored.
            if (!isAdded())return;
            String action=intent.getAction();
            if (StringUtil.isEmpty(action)){
                return;
            }
            switch (action){
                case "BC_LOGOUT":
                    updateUserInfo();
                    break;
                // After login the header is redrawn and the sign status and user info are fetched
                // again with the same ids lazyLoad uses.
                case "BC_LOGIN":
                    updateUserInfo();
                    getUserPresenter().requestSignInfo(1);//签到信息
                    getUserPresenter().requestUserInfo(false);
                    break;
                case "BC_UPDATE_USER_PIC":
                    if (MyApplication.userBean!=null){
                        Glide.with(getActivity())
                                .load(MyOkHttpUtils.IMG_DOMAIN + MyApplication.userBean.getImgPath())
                                .error(R.mipmap.fg_my_ic_user_img)
                                .into(ivHeadPic);
                    }
                    break;
            }
        }
    }


    private SignInfoPop mSignInfoPop=null;
    /**
     * Built lazily against the current activity and cleared in onDestroyView, so a recreated view
     * gets a new popup.
     */
    private SignInfoPop getSignInfoPop() {
        if (mSignInfoPop==null){
            mSignInfoPop=new SignInfoPop(getActivity());
        }
        return mSignInfoPop;
    }

    @Override
    public void callBackSuccess(int requestId, Object model) {
        if (!isAdded()|| getActivity()==null){
            return;
        }
        getActivity().runOnUiThread(()->{
            // Request ids chain the sign-in flow. In the automatic path, id 1 while unsigned calls
            // requestSign(3); success for 3 calls requestSignInfo(5); 5 marks the button signed
            // and shows a tip with the consecutive days. In the tap path, id 2 while unsigned
            // calls requestSign(4); success for 4 calls requestSignInfo(2), which now finds the
            // user signed and opens the dialog. Id 2 when already signed opens the dialog at once.
            switch (requestId){
                case 1:// 第一次获取签到信息  判断是否签到
                case 2:// 请求签到信息 显示对话框
                    SignInfoBean signInfoBean1= (SignInfoBean) model;
                    if (signInfoBean1.getIssigned()==0){
                        tvSign.setText("未签到");
                        getUserPresenter().requestSign(requestId+2);
                    }else {
                        tvSign.setText("已签到");
                        if (2==requestId){
                            getSignInfoPop().showSignDialog(signInfoBean1);
                        }
                    }
                    break;
                case 3:// 签到完成后再次获取签到信息
                    getUserPresenter().requestSignInfo(5);
                    break;
                case 4:// 签到完成后获取签到信息并显示对话框
                    getUserPresenter().requestSignInfo(2);
                    break;
                case 5://签到信息弹出窗口，更新签到状态
                    SignInfoBean signInfoBean3= (SignInfoBean) model;
                    tvSign.setText("已签到");
                    TipsUtils.signShow(getActivity(),""+ signInfoBean3.getContinuousdays());
                    break;
                case 6://听歌排行
                    //停止刷新动画
                    PlayAnimation
                            .INSTANCE
                            .stopAnimation(getActivity(), ivImRefresh);
                    // The model is a comma-separated string read as time,rank, and a rank of -1 or
                    // 0 means no rank. The time is divided by 60 twice, with scales 6 and then 1.
                    // When that result is 0 the text reads 不足1 instead of the number. A string
                    // without a comma leaves the text unchanged.
                    String str= (String) model;
                    if (!StringUtil.isEmpty(str)&&str.contains(",")){
                        int rank=Integer.parseInt(str.split(",")[1]);
                        String tipRank="";
                        if (rank==-1||rank==0){
                            tipRank="当前无排名";
                        }else {
                            tipRank="当前排名第 "+rank+" 名";
                        }

                        double time= Integer.parseInt(str.split(",")[0]);//听歌时间
                        double dou1=60;
                        double hours1= BellUtil.div(time,dou1,6);
                        double hours2=BellUtil.div(hours1,dou1,1);
                        tvImRank.setText("累计听歌 "+(hours2==0?"不足1":hours2+" ")+"小时，"+tipRank);
                    }
                    break;
                case 10://获取活动状态
                    if (model instanceof ActiveStateBean){
                        ActiveStateBean activeStateBean= (ActiveStateBean) model;
                        // The earning centre is shown only outside audit mode and when the
                        // returned state allows it; a model of another type changes nothing.
                        if (!MyApplication.isAuditMode && activeStateBean.getCancount()){
                            flSetMake.setVisibility(View.VISIBLE);//赚钱中心
                        }else {
                            flSetMake.setVisibility(View.GONE);//赚钱中心
                        }
                    }

                    break;
            }
        });
    }

    @Override
    public void callBackError(int requestId, String error) {
        if (!isAdded()|| getActivity()==null){
            return;
        }
        getActivity().runOnUiThread(()->{
            TipsUtils.TipsToastShort(error);
            switch (requestId){
                case 6://听歌排行
                    //停止刷新动画
                    PlayAnimation
                            .INSTANCE
                            .stopAnimation(getActivity(), ivImRefresh);
                    break;
            }
        });
    }

    @Override
    public void showTip(String tip) {
        // Same attachment guard as the other callbacks, then the tip is toasted on the UI thread.
        if (!isAdded()|| getActivity()==null){
            return;
        }
        getActivity().runOnUiThread(()->{
            TipsUtils.TipsToastShort(tip);
        });
    }


    @Override
    public void onDestroyView() {
        // Releases what onViewCreated and the sign flow set up: the popup is dismissed and
        // cleared, and the receiver from initBroadcast is removed from the same context.
        super.onDestroyView();

        if (mSignInfoPop!=null){
            mSignInfoPop.dismissWindow();
            mSignInfoPop=null;
        }

        if (mBroadcastReceiver!=null&&mContext!=null){
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
