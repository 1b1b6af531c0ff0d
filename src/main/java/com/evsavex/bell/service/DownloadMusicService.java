/*
 * Runs a background Android service that keeps a database-backed queue of song downloads. It
 * fetches each file over HTTP into the download folder, then applies it as an incoming-call,
 * notification, alarm, contact or cached ringtone, as requested. Start intents either register a
 * song with its ringtone roles, change a row's state on user action, or stop one task, and a
 * BC_EXIST broadcast stops everything including the service. downloadStart turns waiting rows into
 * DownloadTask workers held in the static taskMap, up to maxSize at once. Workers run on xUtils
 * background tasks and, when they end, remove themselves from taskMap and call downloadStart
 * again, while a Handler posts progress broadcasts every two seconds until taskMap is empty.
 */
package com.evsavex.bell.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.DownloadBeanDao;
import com.evsavex.bell.dao.impl.DownloadBeanDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.util.FileUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.RingtoneUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.x;

public class DownloadMusicService extends Service {

    private final String  TAG         = "DownloadMusicService";
    /**
     * State labels stored in each row through the DAO and compared with equals to pick
     * transitions; only rows in WAIT_DOWNLOAD_STATE are started by downloadStart.
     */
    public static final String DOWNLOADING_STATE         = "正在下载...";//正在下载
    public static final String DOWNLOAD_ERROR_STATE      = "下载出错";//下载出错
    public static final String WAIT_DOWNLOAD_STATE       = "等待下载...";//等待下载
    public static final String PAUSE_DOWNLOAD_STATE      = "暂停下载";//暂停下载
    public static final String CONNECTING_DOMAIN_STATE   = "正在连接服务器";//正在连接服务器
    public static final String DOWNLOAD_FINISH_STATE     = "下载完成";//下载完成

    /**
     * Intent actions handled by onStartCommand: a state toggle from the list, registering a song
     * with its ringtone roles, and stopping one running task.
     */
    public static final String AC_DOWNLOAD_STATE_CHANGE  = "AC_DOWNLOAD_STATE_CHANGE";//状态改变
    public static final String AC_READY_TO_DOWNLOAD      = "AC_READY_TO_DOWNLOAD";//设置并下载
    public static final String AC_EXIST_DOWNLOAD         = "AC_EXIST_DOWNLOAD";

    /**
     * True while the MSG_UPDATE_DOWNLOADING_PROGRESS loop is scheduled; downloadStart checks it so
     * a second polling loop is not posted on top of a running one.
     */
    private boolean progressing                = false;
    private final int MSG_DOWNLOAD_START               = 0;
    private final int MSG_UPDATE_DOWNLOADING_PROGRESS  = 1;//更新进度
    private final int MSG_SET_SUCCESS                  = 2;//设置成功
    private final int MSG_DOWNLOAD_SUCCESS             = 3;//下载成功
    private final int MSG_DOWNLOAD_LOCAL               = 4;//本地下载
    /**
     * Built with the no-argument constructor while the service is constructed, so it handles
     * messages on that thread's looper; background tasks post here to reach downloadStart and to
     * show toasts.
     */
    private Handler mHandler                     = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOAD_START:
                    //轮询下载
                    downloadStart();
                    break;
                // Re-posts itself every 2000 ms while any task is in taskMap, broadcasting a
                // progress refresh each time; once taskMap is empty it stops and clears
                // progressing so the next downloadStart can restart it.
                case MSG_UPDATE_DOWNLOADING_PROGRESS:
                    if (taskMap.size() != 0) {
                        LogUtils.LogI(TAG, "更新进度");
                        //更新下载列表
                        updateDownloadingProgress();
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOWNLOADING_PROGRESS, 2000);
                        progressing = true;
                    } else {
                        progressing = false;
                    }
                    break;
                case MSG_SET_SUCCESS:
                    // tipMsg is read when this message is handled, not when it was sent, so the
                    // toast names whichever role was set most recently before that.
                    TipsUtils.TipsToastShort(tipMsg + Util.msg(R.string.tip_set_success));
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    TipsUtils.TipsToastShort("缓存成功");
                    break;
                case MSG_DOWNLOAD_LOCAL:
                    TipsUtils.TipsToastShort("歌曲已缓存");
                    break;
            }
        }
    };

    /**
     * Created in onCreate; every state, size and setting change goes through it, and the UI learns
     * of these changes only through the broadcasts below.
     */
    private DownloadBeanDao downloadBeanDao;//数据库操作类

    /**
     * 下载管理
     */
    private DownloadTask          downloadTask;
    /**
     * With the default of 1, downloads run one at a time and the rest stay in the waiting state.
     */
    public static int             maxSize = 1;//最大下载线程数

    /**
     * Running tasks keyed by song id; static and concurrent because it is read and changed from
     * the handler thread, start-command calls and background download workers.
     */
    public static Map<Integer, DownloadTask> taskMap = new ConcurrentHashMap<>();

    //设置相应铃声
    private DownloadBean ring;
    /**
     * Together with ring above, these hold the latest request for each role; a role is pending
     * while its RingtoneUtil flag is false, and ringtoneSetting applies it when a song with the
     * same id is ready.
     */
    private DownloadBean notify;
    private DownloadBean alarm;
    private DownloadBean local;

    /**
     * Taken from the last incoming-call request and passed to every RingtoneUtil.setRingtone call,
     * including the notification and alarm ones.
     */
    private String selectCard;//默认某卡铃声
    /**
     * Maps a song's full download path to a contact URI; ringtoneSetting looks up the finished
     * song's path here, and setContact removes the entry once it has been applied.
     */
    public static Map<String, Uri>        setMap = new HashMap<>();//联系人map
    private       BroadcastReceiver       mBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadBeanDao = new DownloadBeanDaoImpl(this);

        // Registers the receiver for BC_EXIST; onDestroy unregisters it.
        initBroadcast();
    }

    private String tipMsg;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so nothing is queued.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        // A null action makes the string switch throw NullPointerException, and missing extras or
        // beans fail the same way; the catch absorbs all of these so the service keeps running.
        try {
            switch (action) {
                case AC_READY_TO_DOWNLOAD:
                    //准备下载，添加setting
                    MusicBean bean = (MusicBean) intent.getExtras().getSerializable("musicBean");
                    DownloadBean downloadBean = new DownloadBean();
                    downloadBean.setAudioName(bean.getAudioName());
                    downloadBean.setSongId(bean.getSongId());
                    downloadBean.setAudioUrl(bean.getAudioUrl());
                    downloadBean.setDuration(bean.getDuration());
                    downloadBean.setUserId(bean.getUserId());

                    if (intent.getExtras().getBoolean("isRingtone")) {
                        //设置来电铃声
                        downloadBean.setRingtone(1);
                        ring = downloadBean;

                        // Clearing the flag marks the role as pending; ringtoneSetting applies it
                        // and sets the flag back to true.
                        RingtoneUtil.setRing = false;
                        selectCard = intent.getExtras().getString("selectCard");

                    }
                    if (intent.getExtras().getBoolean("isNotify")) {
                        //设置通知铃声
                        downloadBean.setNotify(1);
                        notify = downloadBean;
                        RingtoneUtil.setNotify = false;
                    }
                    if (intent.getExtras().getBoolean("isAlarm")) {
                        //设置闹钟铃声
                        downloadBean.setAlarm(1);
                        alarm = downloadBean;
                        RingtoneUtil.setAlarm = false;
                    }
                    if (intent.getExtras().getBoolean("isLocal")) {
                        //设置本地铃声
                        downloadBean.setLocal(1);
                        local = downloadBean;
                        RingtoneUtil.setLocal = false;
                        TipsUtils.TipsToastShort("已加入缓存");
                    }
                    LogUtils.LogI(TAG, "歌曲设置" + downloadBean.toString());

                    // For a known song the new role settings are written first, so a download
                    // still in progress applies them through ringtoneSetting when it finishes.
                    if (downloadBeanDao.ThisDownloadBeanExists(bean.getSongId())) {
                        //存在，更新
                        LogUtils.LogI(TAG, "歌曲存在");

                        downloadBeanDao.updateThisDownloadBeanSetting(bean.getSongId(), downloadBean);
                        // The literal equals DOWNLOAD_FINISH_STATE; a finished file is applied at
                        // once with state 1, which for a request that is only local shows the
                        // already-cached toast instead of broadcasting.
                        if (downloadBeanDao.findThisDownloadBean(bean.getSongId()).getState().equals("下载完成")) {

                            LogUtils.LogI(TAG, "歌曲下载完成");
                            //下载完成，设置
                            ringtoneSetting(bean.getSongId(), bean.getDuration(), bean.getAudioName(), 1);
                            setRingSuccess();
                            //发现铃声已经下载完成直接设置

                            //更新界面下载列表
                            updateDownloadList();
                        } else {
                            // Not finished yet: downloadStart starts it only if its row is waiting
                            // and a slot is free; otherwise it keeps its current state.
                            LogUtils.LogI(TAG, "歌曲存在,没下载完");
                            //下载中，更新设置-->下载成功后自动设置
                            downloadStart();
                        }
                    } else {
                        LogUtils.LogI(TAG, "歌曲不存在");
                        //新增
                        List<DownloadBean> allDownloadBean = downloadBeanDao.findAllDownloadBean();
                        if (allDownloadBean != null){
                            int size = allDownloadBean.size();
                            if (size > 0){
                                for (int i = 0 ; i < size ; i++){
                                    // A row with song id 0 and the same audio name is taken as a
                                    // local copy of this song, and the first such match is deleted
                                    // so the new row replaces it.
                                    if (allDownloadBean.get(i).getSongId() == 0 && bean.getAudioName().equals(allDownloadBean.get(i).getAudioName())){
                                        //存在本地铃声
                                        String audioName = downloadBean.getAudioName();
                                        downloadBeanDao.deleteThisDownloadInfo(audioName);
                                        break;
                                    }
                                }
                            }
                        }

                        // toGetLength below then moves the new row to waiting or error
                        // asynchronously.
                        downloadBeanDao.insertThisDownloadBean(bean, downloadBean);

                        //获取歌曲的长度
                        updateDownloadList();
                        // The length is fetched on a background task; on success the row is queued
                        // as waiting and MSG_DOWNLOAD_START is posted, on failure it is marked as
                        // an error.
                        toGetLength(bean.getSongId());
                        MyOkHttpUtils.updateDownloadTime(bean.getSongId());

                    }
                    break;
                case AC_DOWNLOAD_STATE_CHANGE:
                    //变化状态
                    DownloadBean download = (DownloadBean) intent.getExtras().getSerializable("bean");
                    // Each check reads the state carried by the intent's bean, which the DAO
                    // updates do not change, so at most one branch runs: downloading becomes
                    // paused, paused becomes waiting, and waiting, connecting or error become
                    // paused.
                    if (download.getState().equals(DOWNLOADING_STATE)) {
                        //1、正在下载->暂停下载，线程结束下载
                        downloadBeanDao.updateThisDownloadBeanState(download.getSongId(), PAUSE_DOWNLOAD_STATE);
                        // When a task exists it is signalled and dropped from taskMap at once,
                        // freeing the slot for downloadStart below; its worker stops after the
                        // current chunk.
                        if (taskMap.get(download.getSongId()) != null) {
                            DownloadTask downloadTask1 = taskMap.get(download.getSongId());
                            downloadTask1.downloadExist();
                            taskMap.remove(download.getSongId());
                        }else {
                            //更新下载列表
                            updateDownloadList();
                        }
                    }

                    if (download.getState().equals(PAUSE_DOWNLOAD_STATE)) {
                        //2.暂停下载->等待下载，轮询下载
                        downloadBeanDao.updateThisDownloadBeanState(download.getSongId(), WAIT_DOWNLOAD_STATE);

                    }

                    if (download.getState().equals(WAIT_DOWNLOAD_STATE)) {
                        //3.等待下载->暂停下载
                        downloadBeanDao.updateThisDownloadBeanState(download.getSongId(), PAUSE_DOWNLOAD_STATE);

                    }

                    if (download.getState().equals(CONNECTING_DOMAIN_STATE)) {
                        //4.正在连接服务器->暂停下载
                        downloadBeanDao.updateThisDownloadBeanState(download.getSongId(), PAUSE_DOWNLOAD_STATE);
                    }

                    if (download.getState().equals(DOWNLOAD_ERROR_STATE)) {
                        //5.下载出错->暂停下载
                        downloadBeanDao.updateThisDownloadBeanState(download.getSongId(), PAUSE_DOWNLOAD_STATE);

                    }
                    // After any transition the UI is refreshed and downloadStart tries to fill a
                    // free slot; for example, a row just moved from paused to waiting starts here
                    // if taskMap is below maxSize.
                    updateDownloadInfo();
                    downloadStart();
                    break;
                case AC_EXIST_DOWNLOAD:
                    DownloadBean ready_download = (DownloadBean) intent.getExtras().getSerializable("bean");
                    // Stops a running task without touching its stored state, so the row keeps
                    // whatever state it has in the database.
                    if (taskMap.size() != 0 && taskMap.get(ready_download.getSongId()) != null) {
                        DownloadTask downloadTask2 = taskMap.get(ready_download.getSongId());
                        downloadTask2.downloadExist();
                        taskMap.remove(ready_download.getSongId());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        // Signals every running worker to stop after its current chunk and empties taskMap; each
        // worker still ends through its own finally block.
        if (taskMap.size() != 0) {
            for (int id : taskMap.keySet()) {
                DownloadTask task = taskMap.get(id);
                if (task != null) task.downloadExist();
            }
            taskMap.clear();
        }
    }

    /**
     * Runs once for a newly inserted song on an xUtils background task, reading the row again by
     * id so it uses the stored audio URL appended to the fixed host.
     */
    private void toGetLength(final int id) {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;

                try {
                    DownloadBean downloadBean = downloadBeanDao.findThisDownloadBean(id);
                    URL url = new URL("http://ringtone-download.example" + downloadBean.getAudioUrl());
                    conn = (HttpURLConnection) url.openConnection();
                    // getContentLength returns -1 when the server sends no length, so unknown and
                    // empty sizes both count as errors.
                    int length = conn.getContentLength();

                    if (length <= 0) {
                        //错误
                        markLengthError(id);
                        return;
                    }
                    downloadBeanDao.updateThisDownloadBeanSize(id, "size", length);
                    downloadBeanDao.updateThisDownloadBeanState(id, WAIT_DOWNLOAD_STATE);
                    updateDownloadInfo();
                    // downloadStart is reached through the handler rather than called directly
                    // from this worker thread.
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_START);


                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    markLengthError(id);
                } catch (IOException e) {
                    e.printStackTrace();
                    markLengthError(id);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Synchronized on the service because it is called from the handler thread, start commands and
     * finishing worker threads. It scans the rows the DAO reports as needing download and starts
     * only the waiting ones, marking each as downloading in both the database and the bean before
     * creating its task, until taskMap reaches maxSize.
     */
    private synchronized void downloadStart() {
        LogUtils.LogI(TAG, "当前下载个数：" + taskMap.size());
        if (taskMap.size() >= maxSize) {
            return;
        }

        List<DownloadBean> needDownloadBeanList = downloadBeanDao.findAllNeedDownloadBean();
        LogUtils.LogI(TAG, "需要进行下载的个数：" + needDownloadBeanList.size());
        if (needDownloadBeanList.size() != 0) {
            // Example with maxSize 1 and rows [paused, waiting]: index 0 is skipped, index 1
            // starts and fills taskMap, the loop breaks and progress polling is started. With rows
            // [paused] only, the index runs past the end and the method returns early without
            // posting progress.
            for (int i = 0; ; i++) {
                //遍历完仍未达到最大下载数时直接返回
                if (i >= needDownloadBeanList.size()) {
                    updateDownloadInfo();
                    return;
                }
                if (needDownloadBeanList.get(i).getState().equals(WAIT_DOWNLOAD_STATE)) {
                    downloadBeanDao.updateThisDownloadBeanState(needDownloadBeanList.get(i).getSongId(), DOWNLOADING_STATE);
                    needDownloadBeanList.get(i).setState(DOWNLOADING_STATE);

                    // The downloadTask field only keeps the latest task; taskMap holds every
                    // running one.
                    downloadTask = new DownloadTask();
                    downloadTask.downloadMusic(needDownloadBeanList.get(i));

                    // Added after downloadMusic has scheduled the background work; that worker's
                    // finally block removes this same key.
                    taskMap.put(needDownloadBeanList.get(i).getSongId(), downloadTask);
                    updateDownloadInfo();
                }
                if (taskMap.size() >= maxSize) {
                    break;
                }
            }
        }
        LogUtils.LogI(TAG, "当前下载个数：" + taskMap.size());

        //刚添加进去判断是否需要更新进度
        if (!progressing) {
            // Only reached when taskMap filled up or no rows need download; the progressing flag
            // prevents a duplicate polling loop.
            mHandler.sendEmptyMessage(MSG_UPDATE_DOWNLOADING_PROGRESS);
        }
    }

    /**
     * Applies every pending role whose bean has this song id: incoming call, notification and
     * alarm each set their RingtoneUtil flag and post a toast. Only if none matched is the
     * local-cache request handled, with state 1 meaning the file was already present and state 2
     * meaning a download just finished. Any contact entry for this file path is applied last, then
     * success and list broadcasts are sent.
     */
    private synchronized void ringtoneSetting(int audioId, int duration, String audioName, int state) {
        boolean isDown = false;
        if (ring != null) {
            LogUtils.LogE(TAG, ring.getSongId() + " = = " + audioId);
            if (!RingtoneUtil.setRing) {
                if (ring.getSongId() == audioId) {
                    isDown = true;
                    setRing(duration);
                }
            }
        }
        if (notify != null) {
            LogUtils.LogE(TAG, notify.getSongId() + " = = " + audioId);
            if (!RingtoneUtil.setNotify) {
                if (notify.getSongId() == audioId) {
                    isDown = true;
                    setNotify(duration);
                }
            }
        }

        if (alarm != null) {
            LogUtils.LogE(TAG, alarm.getSongId() + " = = " + audioId);
            if (!RingtoneUtil.setAlarm) {
                if (alarm.getSongId() == audioId) {
                    isDown = true;
                    setAlarm(duration);
                }
            }
        }

        if (!isDown){
            if (local != null && local.getSongId() == audioId){
                LogUtils.LogE(TAG, local.getSongId() + " = = " + audioId);
                // State 1 comes from onStartCommand for an already finished row, and only shows
                // the cached toast.
                if (state == 1){
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_LOCAL);
                }else if (state == 2){
                    //分享缓存成功
                    Intent intent = new Intent();
                    // State 2 comes from a finished worker: the cached bean is broadcast, the file
                    // is added to the media library and FileUtil.setContactAdd is given the same
                    // file.
                    intent.setAction("BC_CACHE_SUCCESS");
                    intent.putExtra("share_music",local);
                    sendBroadcast(intent);
                    String audioPath = AppConstants.DOWNLOAD_PATH() + local.getAudioName() + ".m4a";
                    //更新媒体数据库
                    RingtoneUtil.insertMediaLibrary(local.getDuration(), this, audioPath);
                    FileUtil.setContactAdd(this, new File(audioPath));
                }
            }
        }

        //设置联系人铃声
        if (setMap.size() != 0) {
            // Keys are full file paths, so they must be built in the same DOWNLOAD_PATH plus name
            // plus .m4a form wherever setMap is filled.
            Uri uri = setMap.get(AppConstants.DOWNLOAD_PATH() + audioName + ".m4a");
            if (uri != null) {
                setContact(audioName, uri, duration);
            }
        }

        setRingSuccess();
        //更新界面下载列表
        updateDownloadList();
    }

    /**
     * The three booleans pick the role for RingtoneUtil.setRingtone in the order call,
     * notification, alarm; setNotify and setAlarm below differ only in that choice, the bean they
     * read and the toast text.
     */
    private void setRing(int duration) {
        //设置来电铃声
        RingtoneUtil.setRingtone(selectCard, duration, this,
                AppConstants.DOWNLOAD_PATH() + ring.getAudioName() + ".m4a",
                true, false, false);
        // Marks the role done so a later finished download with the same id does not set it again.
        RingtoneUtil.setRing = true;
        tipMsg = "来电铃声";
        mHandler.sendEmptyMessage(MSG_SET_SUCCESS);
    }

    private void setNotify(int duration) {
        //设置通知铃声
        RingtoneUtil.setRingtone(selectCard, duration, this,
                AppConstants.DOWNLOAD_PATH() + notify.getAudioName() + ".m4a",
                false, true, false);
        RingtoneUtil.setNotify = true;
        tipMsg = "通知铃声";
        mHandler.sendEmptyMessage(MSG_SET_SUCCESS);
    }

    private void setAlarm(int duration) {
        //设置闹钟铃声
        RingtoneUtil.setRingtone(selectCard, duration, this,
                AppConstants.DOWNLOAD_PATH() + alarm.getAudioName() + ".m4a",
                false, false, true);
        RingtoneUtil.setAlarm = true;
        tipMsg = "闹钟铃声";
        mHandler.sendEmptyMessage(MSG_SET_SUCCESS);
    }

    /**
     * Removing the entry first means each contact request is applied only once.
     */
    private void setContact(String audioName, Uri uri, int duration) {
        setMap.remove(AppConstants.DOWNLOAD_PATH() + audioName + ".m4a");
        Uri newUri;
        File newSoundFile = new File(AppConstants.DOWNLOAD_PATH() + audioName + ".m4a");

        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Audio.Media.DATA, newSoundFile.getAbsolutePath());
        cv.put(MediaStore.Audio.Media.TITLE, newSoundFile.getName());
        cv.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
        cv.put(MediaStore.Audio.Media.DURATION, duration);
        cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        cv.put(MediaStore.Audio.Media.IS_ALARM, false);
        cv.put(MediaStore.Audio.Media.IS_MUSIC, true);

        Uri newUris = MediaStore.Audio.Media.getContentUriForPath(AppConstants.DOWNLOAD_PATH() + audioName + ".m4a");
        // Looks up the file in the media store by its absolute path, so an existing row is updated
        // instead of a duplicate being inserted.
        Cursor cursor = getContentResolver().query(newUris, null, MediaStore.MediaColumns.DATA + "=?", new String[]{newSoundFile.getAbsolutePath()}, null);
        if (cursor != null && cursor.getCount() > 0) {
            //重新设置铃声
            cursor.moveToFirst();
            getContentResolver().update(newUris, cv, MediaStore.MediaColumns.DATA + "=?", new String[]{newSoundFile.getAbsolutePath()});
            // The first column of the query result is read as the row id to build the content URI.
            newUri = ContentUris.withAppendedId(newUris, Long.valueOf(cursor.getString(0)));
            //设置铃声 finish
        } else {
            //把数据插入到媒介数据库中
            newUri = getContentResolver().insert(newUris, cv);
            //插入到媒介数据库中 finish
        }
        if (cursor != null) {
            cursor.close();
        }
        // The same values, now with the media URI added as custom_ringtone, are written to the
        // contact URI.
        cv.put("custom_ringtone", newUri.toString());
        getContentResolver().update(uri, cv, null, null);
        tipMsg = "联系人铃声";
        mHandler.sendEmptyMessage(MSG_SET_SUCCESS);
    }

    /**
     * Sent after every ringtoneSetting pass, whether or not any role matched.
     */
    private void setRingSuccess() {
        //设置铃声成功
        Intent intent = new Intent();
        intent.setAction("BC_RINGTONE_SET_SUCCESS_TWO");
        sendBroadcast(intent);
    }

    /**
     * These broadcasts carry no extras, so receivers have to read the current data themselves.
     */
    private void updateDownloadList() {
        Intent intent = new Intent();
        intent.setAction("BC_UPDATE_DOWNLOAD_LIST");
        sendBroadcast(intent);
    }

    private void updateDownloadInfo() {
        Intent intent = new Intent();
        intent.setAction("BC_UPDATE_DOWNLOAD_INFO");
        sendBroadcast(intent);
    }

    private void updateDownloadingProgress() {
        Intent intent = new Intent();
        intent.setAction("BC_UPDATE_DOWNLOAD_PROGRESS");
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only driven by start intents
        // and the BC_EXIST broadcast.
        return null;
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtils.LogI(TAG, "action: " + action);
            switch (action) {
                // Stops every worker, empties taskMap and stops the service, which then runs
                // onDestroy.
                case "BC_EXIST":
                    for (int id : taskMap.keySet()) {
                        DownloadTask task = taskMap.get(id);
                        if (task != null) task.downloadExist();
                    }
                    taskMap.clear();

                    stopSelf();

                    break;
            }
        }
    }

    /**
     * Used by toGetLength; leaves the row in the error state, which a list toggle can move to
     * paused.
     */
    private void markLengthError(int id) {
        downloadBeanDao.updateThisDownloadBeanState(id, DOWNLOAD_ERROR_STATE);
        updateDownloadInfo();
    }

    /**
     * Sends no broadcast itself: it frees the slot and stores paused, so a failed download is not
     * retried until the user moves it back to waiting.
     */
    private void sendErrorBroadcast(DownloadBean db) {
        //从下载任务中移除
        taskMap.remove(db.getSongId());
        downloadBeanDao.updateThisDownloadBeanState(db.getSongId(), PAUSE_DOWNLOAD_STATE);
    }

    private void initBroadcast() {
        LogUtils.LogI(TAG, "initBroadcast");
        mBroadcastReceiver = new MyBroadcastReceiver();
        //创建IntentFilter，并添加action
        IntentFilter filter = new IntentFilter();
        filter.addAction("BC_EXIST");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * One download worker per running song. toExist is the stop signal, volatile so the background
     * copy loop sees a downloadExist call from another thread on its next chunk.
     */
    class DownloadTask {
        private volatile boolean toExist = false;

        public void downloadMusic(DownloadBean db) {
            // A size of 0 means the length was never stored, so it is fetched on a background
            // task, which then calls downloadTaskStart itself.
            if (db.getSize() == 0) {
                //还没有长度，先获取长度
                downloadTaskGetLength(db);
            } else {
                downloadTaskStart(db);
            }
        }

        private void downloadTaskGetLength(final DownloadBean downloadBean) {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;

                    try {
                        URL url = new URL("http://ringtone-download.example" + downloadBean.getAudioUrl());
                        conn = (HttpURLConnection) url.openConnection();
                        int length = conn.getContentLength();

                        if (length <= 0) {
                            //错误
                            lengthError(downloadBean);
                            return;
                        }
                        // Stored on the bean too, because the Range header below uses
                        // downloadBean.getSize().
                        downloadBean.setSize(length);
                        downloadBeanDao.updateThisDownloadBeanSize(downloadBean.getSongId(), "size", length);
                        downloadTaskStart(downloadBean);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        lengthError(downloadBean);
                    } catch (IOException e) {
                        e.printStackTrace();
                        lengthError(downloadBean);
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        }

        /**
         * makeDir runs on the calling thread before the worker is scheduled, so the folder exists
         * when the file is opened.
         */
        private synchronized void downloadTaskStart(final DownloadBean downloadBean) {
            makeDir();
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    LogUtils.LogI(TAG, "异步下载开始");
                    HttpURLConnection conn = null;
                    RandomAccessFile raf = null;
                    InputStream is = null;
                    try {
                        //1、定义url
                        URL url = new URL("http://ringtone-download.example" + downloadBean.getAudioUrl());
                        //2、根据url打开一个Http连接
                        conn = (HttpURLConnection) url.openConnection();
                        //3、对HttpURLConnection对象进行相关设置
                        conn.setConnectTimeout(3000);
                        conn.setRequestMethod("GET");

                        //文件保存
                        String fileName = downloadBean.getAudioName() + ".m4a";
                        File file = new File(AppConstants.DOWNLOAD_PATH(), fileName);
                        // Rejects audio names with path separators: for a name like a/b the File
                        // resolves to b.m4a, which differs from a/b.m4a, so the IOException path
                        // stores the row as paused.
                        if (!fileName.equals(file.getName())) {
                            throw new IOException("Invalid audio name: " + downloadBean.getAudioName());
                        }
                        // Always starts at byte 0 and requests bytes 0 through the stored size, so
                        // a paused song is fetched again from the beginning.
                        long currentLength = 0;
                        conn.setRequestProperty("Range", "bytes=" + currentLength + "-" + downloadBean.getSize());
                        //4、开始连接
                        LogUtils.LogI(TAG, "ResponseCode: " + conn.getResponseCode());
                        // Any 2xx code up to 207 is accepted, including 206 for a partial-content
                        // reply to the Range request.
                        if (conn.getResponseCode() >= 200 && conn.getResponseCode() <= 207) {
                            // rwd mode writes file content through to storage on each write.
                            raf = new RandomAccessFile(file, "rwd");
                            raf.seek(currentLength);
                            is = conn.getInputStream();
                            byte[] b = new byte[1024 * 4];
                            int len;
                            int process = 0;
                            // toExist is checked after each 4096-byte chunk is written, so a stop
                            // request ends the loop at the next chunk boundary and leaves a
                            // partial file.
                            while ((len = is.read(b)) != -1) {
                                raf.write(b, 0, len);
                                currentLength += len;
                                process += len;
                                LogUtils.LogI(TAG, downloadBean.getAudioName() + " 进度：" + process + ":" + downloadBean.getSize());
                                if (toExist) {
                                    LogUtils.LogI(TAG, downloadBean.getAudioName() + "退出下载");
                                    break;
                                }
                            }

                            // Only a download that read to the end of the stream gets here; a
                            // stopped one skips these steps and its row keeps the state set by
                            // whoever stopped it.
                            if (!toExist) {
                                //只有下载成功时保存歌曲信息
                                String text = "数据：" + downloadBean.getSongId() + "/" + downloadBean.getDuration() + "/" + downloadBean.getNickName()+ "/" + downloadBean.getUserId();
                                FileUtil.addTxtToFileBuffered(file, text);
                                LogUtils.LogI(TAG, downloadBean.getAudioName() + "下载完成");
                                //下载成功->更新界面数据,上层数据
                                updateDownloadInfo();

                                downloadBeanDao.updateThisDownloadBeanState(downloadBean.getSongId(), DOWNLOAD_FINISH_STATE);
                                // Once the file is complete, the row's audio URL is replaced by
                                // the local file path.
                                downloadBeanDao.updateThisDownloadBeanAudioUrl(downloadBean.getSongId(),AppConstants.DOWNLOAD_PATH() + downloadBean.getAudioName() + ".m4a");

                                //更新媒体库
                                String audioPath = AppConstants.DOWNLOAD_PATH() + downloadBean.getAudioName() + ".m4a";

                                // Refreshes the media store for the new file; ringtoneSetting is
                                // then called with state 2, so a pending local request broadcasts
                                // the cached song.
                                RingtoneUtil.refreshLocalMedia(DownloadMusicService.this,audioPath);

                                //发现铃声已经下载完成直接设置
                                ringtoneSetting(downloadBean.getSongId(), downloadBean.getDuration(), downloadBean.getAudioName(),2);
                            }
                        } else {
                            //错误
                            sendErrorBroadcast(downloadBean);
                        }
                    } catch (
                            MalformedURLException e) {
                        e.printStackTrace();
                        //如果失败的话，就把下载状态存为暂停
                        sendErrorBroadcast(downloadBean);
                    } catch (
                            IOException e) {
                        e.printStackTrace();
                        //如果失败的话，就把下载状态存为暂停
                        sendErrorBroadcast(downloadBean);
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                        //如果失败的话，就把下载状态存为暂停
                        sendErrorBroadcast(downloadBean);
                    } finally {
                        // Runs for success, stop and failure alike: the slot is freed, the UI
                        // refreshed and downloadStart called on this worker thread to start the
                        // next waiting row, before the connection and streams are closed.
                        taskMap.remove(downloadBean.getSongId());
                        updateDownloadInfo();

                        //下载完再轮询
                        downloadStart();
                        try {
                            if (conn != null) {
                                conn.disconnect();
                            }
                            if (is != null) {
                                is.close();
                            }
                            if (raf != null) {
                                raf.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        //创建文件夹
        private void makeDir() {
            File rootFile = new File(AppConstants.DOWNLOAD_PATH());
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
        }

        public void downloadExist() {
            toExist = true;
        }

        /**
         * Called when the length fetch fails: the row is stored as paused, and another waiting row
         * may start in its place.
         */
        private void lengthError(DownloadBean db) {
            sendErrorBroadcast(db);
            updateDownloadInfo();
            downloadStart();
        }
    }

}
