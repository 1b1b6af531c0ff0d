/*
 * Lets the user scan device storage for audio files and choose which of them to hand to the list
 * adapter's batch action. After the storage permission is granted, init() shows a scanning
 * animation and runs the recursive file walk through x.task(); each accepted file becomes a
 * LocalMusicBean that is added to beanList and stored through LocalMusicDao. Once the scan is
 * done, the list is sorted newest first and a handler message brings the result back to the UI
 * thread, where initData() builds ScanMusicAdapter and shows the selection controls. The click
 * handlers rely on adapter and manager, which exist only after initData().
 */
package com.evsavex.bell.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.ScanMusicAdapter;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;
import com.evsavex.bell.util.FileUtil;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.util.permission.Permission;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_scan_music)
public class ScanMusicActivity extends BaseActivity {

    /**
     * 通用数据
     */
    private List<LocalMusicBean> beanList;
    /**
     * Every accepted file is stored through this DAO as the scan finds it, so the scan writes
     * storage as well as building the in-memory list.
     */
    private LocalMusicDao localMusicDao;
    /**
     * Null until initData() runs with a non-empty list; the page-selection handlers read the
     * visible range from it.
     */
    private LinearLayoutManager manager;
    /**
     * Taken from the scan image's background in initAnimation(); both handler outcomes stop it.
     */
    private AnimationDrawable mDrawable;

    /**
     * 接口传参
     */
    private int limitNumber;
    /**
     * The fields marked with ViewInject are bound to the views of the layout named in ContentView.
     */
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.fl_top_view)
    private FrameLayout mFlTopView;
    @ViewInject(R.id.infoLinearLayout)
    private LinearLayout mInfoLinearLayout;
    @ViewInject(R.id.scanImageView)
    private ImageView mScanImageView;
    @ViewInject(R.id.infoTextView)
    private TextView mInfoTextView;
    @ViewInject(R.id.tvMusicNumberAll)
    private TextView tvMusicNumberAll;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.batchCheckBoxAll)
    private CheckBox batchCheckBoxAll;
    @ViewInject(R.id.allTextView)
    private TextView mAllTextView;
    @ViewInject(R.id.thisPageTextView)
    private TextView mThisPageTextView;
    @ViewInject(R.id.nextPageTextView)
    private TextView mNextPageTextView;
    @ViewInject(R.id.sureImageButton)
    private ImageButton mSureImageButton;
    /**
     * Created only in initData(), so onPause() and onDestroy() check it for null before touching
     * its player.
     */
    private ScanMusicAdapter adapter;

    /**
     * Sent after a scan that found files; initData() then swaps the animation for the list.
     */
    private final int MSG_INIT_DATA = 1;
    /**
     * Sent after a scan that found nothing; only the animation is replaced by a message.
     */
    private final int MSG_NO_DATA = 2;

    /**
     * Bound to two view ids, so both views run the same select-all action; the adapter is handed
     * the label and the checkbox so it can update them itself.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.allTV, R.id.allTextView})
    private void clickAll(View view) {
        adapter.selectAll(mAllTextView, batchCheckBoxAll);
    }

    @Event(type = View.OnClickListener.class, value = R.id.thisPageTextView)
    private void chooseThisPage(View view) {
        // The adapter receives the range of rows currently on screen and selects only those rows.
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        adapter.chooseThisPage(first, last);
    }

    @Event(type = View.OnClickListener.class, value = R.id.nextPageTextView)
    private void nextPage(View view) {
        // Pages forward by the number of visible rows. For example, with rows 3 to 10 visible, the
        // target is 10 + (10 - 3) = 17; with 15 items the limit is 14, so the list scrolls to row
        // 14 instead.
        int oldLastVisibleItemPosition = manager.findLastVisibleItemPosition();
        int newLastVisibleItemPosition =
                oldLastVisibleItemPosition + (oldLastVisibleItemPosition - manager.findFirstVisibleItemPosition());
        if (newLastVisibleItemPosition <= adapter.getItemCount() - 1) {
            mRecyclerView.scrollToPosition(newLastVisibleItemPosition);
        } else {
            mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.sureImageButton)
    private void clickSure(View view) {
        // The batch action runs only when at least one entry is in the adapter's uploadMap;
        // otherwise a snackbar asks the user to pick music first.
        if (adapter.uploadMap.size() != 0) {
            adapter.batchDownload();
        } else {
            TipsUtils.TipsSnackbar(view, Util.msg(R.string.tip_please_choose_upload_music));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan reads external storage, so init() runs only after the storage permission group
        // is granted; if it is denied, the screen closes without scanning.
        PermissionUtil.ApplyForPermission(this, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                init();
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses any preview playback when the screen leaves the foreground; the adapter is null
        // if no list was built.
        if (adapter != null) {
            if (adapter.mIjkMediaPlayer.isPlaying()) {
                adapter.mIjkMediaPlayer.pause();
            }
        }
    }

    private void init() {
        Intent in = getIntent();
        // Defaults to 0 when the caller sends no extra; the value is passed to the adapter once
        // the list exists.
        limitNumber = in.getIntExtra("limitNumber", 0);
        localMusicDao = new LocalMusicDaoImpl(this);
        // A Vector is used because the list is filled by the scan task and later read and sorted
        // around the UI thread.
        beanList = new Vector<>();

        // TOOLBAR
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // UI
        mSureImageButton.setVisibility(View.GONE);
        // The selection controls stay hidden until initData() creates adapter and manager, because
        // their click handlers call both.
        mAllTextView.setVisibility(View.GONE);
        mThisPageTextView.setVisibility(View.GONE);
        mNextPageTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mInfoLinearLayout.setVisibility(View.VISIBLE);
        mScanImageView.setVisibility(View.VISIBLE);
        initAnimation();

        // OTHER
        x.task().run(new Runnable() {
            @Override
            public void run() {
                // SDCARD
                getMusicInList();
                listSort();
                // The scan and the sort finish before either message is sent, so the UI thread
                // sees the full, sorted list.
                if (beanList.size() != 0) {
                    // 本地数据有音乐歌曲,加载UI
                    handler.sendEmptyMessageDelayed(MSG_INIT_DATA, 100);
                } else {
                    // 本地无数据
                    handler.sendEmptyMessage(MSG_NO_DATA);
                }
            }
        });
    }

    /**
     * Walks the string from its last character to its first and fails on the first non-digit. An
     * empty string returns true because the loop never runs, and a null string throws.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the top level of external storage is handled here. Any entry whose path contains one of
     * the six FileUtil paths is skipped, whether it is a file or a folder. Hidden folders and a
     * fixed list of top-level folders, compared without regard to case, are skipped too. Remaining
     * folders are walked by scanDirectory(), and loose files go straight to addSongToList().
     */
    private void getMusicInList() {
        // 不要扫描的文件夹
        String kuaiyinCache = FileUtil.getRecordingFilePathSounds();
        String kuaiyinRecordCache = FileUtil.getRecordingFilePathRecordings();
        String kuaiyinReceivedCache = FileUtil.getRecordingFilePathMiui();
        String kuaiyinRecordOnlineCache = FileUtil.getRecordingFilePathRecord();
        String kuaiyinReceivedWeChatCache = FileUtil.getRecordingFilePathRecorder();
        String kuaiyinRecordWeChatCache = FileUtil.getRecordingFilePathVoiceRecorder();

        File[] fsDirectory =
                new File(Environment.getExternalStorageDirectory().getPath() + "/").listFiles();
        // listFiles() returns null when the root can't be read, in which case the scan adds
        // nothing and the empty-result message follows.
        if (fsDirectory != null) {
            if (fsDirectory.length > 0) {
                for (File file : fsDirectory) {
                    String path = file.getPath();
                    if (path.contains(kuaiyinCache)
                            || path.contains(kuaiyinRecordCache)
                            || path.contains(kuaiyinReceivedCache)
                            || path.contains(kuaiyinRecordOnlineCache)
                            || path.contains(kuaiyinReceivedWeChatCache)
                            || path.contains(kuaiyinRecordWeChatCache)) continue;

                    if (file.isDirectory()) {
                        // 文件夹
                        String directoryPath = file.getPath();
                        if (file.isHidden()) continue;
                        // 忽略常用应用文件夹
                        if (directoryPath.equalsIgnoreCase(FileUtil.thisPath("/dcim").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/Pictures").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/autonavi").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/alipay").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/wechat").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/sina").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/tencent").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/qqmusic").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/baidu").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/netease").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/kugou").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/kgmusic").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/kuwomusic").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/immomo").toLowerCase())
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath("/douyu").toLowerCase())
                                // 忽略自己
                                || directoryPath.equalsIgnoreCase(FileUtil.thisPath(File.separator + "Y2002Bell").toLowerCase())) {
                            continue;
                        }
                        // Folders nested under a skipped top-level folder are never visited,
                        // because the recursion starts only here.
                        scanDirectory(file);
                    } else {
                        // 默认单独的文件
                        addSongToList(file);
                    }
                }
            }
        }
    }

    /**
     * Recurses depth first through every folder below the given one. Hidden folders and folders
     * whose path contains one of the listed fragments are skipped along with all their children.
     * Every non-folder entry is passed to addSongToList(), which decides by name and size whether
     * to keep it.
     */
    private void scanDirectory(File directory) {
        if (directory != null) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (file.isDirectory()) {
                        String path = file.getPath();
                        // 忽略隐藏文件夹
                        if (file.isHidden()
                                || path.contains("/.nomedia")
                                || path.contains("/com.tencent.tv.qie")
                                || path.contains("/com.tencent.tmgp.sgame")
                                || path.contains("/com.taobao.")
                                || path.contains("/com.alibaba.")
                                || (path.contains("/com.tencent.mm") && path.contains("/image"))
                                || path.contains("/emoji/com.tencent")
                                || path.contains("com.tencent.mm/MicroMsg/")
                                || path.contains("/shoujiduoduo/Ring/")
                                || path.contains("/com.tencent.karaoke/")
                                || path.contains("/xiami")
                                || path.contains("/12530/download")
                        ) {
                            continue;
                        }
                        // 递归
                        scanDirectory(file);
                    } else {
                        // 默认单独的文件
                        addSongToList(file);
                    }
                }
            }
        }
    }

    private void addSongToList(File song) {
        String fileName = song.getName();
        // 配乐
        String lowerName = fileName.toLowerCase();
        // The extension check uses the lower-cased name, so "SONG.MP3" and "song.mp3" are both
        // accepted.
        boolean isLegalPeiYue = lowerName.endsWith(".mp3")
                || lowerName.endsWith(".wav")
                || lowerName.endsWith(".aac")
                || lowerName.endsWith(".m4a")
                || lowerName.endsWith(".ogg")
                || lowerName.endsWith(".flac");

        if (isLegalPeiYue) {
            // 获取文件大小
            long sizePeiYue = song.length();
            // Only files from 100 KB (102400 bytes) to 300 MB (314572800 bytes) are kept; a 50 KB
            // clip or a 400 MB file is dropped before any metadata is read.
            if (sizePeiYue < 1024 * 100 || sizePeiYue > 1024 * 1024 * 300) {
                return;
            }

            // 文件路径
            String path = song.getPath();
            // Starts from the raw file name; at most one of the cleanup branches below applies,
            // and the first matching marker wins.
            String fileName_peiyue = fileName;
            // 快音
            if (fileName.contains("快音_")) {
                fileName_peiyue = StringUtil.separationUnderlineTextByY2(StringUtil.separationRingByKuaiyin(fileName));
            }
            // Y2
            else if (fileName.contains("y2002_")) {
                fileName_peiyue = StringUtil.separationUnderlineTextByY2(StringUtil.separationRingByY2(fileName));
            }
            else if (fileName.contains("[mqms]")) {
                // "[mqms2]" does not contain "[mqms]" because of the closing bracket, so the next
                // branch still handles names with that marker.
                fileName_peiyue = fileName.replace("[mqms]","");
            } else if (fileName.contains("[mqms2]")) {
                fileName_peiyue = fileName.replace("[mqms2]","");
            }
            // 铃声多多
            else if (fileName.contains("铃声多多_")) {
                fileName_peiyue = StringUtil.separationRing(fileName);
            }
            // 66铃声
            else if (fileName.contains("66铃声_")) {
                fileName_peiyue = fileName.replace("66铃声_","");
            }

            // 获取详情
            LocalMusicBean bean = new LocalMusicBean();
            bean.setName(fileName_peiyue);
            bean.setPath(path);
            bean.setSize(sizePeiYue);
            // 歌曲时长
            int duration = getFileDuration(path);
            bean.setDuration(duration);
            // New entries start in state 0. The creation time is the file's last-modified time,
            // and the operation time is the moment of the scan.
            bean.setState(0);
            bean.setCreateTime(TimeUtil.timeFormat(song.lastModified()));
            bean.setOperationTime(TimeUtil.timeFormat(System.currentTimeMillis()));

            beanList.add(bean);
            // The entry is stored while the scan is still running, so storage is written even for
            // files the user never selects.
            localMusicDao.insertThisMusic(bean);
        }
    }

    /**
     * Prepares a MediaPlayer synchronously on the file to read its length in milliseconds. Any
     * failure in setting the data source or preparing returns 0, and the finally block releases
     * the player on both paths.
     */
    private int getFileDuration(String path) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setDataSource(path);  // 设置数据源,播放音乐的本地路径或网络路径
            mp.prepare();  // 实现播放前的缓冲
            mp.getDuration();  // 获取音乐的总时长 ,毫秒为单位
            int time = mp.getDuration();
            mp.reset();  // 重置音频
            return time;
        } catch (Exception e) {
            return 0;
        } finally {
            // 释放播放器资源
            if (mp != null) {
                mp.release();
            }
        }
    }

    /**
     * 排序
     */
    private void listSort() {
        // Sorts newest first. The comparator converts each stored creation time back through
        // TimeUtil and returns 1 when the first entry is older, so it moves after the second;
        // equal times keep their relative order.
        if (beanList != null && beanList.size() > 0) {
            // 由新到旧排序
            Collections.sort(beanList, new Comparator<LocalMusicBean>() {
                @Override
                public int compare(LocalMusicBean notice1, LocalMusicBean notice2) {
                    if (TimeUtil.timeFormat(notice1.getCreateTime()) < TimeUtil.timeFormat(notice2.getCreateTime())) {
                        // 由新到旧排序
                        return 1;
                    }
                    if (TimeUtil.timeFormat(notice1.getCreateTime()) == TimeUtil.timeFormat(notice2.getCreateTime())) {
                        return 0;
                    }
                    return -1;
                }
            });
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // The scan image's background in the layout must be an AnimationDrawable, or this cast
        // fails as soon as init() runs.
        mDrawable = (AnimationDrawable) mScanImageView.getBackground();
        mDrawable.start();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mDrawable.stop();
        mInfoLinearLayout.setVisibility(View.GONE);
        mSureImageButton.setVisibility(View.VISIBLE);
        mAllTextView.setVisibility(View.VISIBLE);
        mThisPageTextView.setVisibility(View.VISIBLE);
        mNextPageTextView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Shows the list screen first; when the list turns out to be empty, the code below reverts
        // to the info panel with a zero count.
        mFlTopView.setVisibility(View.VISIBLE);

        int musicSize = beanList.size();
        if (musicSize == 0) {
            tvMusicNumberAll.setText("共" + 0 + "首音乐");
            mRecyclerView.setVisibility(View.GONE);
            mInfoLinearLayout.setVisibility(View.VISIBLE);
        } else {
            tvMusicNumberAll.setText("共" + musicSize + "首音乐");
            // The adapter shares beanList itself rather than a copy. It also owns the preview
            // player that onPause() and onDestroy() control.
            adapter = new ScanMusicAdapter(this, beanList);
            adapter.setLimitNumber(limitNumber);
            manager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Created on the main thread with the activity, so its messages run on the UI thread even
     * though the scan task sends them.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_DATA:
                    initData();
                    break;
                case MSG_NO_DATA:
                    // The scan found nothing, so the animation stops, its image is hidden and the
                    // info text reports an empty scan, while the list controls stay hidden.
                    mDrawable.stop();
                    mScanImageView.setVisibility(View.GONE);
                    mInfoTextView.setText("扫描无音乐");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview player is paused if it is playing, then reset and released, so audio does
        // not outlive the screen.
        if (adapter != null && adapter.mIjkMediaPlayer != null) {
            // The player is paused if it is playing at this moment, then reset and released.
            if (adapter.mIjkMediaPlayer.isPlaying()) {
                adapter.mIjkMediaPlayer.pause();
            }
            adapter.mIjkMediaPlayer.reset();
            adapter.mIjkMediaPlayer.release();
        }

        // Clearing the queue keeps a delayed MSG_INIT_DATA from calling initData() after the
        // activity has been destroyed; removeCallbacksAndMessages(null) removes every pending
        // message and callback, including the two named ones.
        if (handler != null) {
            handler.removeMessages(MSG_INIT_DATA);
            handler.removeMessages(MSG_NO_DATA);
            handler.removeCallbacksAndMessages(null);
        }
    }
}
