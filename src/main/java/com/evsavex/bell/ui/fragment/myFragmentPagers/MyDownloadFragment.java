/*
 * Lists downloaded and local ringtone files and shows the system's current default call,
 * notification and alarm ringtone titles, which can be previewed from the list. Loading runs once,
 * when the lazy fragment is both prepared and visible: init creates the DAO, registers a broadcast
 * receiver and builds the list. On first storage grant it scans two download folders into the DAO.
 * Background tasks fill the shared fields ringtoneCall, ringtoneSms, ringtoneAlarm and beanList,
 * then post messages to mHandler, which pushes them into the adapter. Broadcasts from elsewhere
 * trigger reloads, progress refreshes or stopping the preview.
 */
package com.evsavex.bell.ui.fragment.myFragmentPagers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MyDownloadMusicAdapter;
import com.evsavex.bell.base.BaseLazyFragment;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.DownloadBeanDao;
import com.evsavex.bell.dao.impl.DownloadBeanDaoImpl;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.FileUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.NotificationsCheckUtil;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的下载列表
 * 本地铃声
 */
@ContentView(R.layout.fragment_download)
public class MyDownloadFragment extends BaseLazyFragment {

    private static final String TAG = "MyDownloadFragment";

    /**
     * Set in onAttach; used for system services, starting the music service and registering the
     * receiver.
     */
    private Context mContext;

    private MyDownloadMusicAdapter adapter;

    /**
     * The ringtone currently being previewed; replaced by playRingtone, polled by mHandler and
     * stopped by the receiver.
     */
    private Ringtone mRingtone;

    /**
     * RingtoneManager type of the last preview started, so a second tap on the same type only
     * stops it; starts at 0.
     */
    private int type = 0;
    private DownloadBeanDao downloadBeanDao;
    /**
     * Written by the background task and read by mHandler when SHOW_RINGTONE_UPDATE arrives.
     */
    private List<DownloadBean> beanList;



    private AudioManager mAudioManager;

    @ViewInject(R.id.fg_download_rcc)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.logoTextView)
    protected ProgressBar mLogoTextView;

    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Default ringtone titles, refreshed from a background task or the receiver and handed to the
     * adapter together.
     */
    private String ringtoneCall;

    private String ringtoneSms;

    private String ringtoneAlarm;

    //查询正在播放铃声
    private final int CHECK_RINGTONE_IS_PLAYING = 0;
    //查询铃声名称
    private final int SHOW_RINGTONE_NAME = 1;
    //更新列表数据
    private final int SHOW_RINGTONE_UPDATE = 2;

    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment, so background
     * tasks post here rather than touching the adapter themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_RINGTONE_IS_PLAYING:

                    // Once the ringtone is cleared, polling stops by not rescheduling.
                    if (mRingtone == null) return;

                    if (mRingtone.isPlaying()) {
                        // Re-checks every 100 ms while playing; when playback ends by itself the
                        // stop icon is restored.
                        mHandler.sendEmptyMessageDelayed(CHECK_RINGTONE_IS_PLAYING, 100);

                    } else {
                        changeStopImg(type);
                    }

                    break;

                case SHOW_RINGTONE_NAME:

                    if (adapter != null) {

                        adapter.setRingtoneName(ringtoneCall, ringtoneSms, ringtoneAlarm);
                        // Only item 0 is redrawn after the names change.
                        adapter.notifyItemChanged(0);
                    }


                    break;
                case SHOW_RINGTONE_UPDATE:
                    mLogoTextView.setVisibility(View.GONE);

                    // Hides the progress bar and replaces the adapter data with the freshly
                    // queried list.
                    adapter.updateDate(beanList);

                    break;

            }
        }
    };

    /**
     * Set once the view exists; lazyLoad needs it together with the base class's isVisible and
     * isFirst.
     */
    private boolean isPrepared;

    public MyDownloadFragment() {

    }

    public static MyDownloadFragment newInstance() {
        MyDownloadFragment fragment = new MyDownloadFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isPrepared = true;
    }

    @Override
    protected void lazyLoad() {
        // Runs init at most once, and only after the view exists while the page is visible.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }

        isFirst = false;

        init();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on mContext in initBroadcast.
        if (mBroadcastReceiver != null && getContext() != null)
            getContext().unregisterReceiver(mBroadcastReceiver);

        if (mHandler != null) {
            // Values 0, 1 and 2 are the three message constants, so queued polling and list
            // updates are dropped.
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }

    }

    /**
     * 初始化
     */
    private void init() {

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        downloadBeanDao = new DownloadBeanDaoImpl(getContext());

        //初始化广播
        initBroadcast();

        initRecyclerViewData();

        // The scan runs until storage permission is first granted; the flag is set only in
        // onGranted, so a denial leaves it to run again on a later init.
        if (!SPUtils.getMeTabIsFirstStart()) {

            PermissionUtil.ApplyForPermission(getActivity(), Permission.Group.STORAGE, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    SPUtils.setMeTabIsFirstStart();

                    // Both folders are imported before the list is requeried, so the reload shows
                    // every file just added.
                    initFirstLocal(AppConstants.DOWNLOAD_PATH_OLD());
                    initFirstLocal(AppConstants.DOWNLOAD_PATH_NEW());

                    initRecyclerViewData();
                }

                @Override
                public void onDenied() {

                    if (getActivity() == null) return;

                    DialogUtil.showSureDialog(getActivity(), "需要授予存储权限才能读取歌曲", (dialog, which) -> {

                        PermissionUtil.gotoPermission(getActivity(), 1);

                    });
                }
            });


        }


    }

    /**
     * Records each plain file in path that is not yet in the DAO. A file whose last line carries
     * the marker text gets full song details parsed from that line; any other file is stored with
     * only name, size, path and time.
     */
    private void initFirstLocal(String path) {
        String audioName;
        int duration;

        // Snapshot taken once before the loop; the marker branch also asks the DAO directly, but
        // the no-marker branch checks only this snapshot.
        List<DownloadBean> list = downloadBeanDao.findAllDownloadBean();

        File file = FileUtil.isFileExist(path);

        // A missing folder or one with no files imports nothing.
        if (file == null) return;

        File[] files = file.listFiles();

        if (files == null || files.length <= 0) return;

        for (File item : files) {
            if (item.isDirectory()) {
                continue;
            }


            // Drops the extension after the last dot, so "song.mp3" is stored with audio
            // name "song".
            int dot = item.getName().lastIndexOf('.');
            // With no dot, or a dot only at index 0, the full name is kept.
            audioName = dot > 0 ? item.getName().substring(0, dot) : item.getName();
            String lastLine = FileUtil.readLastLine(item, null);

            if (lastLine != null && lastLine.contains("数据：")) {
                // Fields are slash-separated; for a last line "数据：123/30/Bell/ 7 " the parts are
                // the id, the duration, the nickname and an optional user id.
                String[] arr = lastLine.split("/");

                // Skips the first three characters of the first field, so the example gives songId
                // 123 and duration 30.
                int songId = Integer.parseInt(arr[0].substring(3, arr[0].length()));
                duration = Integer.parseInt(arr[1]);

                String ringtoneName = arr[2];

                // Already-recorded song ids or audio names are skipped; when the snapshot is null
                // this check is not made.
                if (list != null && (downloadBeanDao.ThisDownloadBeanExists(songId)
                        || downloadBeanDao.ThisDownloadBeanExists(audioName))) {
                    continue;
                }

                MusicBean bean = new MusicBean();

                // A user id is read only when there are exactly four fields; " 7 " is trimmed to
                // 7.
                if (arr.length == 4 && arr[3] != null) {
                    bean.setUserId(Integer.valueOf(arr[3].trim()));
                }
                bean.setSongId(songId);
                bean.setNickname(ringtoneName);
                bean.setDuration(duration);
                bean.setIsDownload(1);

                bean.setAudioName(audioName);
                // The file length is narrowed to int for storage.
                bean.setAudioSize((int) item.length());
                bean.setAudioUrl(item.getPath());
                bean.setTime(item.lastModified());

                downloadBeanDao.insertThisDownloadBean(bean);

                // Marked with a completed download state right after insertion.
                downloadBeanDao.updateThisDownloadBeanState(songId, "下载完成");
            } else {


                // Files without the marker are matched only by audio name; the loop stops at the
                // first match.
                boolean flag = true;

                if (list != null && list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {
                        if (audioName.equals(list.get(i).getAudioName())) {
                            flag = false;
                            break;
                        } else {
                            flag = true;
                        }
                    }


                    if (flag) {
                        MusicBean bean = new MusicBean();
                        // No song id, duration or nickname is set for these entries.
                        bean.setIsDownload(1);

                        bean.setAudioName(audioName);
                        bean.setAudioSize((int) item.length());
                        bean.setAudioUrl(item.getPath());
                        bean.setTime(item.lastModified());

                        downloadBeanDao.insertThisDownloadBean(bean);
                    }

                } else {
                    // An empty or null snapshot means every such file is inserted.
                    MusicBean bean = new MusicBean();
                    bean.setIsDownload(1);

                    bean.setAudioName(audioName);
                    bean.setAudioSize((int) item.length());
                    bean.setAudioUrl(item.getPath());
                    bean.setTime(item.lastModified());

                    downloadBeanDao.insertThisDownloadBean(bean);
                }


            }


        }


    }

    /**
     * 初始化列表信息
     */
    private void initRecyclerViewData() {

        // The adapter and layout manager are created once; later calls only requery data.
        if (adapter == null) {

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

            adapter = new MyDownloadMusicAdapter(this, getActivity(), null);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(adapter);
        }

        //后台查询铃声名称和下载列表
        x.task().run(() -> {
            ringtoneCall = getRingtoneName(1);
            ringtoneSms = getRingtoneName(2);
            ringtoneAlarm = getRingtoneName(4);
            mHandler.sendEmptyMessage(SHOW_RINGTONE_NAME);

            beanList = downloadBeanDao.findAllDownloadBean();

            mHandler.sendEmptyMessage(SHOW_RINGTONE_UPDATE);
        });
    }


    /**
     * Lets other components ask the adapter to drop removed entries.
     */
    public void updateRemoveData() {

        if (adapter != null) adapter.updateRemoveData();
    }


    /**
     * 获取系统默认铃声的Uri
     *
     * @param type RingtoneManager.TYPE_RINGTONE,
     *             RingtoneManager.TYPE_NOTIFICATION,
     *             或RingtoneManager.TYPE_ALARM
     */
    private Uri getRingtoneUri(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(getContext(), type);
    }

    /**
     * 获取系统铃声表里的名字
     *
     * @param type RingtoneManager.TYPE_RINGTONE,
     *             RingtoneManager.TYPE_NOTIFICATION,
     *             或RingtoneManager.TYPE_ALARM
     */
    private String getRingtoneName(int type) {

        try {
            // Without a context, or on any exception, the fallback text is shown in place of a
            // title.
            if (getContext() != null) {
                LogUtils.LogI(TAG, RingtoneManager.
                        getRingtone(getContext(), getRingtoneUri(type)).getTitle(getContext()));

                // The title is looked up a second time after being logged.
                return RingtoneManager
                        .getRingtone(getContext(), getRingtoneUri(type))
                        .getTitle(getContext());
            } else return "发生错误";

        } catch (Exception e) {

            e.printStackTrace();
            return "发生错误";
        }

    }


    /**
     * 播放指定type的系统默认铃声
     */
    public void playRingtone(int type) {

        LogUtils.LogI(TAG, "playRingtone");

        Intent service = null;

        // When the music service reports playback, it is sent PLAY_PAUSE so the preview does not
        // overlap it; from Android O a service started from the background needs
        // startForegroundService.
        if (BellPlayMusicService.playingFlag) {
            service = new Intent(getContext(), BellPlayMusicService.class);
            service.setAction("PLAY_PAUSE");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(service);
            } else mContext.startService(service);

        }

        // A tap while a preview plays always stops it; tapping the same type stops only, while a
        // different type falls through and starts the new one.
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();

            changeStopImg(this.type);

            if (this.type == type) return;
        }

        // With the ring stream at volume 0 a dialog explains how to adjust it instead of playing
        // silently.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
            // getDefaultUri resolves to whichever ringtone is currently the default for that type.
            mRingtone = RingtoneManager.getRingtone(getContext(), RingtoneManager.getDefaultUri(type));

            this.type = type;

            mRingtone.play();

            adapter.setRingtoneName(type);
            adapter.notifyItemChanged(0);
            // Starts the polling that resets the icon when playback ends.
            mHandler.sendEmptyMessage(CHECK_RINGTONE_IS_PLAYING);
        } else {
            DialogUtil.showSureDialog3(getContext(), "铃声音量为0，请调试;\n或者您当前设置音量模式为媒体音量，请切换为‘铃声音量’模式后再调试音量",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            NotificationsCheckUtil.enterNotificationSetting(getContext());

                        }
                    });
        }

    }


    /**
     * 改变停止图标
     */
    private void changeStopImg(int type) {

        // The adapter is given -1 whatever type is passed.
        adapter.setRingtoneName(-1);
        adapter.notifyItemChanged(0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Titles are requeried on every resume, as the defaults may have been changed in system
        // settings meanwhile.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                ringtoneCall = getRingtoneName(1);
                ringtoneSms = getRingtoneName(2);
                ringtoneAlarm = getRingtoneName(4);
                mHandler.sendEmptyMessage(SHOW_RINGTONE_NAME);

            }
        });
    }

    /**
     * 初始化广播接收器
     */
    private void initBroadcast() {



        LogUtils.LogI(TAG, "initBroadcast");

        mBroadcastReceiver = new MyBroadcastReceiver();

        // Seven actions; each is handled in MyBroadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_UPDATE_PLAYING_MUSIC"); //更新播放中的歌曲
        intentFilter.addAction("BC_UPDATE_DOWNLOAD_LIST");
        intentFilter.addAction("BC_UPDATE_DOWNLOAD_INFO"); //更新下载信息

        intentFilter.addAction("BC_UPDATE_DOWNLOAD_PROGRESS");  //更新下载进度
        intentFilter.addAction("BC_RINGTONE_SET_SUCCESS");
        intentFilter.addAction("BC_RINGTONE_SET_SUCCESS_TWO");
        intentFilter.addAction("BC_STOP_RINGTONE_PLAY");

        mContext.registerReceiver(mBroadcastReceiver, intentFilter);

    }

    /**
     * Inner receiver so it can reach the adapter, the ringtone fields and the current preview.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores broadcasts once the fragment is no longer added, since the adapter and
            // context may be gone.
            if (!isAdded() || intent == null) return;

            String action = intent.getAction();

            if (StringUtil.isEmpty(action)) return;

            LogUtils.LogI(TAG, "action: " + action);

            switch (action) {
                case "BC_UPDATE_PLAYING_MUSIC":
                    //更新所有列表正在播放的歌曲
                    if (adapter != null) adapter.notifyDataSetChanged();

                    break;
                case "BC_UPDATE_DOWNLOAD_LIST":

                    //重新查询本地下载数据库
                    initRecyclerViewData();

                    break;
                case "BC_UPDATE_DOWNLOAD_INFO":
                case "BC_UPDATE_DOWNLOAD_PROGRESS":
                    //更新 下载状态列表信息
                    if (adapter != null) adapter.updateInfo();
                    break;

                case "BC_RINGTONE_SET_SUCCESS_TWO":
                case "BC_RINGTONE_SET_SUCCESS":

                    // Both actions refresh the titles, but only the first shows a success toast.
                    if (("BC_RINGTONE_SET_SUCCESS".equals(action))) {
                        TipsUtils.TipsToastShort("设置成功");
                    }

                    if (adapter != null) {
                        // Titles are queried here on the receiver's thread, not on a background
                        // task.
                        ringtoneCall = getRingtoneName(1);
                        ringtoneSms = getRingtoneName(2);
                        ringtoneAlarm = getRingtoneName(4);

                        adapter.setRingtoneName(ringtoneCall, ringtoneSms, ringtoneAlarm);
                        adapter.notifyItemChanged(0);
                    }

                    break;

                case "BC_STOP_RINGTONE_PLAY":
                    // Stops the preview; the polling then finds it stopped and resets the icon.
                    if (mRingtone != null && mRingtone.isPlaying()) {

                        mRingtone.stop();
                    }
                    break;
            }
        }
    }


}
