/*
 * Shows local audio files the user can select for batch upload, gated by a daily limit returned
 * through the MediaLimitView callbacks. onCreate shows a scanning animation and asks
 * BasisPresenter for the limit. callBackMediaLimitSuccess turns the returned counts into a
 * per-session limit and, when upload is allowed, calls scanData. scanData fills beanList from the
 * saved upload list or from MediaStore and passes it to initData for display. A background task
 * may collect MediaStore files not yet listed into temporaryList and post MSG_SEARCHED to the
 * main-thread handler, which puts them at the top. ChooseUploadMusicAdapter holds the selection,
 * preview playback and the start of the batch.
 */
package com.evsavex.bell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.ChooseUploadMusicAdapter;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.bean.MediaLimitBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;
import com.evsavex.bell.presenter.BasisPresenter;
import com.evsavex.bell.service.UploadMusicService;
import com.evsavex.bell.ui.popupWindow.RealTipPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.FileUtil;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.MediaLimitView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择上传的音乐 批量
 */
@ContentView(R.layout.activity_choose_upload_music)
public class ChooseUploadMusicActivity extends BaseActivity implements MediaLimitView {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.tvNoData)
    private TextView mTvNoData;

    @ViewInject(R.id.scanImageView)
    private ImageView mScanImageView;

    /**
     * Frame animation read from the scan image background in initAnimation; initData stops it once
     * a list or the empty view is ready.
     */
    private AnimationDrawable mDrawable;

    @ViewInject(R.id.sureImageButton)
    private ImageButton mSureImageButton;

    @ViewInject(R.id.allTextView)
    private TextView mAllTextView;

    @ViewInject(R.id.thisPageTextView)
    private TextView thisPageTextView;

    /**
     * Bound to both the text and the checkbox. The adapter exists only after initData has received
     * a non-empty list, so taps before that return here without effect.
     */
    @Event(value = {R.id.allTextView, R.id.batchCheckBoxAll}, type = View.OnClickListener.class)
    private void clickAll(View view) {
        if (adapter == null || mAllTextView == null || batchCheckBoxAll == null) {
            return;
        }
        adapter.selectAll(mAllTextView, batchCheckBoxAll);
    }

    @ViewInject(R.id.batchCheckBoxAll)
    private CheckBox batchCheckBoxAll;

    /**
     * Passes the layout manager's currently visible range to the adapter. manager is created in
     * the same step as adapter, so the adapter check also covers it.
     */
    @Event(value = R.id.thisPageTextView, type = View.OnClickListener.class)
    private void chooseThisPage(View view) {
        if (adapter == null) {
            return;
        }
        adapter.chooseThisPage(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition());
    }

    @ViewInject(R.id.nextPageTextView)
    private TextView nextPageTextView;

    @Event(value = R.id.nextPageTextView, type = View.OnClickListener.class)
    private void nextPage(View view) {
        if (adapter == null) {
            return;
        }
        // Jumps ahead by the visible span. With first 3 and last 10, target is 10 + 7 = 17. With
        // 20 items that position is used; with 15 items the target is clamped to the last index,
        // 14.
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        int target = last + (last - first);//下一页位置
        if (target <= adapter.getItemCount() - 1) {
            mRecyclerView.scrollToPosition(target);
        } else {
            mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * uploadMap holds the adapter's current selection. When it is empty, only a snackbar tip
     * appears; otherwise the selection goes to adapter.batchDownload.
     */
    @Event(value = R.id.sureImageButton, type = View.OnClickListener.class)
    private void clickSure(View view) {
        if (adapter == null) {
            return;
        }
        if (adapter.uploadMap.size() != 0) {
            adapter.batchDownload();
        } else {
            TipsUtils.TipsSnackbar(view, Util.msg(R.string.tip_please_choose_upload_music));
        }

    }

    @ViewInject(R.id.tvMusicNumberAll)
    private TextView tvMusicNumberAll;

    /**
     * Created once by the first initData call with a non-empty list; later lists reach it through
     * setData.
     */
    private ChooseUploadMusicAdapter adapter;

    private LinearLayoutManager manager;
    /**
     * The list on screen. scanData may replace it with the DAO result, addMediaStoreMusic appends
     * to it, and MSG_SEARCHED prepends temporaryList to it.
     */
    private List<LocalMusicBean> beanList = new ArrayList<>();

    private LocalMusicDao localMusicDao;


    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.infoLinearLayout)
    private LinearLayout infoLinearLayout;//信息内容
    /**
     * Created in init; its replies come back through callBackMediaLimitSuccess or
     * callBackMediaLimitError on this activity.
     */
    private BasisPresenter mBasisPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because it creates the presenter that requestMediaLimit uses.
        init();
        requestMediaLimit();//获取扫描条数上限与今日上传数量，验证是否实名
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // Pauses the adapter's preview player so audio stops when the screen leaves the
            // foreground.
            adapter.mIjkMediaPlayer.pause();
        }
    }

    /**
     * Builds the toolbar and the initial state: every list control is hidden and only the scan
     * animation is visible until initData picks the list or the empty view.
     */
    private void init() {
        mBasisPresenter = new BasisPresenter(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //给Toolbar填充菜单选项
        toolbar.inflateMenu(R.menu.choose_upload_music);
        //给Toolbar设置菜单菜单点击事件
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu1) {
                    //手动扫描
                    PermissionUtil.ApplyForPermission(ChooseUploadMusicActivity.this, Permission.Group.STORAGE, new PermissionCallBack() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(ChooseUploadMusicActivity.this, ScanMusicActivity.class);
                            intent.putExtra("limitNumber", limitNumber);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onDenied() {
                            TipsUtils.TipsToastShort("你没有授予存储权限不能使用该功能");
                        }
                    });
                }
                // Returns true for every menu item, so the click counts as handled even when it is
                // not menu1.
                return true;
            }
        });
        mSureImageButton.setVisibility(View.GONE);
        mAllTextView.setVisibility(View.GONE);
        thisPageTextView.setVisibility(View.GONE);
        nextPageTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mTvNoData.setVisibility(View.GONE);
        mScanImageView.setVisibility(View.VISIBLE);

        initAnimation();

        localMusicDao = new LocalMusicDaoImpl(this);
    }


    private void requestMediaLimit() {
        // Shows progress and hides the info panel until one of the two callbacks restores them.
        progressBar.setVisibility(View.VISIBLE);
        infoLinearLayout.setVisibility(View.GONE);
        if (map == null) {
            map = new HashMap<>();
        }
        // The shared map is reused and cleared, so only mediaType "1" is sent.
        map.clear();
        map.put("mediaType", "1");
        mBasisPresenter.requestMediaLimit(map);
    }

    /**
     * A negative value means no limit. scanData sets it, and it is passed to the adapter and to
     * ScanMusicActivity.
     */
    private int limitNumber = -1;//扫描上限
    private Map<String, String> map = new HashMap<>();

    /**
     * 扫描本地音频
     */
    private void scanData(int thisLimitNumber) {
        // Takes one of three paths. On the first launch it builds the list from MediaStore, sorts
        // it and shows it. On later launches with a non-empty saved list, it shows that list at
        // once and looks for new MediaStore files in the background. Otherwise it rebuilds from
        // MediaStore as on the first launch. Each path ends with FileUtil.getMusicData on an
        // xUtils background task; only the first-launch path passes true.
        limitNumber = thisLimitNumber;
        // With a default of false, a missing preference key counts as the first start, and the
        // flag is set immediately after.
        boolean isFirstStart = SPUtils.getValue("isFirstStartLocalMusic", false);
        if (!isFirstStart) {//首次进入，使用本地扫描
            SPUtils.setValue("isFirstStartLocalMusic", true);
            addMediaStoreMusic(this);
            listSort();//内容排序
            initData(beanList);
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    FileUtil.getMusicData(ChooseUploadMusicActivity.this, true);
                }
            });
        } else {//非首次
            beanList = localMusicDao.findAllMusicUploaded();
            if (beanList != null && beanList.size() > 0) {
                initData(beanList);//上次的内容
                //全盘检索
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread. temporaryList is read later on the main thread
                        // when the MSG_SEARCHED handler runs.
                        temporaryList = getMediaStoreMusicNotListed(ChooseUploadMusicActivity.this);
                        if (temporaryList != null && temporaryList.size() > 0) {
                            // Sorts newest first: when o1 is older the comparator returns 1, so o2
                            // goes ahead. For example, m1 = 100 and m2 = 200 put o2 first.
                            Collections.sort(temporaryList, new Comparator<LocalMusicBean>() {
                                @Override
                                public int compare(LocalMusicBean o1, LocalMusicBean o2) {
                                    long m1 = TimeUtil.timeFormat(o1.getCreateTime());
                                    long m2 = TimeUtil.timeFormat(o2.getCreateTime());
                                    if (m1 < m2) {
                                        return 1;
                                    } else if (m1 == m2) {
                                        return 0;
                                    } else {
                                        return -1;
                                    }

                                }
                            });
                            // Posted only when new files were found; otherwise the list already on
                            // screen stays unchanged.
                            handler.sendEmptyMessage(MSG_SEARCHED);
                        }
                        FileUtil.getMusicData(ChooseUploadMusicActivity.this, false);
                    }
                });
            } else {
                // The saved list came back empty or null, so the list is rebuilt from MediaStore.
                // Unlike the first-launch path, getMusicData receives false here.
                addMediaStoreMusic(this);
                listSort();//内容排序
                initData(beanList);
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.getMusicData(ChooseUploadMusicActivity.this, false);
                    }
                });
            }
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // The cast throws ClassCastException if the layout gives the scan image a background that
        // is not an AnimationDrawable.
        mDrawable = (AnimationDrawable) mScanImageView.getBackground();
        mDrawable.start();
    }

    /**
     * 通过媒体库获取音乐，加入beanList
     *
     * @param context
     */
    private void addMediaStoreMusic(Context context) {
        Cursor songCursor = null;
        try {
            // The last query argument is the sort order, not a filter, so every external audio row
            // is returned, ordered by the IS_MUSIC column.
            songCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.IS_MUSIC);
            if (songCursor == null) {
                return;
            }
            //录音目录
            String path1 = FileUtil.getRecordingFilePathSounds();
            String path2 = FileUtil.getRecordingFilePathRecordings();
            String path3 = FileUtil.getRecordingFilePathMiui();
            String path4 = FileUtil.getRecordingFilePathRecord();
            String path5 = FileUtil.getRecordingFilePathRecorder();
            String path6 = FileUtil.getRecordingFilePathVoiceRecorder();
            // Each row is tested in this order: recording folders, file suffix, then size. Only
            // rows that pass all three become beans appended to beanList.
            while (songCursor.moveToNext()) {
                //过滤掉录音的文件
                String key = MediaStore.Audio.Media.DATA;
                String music_path = songCursor.getString(songCursor.getColumnIndexOrThrow(key));
                // A plain substring test, so any path that contains one of the six recording
                // folder strings anywhere is skipped.
                if (music_path.contains(path1)
                        || music_path.contains(path2)
                        || music_path.contains(path3)
                        || music_path.contains(path4)
                        || music_path.contains(path5)
                        || music_path.contains(path6)
                ) {
                    continue;
                }
                //过滤掉不是音乐文件
                String fileSuffix = StringUtil.getSuffix(music_path);
                // The suffix must appear exactly in AppConstants.musicSuffix, so case differences
                // make a file fail this test.
                if (!Arrays.asList(AppConstants.musicSuffix).contains(fileSuffix)) {
                    continue;
                }
                String key2 = MediaStore.Audio.Media.SIZE;//大小
                // Both bounds are inclusive: a file of exactly 102400 bytes or exactly 314572800
                // bytes is kept.
                long size = songCursor.getLong(songCursor.getColumnIndexOrThrow(key2));

                //过滤掉小于100KB，大于300M的文件
                if (size < 102400L || size > 314572800L) {
                    continue;
                }

                String key3 = MediaStore.Audio.Media.DURATION;
                int duration = songCursor.getInt(songCursor.getColumnIndexOrThrow(key3));//时长
                File file = new File(music_path);
                // File.lastModified returns 0 when the file cannot be read. The value is stored
                // formatted through TimeUtil, and listSort parses it back for ordering.
                long createTime = file.lastModified();

                String key7 = MediaStore.Audio.Media.DISPLAY_NAME;//文件名字-带后缀
                // Names carrying certain source prefixes or tags are cleaned through StringUtil
                // helpers or a plain replace. Only the first matching branch of the else-if chain
                // runs.
                String name = songCursor.getString(songCursor.getColumnIndexOrThrow(key7));
                if (name.contains("快音_")) {//快音音乐
                    name = StringUtil.separationUnderlineTextByY2(StringUtil.separationRingByKuaiyin(name));
                } else if (name.contains("y2002_")) {
                    name = StringUtil.separationUnderlineTextByY2(StringUtil.separationRingByY2(name));
                } else if (name.contains("[mqms]")) {
                    name = name.replace("[mqms]", "");
                } else if (name.contains("[mqms2]")) {
                    name = name.replace("[mqms2]", "");
                } else if (name.contains("铃声多多_")) {
                    name = StringUtil.separationRing(name);
                } else if (name.contains("66铃声_")) {
                    name = name.replace("66铃声_", "");
                }

                //组装数据
                LocalMusicBean bean = new LocalMusicBean();
                bean.setName(name);
                bean.setPath(music_path);
                bean.setSize(size);
                bean.setDuration(duration);
                bean.setState(0);
                bean.setCreateTime(TimeUtil.timeFormat(createTime));
                // Records when this scan built the bean, separate from the file's own time.
                bean.setOperationTime(TimeUtil.timeFormat(System.currentTimeMillis()));

                beanList.add(bean);
            }
        } catch (Exception e) {
            // Any exception ends the scan quietly; beans added before the failure stay in
            // beanList.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every exit, including the early return for a null cursor.
            if (songCursor != null) {
                songCursor.close();
            }
        }
    }

    /**
     * Written by the background search and read on the main thread by the MSG_SEARCHED handler.
     */
    private List<LocalMusicBean> temporaryList;
    /**
     * Message codes handled by handler; onDestroy removes both kinds.
     */
    private final int MSG_UPDATE = 0;
    private final int MSG_SEARCHED = 2;

    /**
     * 通过媒体库获取beanList中还没有的音乐
     *
     * @param context
     */
    private List<LocalMusicBean> getMediaStoreMusicNotListed(Context context) {
        // Applies the same filters and name cleaning as addMediaStoreMusic, but returns only beans
        // whose path is not found in beanList. It returns an empty list, never null, when the
        // cursor is null or an error occurs.
        List<LocalMusicBean> tempList = new ArrayList<>();
        Cursor songCursor = null;
        try {
            //拼接出path字符串，方便接下的判断
            int size1 = beanList.size();
            // Joins the existing paths into one string so each row needs a single contains check.
            // For example, paths a.mp3 and b.mp3 give "a.mp3,b.mp3,".
            StringBuilder sb1 = new StringBuilder();
            for (int i = 0; i < size1; i++) {
                LocalMusicBean localMusicBean = beanList.get(i);
                sb1.append(localMusicBean.getPath());
                sb1.append(",");
            }
            String pathAllString = sb1.toString();

            songCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.IS_MUSIC);
            if (songCursor == null) {
                return tempList;
            }
            //录音目录
            String path1 = FileUtil.getRecordingFilePathSounds();
            String path2 = FileUtil.getRecordingFilePathRecordings();
            String path3 = FileUtil.getRecordingFilePathMiui();
            String path4 = FileUtil.getRecordingFilePathRecord();
            String path5 = FileUtil.getRecordingFilePathRecorder();
            String path6 = FileUtil.getRecordingFilePathVoiceRecorder();
            while (songCursor.moveToNext()) {
                //过滤掉录音的文件
                String key = MediaStore.Audio.Media.DATA;
                String music_path = songCursor.getString(songCursor.getColumnIndexOrThrow(key));
                if (music_path.contains(path1)
                        || music_path.contains(path2)
                        || music_path.contains(path3)
                        || music_path.contains(path4)
                        || music_path.contains(path5)
                        || music_path.contains(path6)
                ) {
                    continue;
                }
                //过滤掉不是音乐文件
                String fileSuffix = StringUtil.getSuffix(music_path);
                if (!Arrays.asList(AppConstants.musicSuffix).contains(fileSuffix)) {
                    continue;
                }
                String key2 = MediaStore.Audio.Media.SIZE;//大小
                long size = songCursor.getLong(songCursor.getColumnIndexOrThrow(key2));

                //过滤掉小于100KB，大于300M的文件
                if (size < 102400L || size > 314572800L) {
                    continue;
                }

                String key3 = MediaStore.Audio.Media.DURATION;
                int duration = songCursor.getInt(songCursor.getColumnIndexOrThrow(key3));//时长
                File file = new File(music_path);
                long createTime = file.lastModified();

                String key7 = MediaStore.Audio.Media.DISPLAY_NAME;//文件名字-带后缀
                String name = songCursor.getString(songCursor.getColumnIndexOrThrow(key7));


                if (name.contains("快音_")) {//快音音乐
                    name = StringUtil.separationUnderlineTextByY2(StringUtil.separationRingByKuaiyin(name));
                } else if (name.contains("y2002_")) {
                    name = StringUtil.separationUnderlineTextByY2(StringUtil.separationRingByY2(name));
                } else if (name.contains("[mqms]")) {
                    name = name.replace("[mqms]", "");
                } else if (name.contains("[mqms2]")) {
                    name = name.replace("[mqms2]", "");
                } else if (name.contains("铃声多多_")) {
                    name = StringUtil.separationRing(name);
                } else if (name.contains("66铃声_")) {
                    name = name.replace("66铃声_", "");
                }


                // Tests the row path as a substring of the joined string of known paths.
                if (!pathAllString.contains(music_path)) {
                    //组装数据
                    LocalMusicBean bean = new LocalMusicBean();
                    bean.setName(name);
                    bean.setPath(music_path);
                    bean.setSize(size);
                    bean.setDuration(duration);
                    bean.setState(0);
                    bean.setCreateTime(TimeUtil.timeFormat(createTime));
                    bean.setOperationTime(TimeUtil.timeFormat(System.currentTimeMillis()));

                    tempList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (songCursor != null) {
                songCursor.close();
            }
        }
        return tempList;
    }

    /**
     * @method 内容排序
     */
    private void listSort() {
        // Does nothing for a null or empty list. Otherwise it sorts newest first by parsing each
        // createTime through TimeUtil.timeFormat; Collections.sort is stable, so equal times keep
        // their order.
        if (beanList == null || beanList.size() <= 0) {
            return;
        }
        Collections.sort(beanList, new Comparator<LocalMusicBean>() {
            @Override
            public int compare(LocalMusicBean o1, LocalMusicBean o2) {
                long m1 = TimeUtil.timeFormat(o1.getCreateTime());
                long m2 = TimeUtil.timeFormat(o2.getCreateTime());
                if (m1 < m2) {
                    return 1;
                } else if (m1 == m2) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });
    }

    private void initData(final List<LocalMusicBean> list) {


        // Stops the animation and hides the scan image on every call, then shows either the empty
        // view or the list controls with the item count.
        if (mDrawable != null) {
            mDrawable.stop();
        }
        mScanImageView.setVisibility(View.GONE);
        int count = list.size();
        // An empty list hides all list controls and leaves an existing adapter untouched.
        if (count == 0) {
            tvMusicNumberAll.setText("共" + 0 + "首音乐");
            mSureImageButton.setVisibility(View.GONE);
            mAllTextView.setVisibility(View.GONE);
            thisPageTextView.setVisibility(View.GONE);
            nextPageTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        } else {
            tvMusicNumberAll.setText("共" + count + "首音乐");
            mSureImageButton.setVisibility(View.VISIBLE);
            mAllTextView.setVisibility(View.VISIBLE);
            thisPageTextView.setVisibility(View.VISIBLE);
            nextPageTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            //加入适配器
            if (adapter == null) {
                // The adapter receives the recycler view and limitNumber before it is attached.
                // manager is created here as well, which the page buttons rely on.
                adapter = new ChooseUploadMusicAdapter(ChooseUploadMusicActivity.this, list);
                adapter.addrecyclerview(mRecyclerView);
                adapter.setLimitNumber(limitNumber);
                manager = new LinearLayoutManager(ChooseUploadMusicActivity.this);
                mRecyclerView.setLayoutManager(manager);
                mRecyclerView.setAdapter(adapter);
            } else {
                // A reused adapter gets the current limit before the new data, the same order as
                // on creation.
                adapter.setLimitNumber(limitNumber);
                adapter.setData(list);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the adapter's player, then clears queued work so nothing runs against
        // the destroyed screen. The adapter's two handlers are cleared only when handler1 is
        // non-null.
        super.onDestroy();
        if (adapter != null) {
            if (adapter.mIjkMediaPlayer.isPlaying()) {
                adapter.mIjkMediaPlayer.pause();
            }
            adapter.mIjkMediaPlayer.reset();
            adapter.mIjkMediaPlayer.release();
            if (adapter.handler1 != null) {
                adapter.handler1.removeCallbacksAndMessages(null);
                adapter.handler.removeCallbacksAndMessages(null);
            }
        }
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE);
            handler.removeMessages(MSG_SEARCHED);
        }
    }

    /**
     * Created during construction on the main thread, so messages run there. Every message is
     * ignored once BellUtil.isDestroy reports that the activity is gone.
     */
    private Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (BellUtil.isDestroy(ChooseUploadMusicActivity.this)) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE:
                    initData(beanList);
                    break;
                case MSG_SEARCHED:
                    // Inserting at index 0 puts the newly found files above the saved ones before
                    // the list is shown again.
                    beanList.addAll(0, temporaryList);
                    initData(beanList);
                    break;
            }
        }
    };

    @Override
    public void callBackMediaLimitSuccess(MediaLimitBean bean) {
        if (BellUtil.isDestroy(this)) {
            return;
        }
        // Restores the panels that requestMediaLimit hid.
        progressBar.setVisibility(View.GONE);
        infoLinearLayout.setVisibility(View.VISIBLE);
        int today_upload_count = bean.getToday_upload_count();//今日已上传音乐数量
        boolean realname = bean.isRealname();
        boolean enable = bean.isEnable();
        if (realTipPopupWindow == null) {
            realTipPopupWindow = new RealTipPopupWindow(this);
        }
        // With the master switch off, a popup that finishes the screen is shown and no scan runs,
        // so the scan animation keeps playing behind it.
        if (!enable) {
            //总开关关闭，暂停发布
            realTipPopupWindow.showTipRemaining("暂停发布内容", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            int limited_counts = bean.getLimited_counts();//实名用户 当日数量
            boolean enable_unreal_upload = bean.isEnable_unreal_upload();//非实名用户可否扫描上传
            int unreal_limited_counts = bean.getUnreal_limited_counts();//非实名用户 当日数量上限

            if (realname) {//实名
                // A negative limit means no cap, so scanData gets -1.
                if (limited_counts < 0) {
                    int count = -1;
                    scanData(count);//不限数量
                } else if (today_upload_count >= limited_counts) {//>=0 并且今日上传 >= 上限

                    String tip = "实名用户最多可上传" + limited_counts + "首歌曲，今日上传已达上限，请于明日上传";
                    showRealTip(tip, realname, false);
                } else {

                    // Example: limited_counts 10 and today_upload_count 3 give canScanUploadCount
                    // 7.
                    int canScanUploadCount = limited_counts - today_upload_count;
                    //说明还有可以上传的数量
                    int count1 = Math.max(0, canScanUploadCount - (UploadMusicService.beanList != null ? UploadMusicService.beanList.size() : 0));
                    scanData(count1);
                    String tip = "今日已上传" + today_upload_count + "首歌曲，还可以上传" + canScanUploadCount + "首歌曲";
                    showRealTip(tip, realname, true);
                }
            } else {//非实名认证
                // Users without real-name status follow the same rules with unreal_limited_counts,
                // but only when enable_unreal_upload allows them at all.
                if (enable_unreal_upload) {//非实名认证可以使用
                    if (unreal_limited_counts < 0) {
                        int count = -1;
                        scanData(count);
                    } else if (today_upload_count >= unreal_limited_counts) {

                        String tip = "非实名用户，今日上传已达上限" + unreal_limited_counts + "首,请于明日上传或实名认证";
                        showRealTip(tip, realname, false);
                    } else {

                        int canScanUploadCount = unreal_limited_counts - today_upload_count;
                        //说明还有可以上传的数量
                        int count2 = Math.max(0, canScanUploadCount - (UploadMusicService.beanList != null ? UploadMusicService.beanList.size() : 0));
                        scanData(count2);
                        String tip = "今日已上传" + today_upload_count + "首歌曲，还可以上传" + canScanUploadCount + "首歌曲";
                        showRealTip(tip, realname, true);
                    }
                } else {
                    //非实名认证不能扫描
                    String tip = "未实名认证不能上传，请先实名认证";
                    // No scan runs, so only the tip popup is offered.
                    showRealTip(tip, realname, false);
                }
            }
        }
    }

    @Override
    public void callBackMediaLimitError(String errorTip) {
        if (BellUtil.isDestroy(this)) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        infoLinearLayout.setVisibility(View.VISIBLE);
        showRealTip(errorTip, true, false);
    }

    private void showRealTip(String tip, boolean realname, boolean isShowUploadAble) {
        // The popup is created lazily and shared with the master-switch check in
        // callBackMediaLimitSuccess. Its click listener finishes the activity.
        if (realTipPopupWindow == null) {
            realTipPopupWindow = new RealTipPopupWindow(this);
        }
        realTipPopupWindow.show(tip, realname, isShowUploadAble, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private RealTipPopupWindow realTipPopupWindow;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {//提示框显示时拦截触摸
        // Returning false drops every touch to the activity window while the tip is visible, so
        // the list and toolbar behind it cannot be used.
        if (realTipPopupWindow != null && realTipPopupWindow.isShowing()) {
            return false;//不传递
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
