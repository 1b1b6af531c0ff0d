/*
 * Account-deletion screen that lets the user delete the account only once their ringtones, hearts
 * and follows are all cleared. On creation LogoutPresenter.publishData is requested, and
 * publishDataSuccess stores the three counts, labels each as done or pending and sets isDelete
 * only when all are zero. The confirm button then asks for confirmation and sends uid, ticket and
 * device id to logoutPresenter.deleteAccount. On success the push alias is removed, the isLogin
 * flag cleared, BC_LOGOUT broadcast and RESULT_OK returned.
 */
package com.evsavex.bell.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.UserBeanDao;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.presenter.LogoutPresenter;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.LogoutView;

import java.util.concurrent.ConcurrentHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注销页面
 */
@ContentView(R.layout.activity_logout)
public class LogoutActivity extends BaseActivity implements LogoutView {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_music_number) //铃音数量
    private TextView mTvMusicNumber;
    @ViewInject(R.id.tv_music_state)//铃音状态
    private TextView mTvMusicState;
    @ViewInject(R.id.tv_like_number)//红心数量
    private TextView mTvLikeNumber;
    @ViewInject(R.id.tv_like_state)//红心状态
    private TextView mTvLikeState;
    @ViewInject(R.id.tv_focus_number)//关注数量
    private TextView mTvFocusNumber;
    @ViewInject(R.id.tv_focus_state)//关注状态
    private TextView mTvFocusState;
    @ViewInject(R.id.tv_logout_sure)
    private TextView mTvLogoutSure;


    private LogoutPresenter logoutPresenter;
    /**
     * False until publishDataSuccess reports all three counts as zero, so tapping confirm before
     * the data arrives only shows the hint toast.
     */
    private boolean isDelete = false;
    /**
     * Request parameters for deleteAccount; created on first confirmation, reused on later ones,
     * and released in onDestroy.
     */
    private ConcurrentHashMap<String, String> map;

    /**
     * Last counts from publishDataSuccess; zero also disables the matching jump handler below.
     */
    private int ringcounts = 0;
    private int lovecounts = 0;
    private int focuscounts = 0;

    @Event(R.id.tv_logout_sure)//注销账号
    private void clickLogoutSure(View view) {
        // Deletion is offered only after every category is cleared; otherwise the user is just
        // told what must be removed first.
        if (!isDelete) {
            TipsUtils.TipsToastShort("注销账号需清除上述所有内容");
        } else {
            DialogUtil.showSureDialog(this, "确认是否注销？\n注销成功后，数据全部清除，无法找回，请谨慎操作", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserBeanDao userBeanDao = new UserBeanDaoImpl(LogoutActivity.this);
                    // Nothing is sent unless the isLogin flag is true and a stored user exists, so
                    // the dialog silently does nothing for a logged-out state.
                    if (SPUtils.getSpf().getBoolean("isLogin", false)) {
                        UserBean userBean = userBeanDao.findLatestUserBean();
                        if (userBean != null) {
                            if (map == null)
                                map = new ConcurrentHashMap<>();
                            map.put("uid", "" + userBean.getId());
                            map.put("ticket", userBean.getTicket());
                            // ConcurrentHashMap rejects null values, so the ticket and device id
                            // must be non-null here; auth_ticket is always sent empty.
                            map.put("auth_ticket", "");
                            map.put("deviceId", MyApplication.getDevice_id());

                            logoutPresenter.deleteAccount(map);
                        }
                    }
                }
            });
        }
    }

    @Event(R.id.view_logout_dot03)//关注跳转
    private void clickToFocus(View view) {
        // A category with nothing left has nothing to open, so the tap is ignored; a missing
        // global user also stops the jump.
        if (focuscounts == 0) {
            return;
        }
        if (MyApplication.userBean == null)
            return;
        Intent intentFans = new Intent(this, AttentionActivity.class);
        intentFans.putExtra("celebrityId", MyApplication.userBean.getId());
        intentFans.putExtra("focusCounts", focuscounts);
        startActivity(intentFans);
    }

    @Event(R.id.view_logout_dot05)//铃音跳转
    private void clickToMusic(View view) {
        if (ringcounts == 0) {
            return;
        }
        if (MyApplication.userBean == null)
            return;
        CelebrityHomeActivity.startActivity(this, MyApplication.userBean.getId());
    }

    @Event(R.id.view_logout_dot01)//红心跳转
    private void clickToLike(View view) {
        if (lovecounts == 0) {
            return;
        }
        if (MyApplication.userBean == null)
            return;
        // Rather than opening a screen, asks listeners to show the liked list and hands RESULT_OK
        // back to the caller before closing.
        sendBroadcast(new Intent("BC_SHOW_BELL"));
        sendBroadcast(new Intent("BC_BELL_LIKE"));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar back arrow just closes the screen without a result.
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        init();
    }

    private void init() {
        logoutPresenter = new LogoutPresenter(this);
        logoutPresenter.publishData();
    }

    @Override
    public void publishDataSuccess(int ringcounts, int lovecounts, int focuscounts) {
        if (BellUtil.isDestroy(LogoutActivity.this)) {
            return;
        }
        this.ringcounts = ringcounts;
        this.lovecounts = lovecounts;
        this.focuscounts = focuscounts;

        // Counts are shown with unit suffixes, e.g. ringcounts 3 shows "3首".
        mTvMusicNumber.setText(ringcounts + "首");
        mTvLikeNumber.setText(lovecounts + "首");
        mTvFocusNumber.setText(focuscounts + "位");

        // Each category shows "已完成" in the done color when its count is zero and "未完成" in the grey
        // pending color otherwise.
        if (ringcounts == 0) {
            mTvMusicState.setText("已完成");
            mTvMusicState.setTextColor(getResources().getColor(R.color.color_10C48C));

        } else {
            mTvMusicState.setText("未完成");
            mTvMusicState.setTextColor(getResources().getColor(R.color.color_717171));
        }

        if (lovecounts == 0) {
            mTvLikeState.setText("已完成");
            mTvLikeState.setTextColor(getResources().getColor(R.color.color_10C48C));
        } else {
            mTvLikeState.setText("未完成");
            mTvLikeState.setTextColor(getResources().getColor(R.color.color_717171));
        }
        if (focuscounts == 0) {
            mTvFocusState.setText("已完成");
            mTvFocusState.setTextColor(getResources().getColor(R.color.color_10C48C));
        } else {
            mTvFocusState.setText("未完成");
            mTvFocusState.setTextColor(getResources().getColor(R.color.color_717171));
        }
        // Example: counts 0, 3, 0 leave hearts pending, keep isDelete false and show the inactive
        // button background.
        if (ringcounts == 0 && lovecounts == 0 && focuscounts == 0) {
            isDelete = true;
            mTvLogoutSure.setBackgroundResource(R.drawable.shape_logout_sure);
        } else {
            isDelete = false;
            mTvLogoutSure.setBackgroundResource(R.drawable.shape_logout_no_sure);
        }
    }

    @Override
    public void logoutSuccess() {
        if (BellUtil.isDestroy(LogoutActivity.this)) {
            return;
        }
        TipsUtils.TipsToastShort("注销成功");
        // The alias set at login is removed only if the global user is still present.
        if (MyApplication.userBean != null)
            JPushInterface.deleteAlias(LogoutActivity.this, MyApplication.userBean.getId());
        // Clears the same isLogin flag that LoginActivity sets and the delete dialog checks.
        SPUtils.getSpfEdit().putBoolean("isLogin", false).commit();
        sendBroadcast(new Intent("BC_LOGOUT"));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showTips(String str) {
        if (BellUtil.isDestroy(LogoutActivity.this)) {
            return;
        }
        TipsUtils.TipsToastShort(str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and drops the request map so a later instance starts without old parameters.
        if (map != null)
            map.clear();
        map = null;
    }
}
