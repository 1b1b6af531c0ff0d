/*
 * Runs the teen-mode home screen: a small player that mirrors the static state of
 * BellPlayMusicService, plus a usage timer that adds to the stored teen-mode time once a second.
 * The handler drives two loops that each reschedule themselves every second. One loop is the
 * timer. The other copies the service's playing flag, duration and position into cc_play. The
 * broadcast receiver handles track changes, play and pause, exit, and the verification-success
 * broadcast, which restarts the timer after TeenVerifyActivity accepts the code. When SPUtils
 * reports that verification is due, the timer stops and the verification screen opens.
 */
package com.evsavex.bell.ui.activity.teen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.StartActivity;
import com.evsavex.bell.ui.popupWindow.PlayMusicListPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.widget.CircleProgress;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_teen_main)
public class TeenMainActivity extends BaseActivity {

    /**
     * Records the opener: 1 for StartActivity and 2 for TeenOpen2Activity. Because the field is
     * static, a launch from any other activity keeps whatever value was set earlier.
     */
    public static int teenEntrance;

    @ViewInject(R.id.iv_music_cover)
    private ImageView mIvMusicCover;
    @ViewInject(R.id.tv_music_name)
    private TextView mTvMusicName;
    @ViewInject(R.id.seekBar)
    private View seekBar;
    @ViewInject(R.id.tvTeenClose)
    private TextView tvTeenClose;
    @ViewInject(R.id.cc_play)
    private CircleProgress cc_play;

    private MyBroadcastReceiver mBroadcastReceiver;

    public static void start(Activity activity) {
        if (activity instanceof StartActivity) {
            teenEntrance = 1;
        } else if (activity instanceof TeenOpen2Activity) {
            teenEntrance = 2;
        }
        activity.startActivity(new Intent(activity, TeenMainActivity.class));
    }

    private final int MSG_TEEN_TIME = 1;
    private final int MSG_PROGRESSING = 2;
    /**
     * Each loop reschedules with a 1000 ms delay and the timer adds 1 per tick, so the stored
     * teen-mode time grows by one per second while a chain is running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TEEN_TIME:
                    long teenTime = SPUtils.getTeenModeTime();
                    teenTime += 1;
                    SPUtils.setTeenModeTime(teenTime);
                    // Once verification is due, the tick is not rescheduled, so counting stays
                    // paused until sendEmptyTeenMessage restarts it.
                    if (SPUtils.isTeenVerify()) {
                        TeenVerifyActivity.start(TeenMainActivity.this);
                    } else {
                        sendEmptyMessageDelayed(MSG_TEEN_TIME, 1000);
                    }
                    break;
                case MSG_PROGRESSING:
                    // The control is updated only while the service reports playing, but the loop
                    // reschedules either way, so it picks up playback as soon as it starts.
                    if (BellPlayMusicService.playingFlag) {
                        cc_play.setStatus(1);
                        cc_play.setmTotalProgress(BellPlayMusicService.durationTime);
                        cc_play.setProgress(BellPlayMusicService.currentTime);
                    }
                    sendEmptyMessageDelayed(MSG_PROGRESSING, 1000);
                    break;
            }
        }
    };

    /**
     * Removing any pending tick before sending a new one keeps a single timer chain; two chains
     * would add 2 per second to the stored time.
     */
    private void sendEmptyTeenMessage() {
        handler.removeMessages(MSG_TEEN_TIME);
        handler.sendEmptyMessage(MSG_TEEN_TIME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar(true);
        ImmersionBar.setStatusBarView(this, findViewById(R.id.statusBarView));
        initBroadcast();
        initListener();
        initData();
    }

    private void initListener() {
        tvTeenClose.setOnClickListener(v -> TeenCloseActivity.start(TeenMainActivity.this));

        // Picks PLAY_PAUSE or PLAY_CONTINUE from the service's current playing flag. From Android
        // O onward, the service is started with startForegroundService.
        cc_play.setOnClickListener(v -> {
            Intent intent = new Intent(TeenMainActivity.this, BellPlayMusicService.class);
            if (BellPlayMusicService.playingFlag) {
                intent.setAction("PLAY_PAUSE");
            } else {
                intent.setAction("PLAY_CONTINUE");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        });
    }

    private void initData() {
        // An entry from StartActivity while TimeUtil.isCurrentInTimeScope(22, 00, 6, 00) holds
        // goes straight to verification without starting the timer; every other entry starts
        // counting.
        if (teenEntrance == 1 && TimeUtil.isCurrentInTimeScope(22, 00, 6, 00)) {
            TeenVerifyActivity.start(TeenMainActivity.this);
        } else {
            sendEmptyTeenMessage();
        }
        updateMusicInfo();
        // The seek bar stays hidden here, and progress is shown only through cc_play, which the
        // progress loop updates.
        seekBar.setVisibility(View.GONE);
        cc_play.setStatus(2);
        handler.sendEmptyMessage(MSG_PROGRESSING);
    }

    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("BC_EXIST"); // 退出
        mFilter.addAction("BC_UPDATE_PLAYING_MUSIC"); // 下一首音乐
        mFilter.addAction("PLAY_PAUSE"); // 暂停
        mFilter.addAction("PLAY_CONTINUE"); // 播放
        mFilter.addAction("PLAY_START"); // 新音乐开始播放
        mFilter.addAction("广播：青少年模式校验密码成功"); // 青少年模式校验密码成功
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within the app.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            if (StringUtil.isEmpty(action) || BellUtil.isDestroy(TeenMainActivity.this)) {
                return;
            }

            // The action is first mapped to a flag, then acted on; an action with no case leaves
            // the flag at -1, which matches nothing.
            int flag = -1;
            switch (action) {
                case "BC_EXIST": // 退出
                    flag = 0;
                    break;
                case "BC_UPDATE_PLAYING_MUSIC": // 下一首音乐
                    flag = 1;
                    break;
                case "PLAY_START": // 播放
                    flag = 2;
                    break;
                case "PLAY_PAUSE": // 暂停
                    flag = 3;
                    break;
                case "广播：青少年模式校验密码成功": // 青少年模式校验密码成功
                    flag = 4;
                    break;
            }

            switch (flag) {
                case 0:
                    x.task().postDelayed(() -> Process.killProcess(Process.myPid()), 200);
                    finish();
                    break;
                case 1:
                    updateMusicInfo();
                    handler.sendEmptyMessage(MSG_PROGRESSING);
                    cc_play.setStatus(2);
                    break;
                case 2:
                    handler.sendEmptyMessage(MSG_PROGRESSING);
                    cc_play.setStatus(2);
                    break;
                case 3:
                    handler.sendEmptyMessage(MSG_PROGRESSING);
                    cc_play.setStatus(1);
                    break;
                case 4:
                    // The verification screen has already reset the stored time to 0, so the timer
                    // resumes counting from zero.
                    sendEmptyTeenMessage();
                    break;
            }
        }
    }

    /**
     * Takes the current track from the service's static musicBean and returns unchanged when there
     * is none. The cover uses the video thumbnail when present and otherwise the avatar, each with
     * "-min" appended: a thumbnail "x.jpg" gives VIDEO_DOMAIN + "x.jpg-min". While loading and on
     * error, the default playbar image is shown.
     */
    private void updateMusicInfo() {
        MusicBean musicBean = BellPlayMusicService.musicBean;
        if (musicBean == null || BellUtil.isDestroy(this)) {
            return;
        }
        runOnUiThread(() -> {
            String cover;
            if (!StringUtil.isEmpty(musicBean.getVideothumb())) {
                cover = MyOkHttpUtils.VIDEO_DOMAIN + musicBean.getVideothumb() + "-min";
            } else {
                cover = MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar() + "-min";
            }
            Glide.with(TeenMainActivity.this).load(cover).error(R.mipmap.ic_playbar_default).placeholder(R.mipmap.ic_playbar_default).into(mIvMusicCover);
            mTvMusicName.setText(musicBean.getAudioName());
        });
    }

    @Event(value = {R.id.iv_music_next}, type = View.OnClickListener.class)
    private void clickNextMusic(View view) {
        // A next-track request goes out as a BC_NEXT broadcast, not as an intent to the service.
        Intent intent = new Intent();
        intent.setAction("BC_NEXT");
        sendBroadcast(intent);
    }

    @Event(value = {R.id.iv_music_list}, type = View.OnClickListener.class)
    private void clickPlayList(View v) {
        new PlayMusicListPopupWindow(this).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK opens MainActivity and finishes this screen.
        if (1 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                MainActivity.start(this);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the task to the background instead of finishing, so this activity and its
        // timer stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // On returning to the foreground, the verification flag is checked again, so the
        // verification screen reappears if it is still due.
        if (SPUtils.isTeenVerify()) {
            TeenVerifyActivity.start(TeenMainActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages for both loops are dropped so neither touches views after destruction,
        // and the receiver registered in initBroadcast is released.
        handler.removeMessages(MSG_TEEN_TIME);
        handler.removeMessages(MSG_PROGRESSING);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
