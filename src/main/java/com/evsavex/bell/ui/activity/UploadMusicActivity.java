/*
 * Shows the songs queued for upload and drives the upload service, with all shared state held in
 * static fields of UploadMusicService: beanList, the map cleared along with it, UPLOADING and
 * FINISH_FLAG. Choosing music opens ChooseUploadMusicActivity, and starting an upload asks for
 * storage permission, sends START_UPLOAD to the service and locks both buttons. Progress comes
 * back as broadcasts handled by MyBroadcastReceiver, which rebuilds the list, refreshes one row,
 * or unlocks the buttons and shows a continue popup at the end. Leaving while no upload runs
 * clears the queue and finish flag, so the next visit starts empty.
 */
package com.evsavex.bell.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.UploadMainAdapter;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.service.UploadMusicService;
import com.evsavex.bell.ui.popupWindow.UploadContinuePopupWindow;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.util.permission.Permission;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_upload_msuic)
public class UploadMusicActivity extends BaseActivity {

    public static int tId = 1;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.selectMusicTextView)
    private TextView mSelectMusicTextView;
    @ViewInject(R.id.musicQuantityTextView)
    private TextView mMusicQuantityTextView;
    @ViewInject(R.id.startUploadTextView)
    private TextView mStartUploadTextView;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.infoLinearLayout)
    private LinearLayout mInfoLinearLayout;
    private LinearLayoutManager manager;
    private UploadMainAdapter uploadMainAdapter;
    private UploadContinuePopupWindow mUploadContinuePopupWindow;

    /**
     * Registered in initBroadcast during onCreate and unregistered in onDestroy, so it only
     * receives while this activity exists.
     */
    private MyBroadcastReceiver mBroadcastReceiver;
    private final String TAG = "UploadMusicActivity";

    @Event(type = View.OnClickListener.class, value = R.id.extract)
    private void extract(View view){
        VideoLinkExtractionRingActivity.startActivity(this, false);
    }

    /**
     * 选择音乐
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.selectMusicTextView)
    private void selectMusic(View view) {
        //UploadMusicService.FINISH_FLAG = true --> 表示 用户选择音乐前是已经上传完成了的，
        // 如果这个时候选择新的音乐，则需要清空存储容器 beanList、map，然后根据需要修改标志值
        if (UploadMusicService.FINISH_FLAG){
            UploadMusicService.clearListAndMap();
            if (uploadMainAdapter != null){
                uploadMainAdapter.notifyDataSetChanged();
            }
            // Re-reads the size after clearing so the count matches whatever the list now holds.
            mMusicQuantityTextView.setText(String.valueOf(UploadMusicService.beanList.size()));
        }
        // Reset on every tap, so after new songs are chosen the start-upload check no longer stops
        // at the finished tip.
        UploadMusicService.FINISH_FLAG = false;
        startActivity(new Intent(this, ChooseUploadMusicActivity.class));
    }


    /**
     * 开始上传（开启服务）
     */
    @Event(type = View.OnClickListener.class, value = R.id.startUploadTextView)
    private void startUpload(final View view) {
        //申请权限，判断 是否有存储权限
        PermissionUtil.ApplyForPermission(this, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                //判断是否在进行上传
                if (!UploadMusicService.UPLOADING) {
                    // An empty queue only shows a tip; the service is not started.
                    if (UploadMusicService.beanList.size() == 0) {
                        TipsUtils.TipsSnackbar(view, Util.msg(R.string.tip_please_choose_upload_music));
                    } else {
                        // A queue that was already uploaded is not sent again; the user must
                        // choose music, which clears it first.
                        if (UploadMusicService.FINISH_FLAG){
                            TipsUtils.TipsSnackbar(view, "上传任务已完成");
                            return;
                        }
                        Intent intent = new Intent(UploadMusicActivity.this, UploadMusicService.class);
                        intent.setAction("START_UPLOAD");
                        startService(intent);
                        // Set here right after startService, and both buttons are locked, so
                        // repeated taps cannot start a second upload.
                        UploadMusicService.UPLOADING = true;

                        mStartUploadTextView.setText("上传中...");
                        mSelectMusicTextView.setBackgroundResource(R.drawable.shape_text_view_five_clicked);
                        mSelectMusicTextView.setClickable(false);
                        mStartUploadTextView.setBackgroundResource(R.drawable.shape_text_view_five_clicked);
                        mStartUploadTextView.setClickable(false);
                    }
                }
            }

            @Override
            public void onDenied() {
                TipsUtils.TipsToastShort("没有授予存储权限不能使用上传功能");
                // Refusing storage permission closes the screen, since uploading cannot work
                // without it.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // During an upload the queue is kept, so the service can keep working and this screen
            // can rebuild from it when reopened.
            if (!UploadMusicService.UPLOADING){
                //清空beanList、map
                UploadMusicService.clearListAndMap();
                //清空完成标志
                UploadMusicService.FINISH_FLAG = false;
            }
        }
        // Still passed to super, so back closes the activity as usual after the cleanup.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        // Built up front; the finish branch of the receiver rebuilds it if it is ever null.
        mUploadContinuePopupWindow = new UploadContinuePopupWindow(UploadMusicActivity.this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same cleanup as the back key, so both ways out leave the same state.
                if (!UploadMusicService.UPLOADING){
                    //清空beanList、map
                    UploadMusicService.clearListAndMap();
                    //清空完成标志
                    UploadMusicService.FINISH_FLAG = false;
                }
                finish();
            }
        });
        //如果在上传中
        if (UploadMusicService.UPLOADING){
            // The upload state lives in static fields rather than the activity, so a screen
            // reopened mid-upload has to restore the locked buttons here.
            mStartUploadTextView.setText("上传中...");
            mSelectMusicTextView.setBackgroundResource(R.drawable.shape_text_view_five_clicked);
            mSelectMusicTextView.setClickable(false);
            mStartUploadTextView.setBackgroundResource(R.drawable.shape_text_view_five_clicked);
            mStartUploadTextView.setClickable(false);
        }
        // initData runs before initBroadcast, so the list is already shown before any broadcast
        // can refresh it.
        initData();
        initBroadcast();
        if (UploadMusicService.beanList == null || UploadMusicService.beanList.size() == 0){
            // With nothing queued the chooser opens at once, over this screen showing the empty
            // info layout.
            startActivity(new Intent(UploadMusicActivity.this, ChooseUploadMusicActivity.class));
        }
    }

    /**
     * A fresh adapter and layout manager are built on every call with a non-empty list, which is
     * how the receiver rebuilds the list; for example three songs show "3" and the list, zero
     * shows "0" and the info layout.
     */
    private void initData(){
        mMusicQuantityTextView.setText(String.valueOf(UploadMusicService.beanList.size()));
        if (UploadMusicService.beanList.size() == 0){
            mRecyclerView.setVisibility(View.GONE);
            mInfoLinearLayout.setVisibility(View.VISIBLE);
        }else {
            mInfoLinearLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            uploadMainAdapter = new UploadMainAdapter(this);
            manager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(manager);

            mRecyclerView.setAdapter(uploadMainAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null){
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Refreshes the count and redraws rows; it needs the adapter that initData builds only when
     * the list was non-empty.
     */
    public void updateShow(){
        mMusicQuantityTextView.setText(String.valueOf(UploadMusicService.beanList.size()));
        uploadMainAdapter.notifyDataSetChanged();
    }

    /***
     *广播接收器方面
     */
    private void initBroadcast(){
        LogUtils.LogI(TAG, "initBroadcast");
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_UPDATE_UPLOAD_LIST");
        intentFilter.addAction("BC_UPDATE_UPLOAD_INFO");
        intentFilter.addAction("BC_UPLOAD_FINISH");
        intentFilter.addAction("BC_NOTIFY_UPLOAD_ADAPTER");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Maps each action string to a type code, then acts on the code; any other action leaves type
     * at -1 and nothing happens.
     */
    class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with a null or empty action is ignored before logging.
            if (StringUtil.isEmpty(action)) return;
            LogUtils.LogI(TAG, "action: " + action);
            int type = -1;
            switch (action){
                case "BC_UPDATE_UPLOAD_LIST":
                    type = 0;
                    break;
                case "BC_UPDATE_UPLOAD_INFO":
                    type = 1;
                    break;
                case "BC_UPLOAD_FINISH":
                    type = 2;
                    break;
                case "BC_NOTIFY_UPLOAD_ADAPTER":
                    type = 3;
                    break;
            }
            switch (type){
                //更新 beanList
                case 0:
                    initData();
                    break;
                //更新某个item的 显示信息
                case 1:
                    // Reads the row index from the extras; for example position 2 updates row 2
                    // and then the whole list is redrawn.
                    int position = intent.getExtras().getInt("position");
                    LogUtils.LogI(TAG, "更新位置" + position);
                    uploadMainAdapter.update(position);
                    uploadMainAdapter.notifyDataSetChanged();
                    break;
                //上传结束
                case 2:
                    // Rebuilds the list, restores the start label and both buttons, then offers to
                    // continue uploading.
                    initData();
                    mStartUploadTextView.setText("开始上传");
                    mSelectMusicTextView.setBackgroundResource(R.drawable.shape_text_view_five);
                    mSelectMusicTextView.setClickable(true);
                    mStartUploadTextView.setBackgroundResource(R.drawable.shape_text_view_five);
                    mStartUploadTextView.setClickable(true);
                    if (mUploadContinuePopupWindow == null) {
                        mUploadContinuePopupWindow = new UploadContinuePopupWindow(UploadMusicActivity.this);
                    }
                    // 弹出窗口显示“继续上传”
                    mUploadContinuePopupWindow.show();
                    break;
                case 3:
                    // Guarded because no adapter exists if the list was empty when initData last
                    // ran.
                    if (uploadMainAdapter != null) {
                        uploadMainAdapter.notifyDataSetChanged();
                        mMusicQuantityTextView.setText(String.valueOf(UploadMusicService.beanList.size()));
                    }
                    break;
            }
        }
    }
}
