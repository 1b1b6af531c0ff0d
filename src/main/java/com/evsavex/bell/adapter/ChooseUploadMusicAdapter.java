/*
 * Lists local music files so the user can pick some for upload, and lets each row preview its
 * track. onBindViewHolder fills each row and keeps picks in uploadMap by list position. It
 * compares each row's path with the data source of the one shared IjkMediaPlayer to decide which
 * row shows the seek bar, and that row's bind replaces handler1, which drives the progress loop.
 * playMusic swaps the player's source and rebinds every row. batchDownload filters the picks on a
 * background task, then handler passes them to UploadMusicService and closes the activity.
 */
package com.evsavex.bell.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.UploadMusicService;
import com.evsavex.bell.ui.popupWindow.WaitingPopupWindow;
import com.evsavex.bell.util.FileUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ChooseUploadMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = "ChooseUploadMusicAdapter";
    private Activity activity;
    private List<LocalMusicBean> adList;
    private LayoutInflater layoutInflater;
    /**
     * Message codes: 0 is handled by handler, 1 and 2 by handler1.
     */
    private final int MSG_START_BATCH_DOWNLOAD = 0;//开始批量下载
    private final int MSG_START_PROGRESS = 1;//进度条开始
    private final int MSG_PROGRESSING = 2;//进度条更新
    /**
     * Picks are keyed by adapter position, not by path, so an entry means whatever row sits at
     * that index; setData leaves the map as it is.
     */
    public Map<Integer, LocalMusicBean> uploadMap = new HashMap<>();
    private boolean isSelectAll = false;
    private List<LocalMusicBean> beanList;
    private WaitingPopupWindow waitingPopupWindow;
    private LocalMusicDao localMusicDao;
    //支持上传数量限制
    private int limitNumber;
    /**
     * True while a MSG_PROGRESSING loop is scheduled; it keeps a second loop from starting, and a
     * seek-bar drag clears it to stop the loop.
     */
    private Boolean isProgressing = false;
    private List<ItemViewHolder> mHolders = new ArrayList<>();
    /**
     * One player is shared by all rows; a row counts as the playing one when its path equals
     * getDataSource().
     */
    public IjkMediaPlayer mIjkMediaPlayer;
    /**
     * Stays -1 until a play button is clicked; onPrepared reads it to decide whether to start the
     * progress loop.
     */
    private int clicPlayPosition = -1;
    RecyclerView mRecyclerView;

    public ChooseUploadMusicAdapter(Activity activity, List<LocalMusicBean> adList) {
        super();
        beanList = new ArrayList<>();
        this.activity = activity;
        this.adList = adList;
        layoutInflater = LayoutInflater.from(activity);
        localMusicDao = new LocalMusicDaoImpl(activity);
        mIjkMediaPlayer = new IjkMediaPlayer();
        // Playback starts as soon as prepareAsync finishes, so playMusic never calls start itself.
        mIjkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                mIjkMediaPlayer.start();
                // No play button has been pressed yet, so no row's progress needs tracking.
                if (clicPlayPosition == -1) {
                    return;
                }
                handler1.sendEmptyMessage(MSG_START_PROGRESS);
            }
        });
        mIjkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Returning false reports the error as not handled; nothing else is done here.
                return false;
            }
        });
    }

    public void addrecyclerview(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    /**
     * 设置数据源
     *
     * @param adList
     */
    public void setData(List<LocalMusicBean> adList) {
        // Existing picks stay tied to the same indices in the new list.
        this.adList = adList;
        this.notifyDataSetChanged();
    }

    /**
     * 设置最大选择数量 -1:无限制
     *
     * @param limitNumber
     */
    public void setLimitNumber(int limitNumber) {
        this.limitNumber = limitNumber;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return adList != null ? adList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View handleView = layoutInflater.inflate(R.layout.adapter_choose_upload_music_item, parent,
                false);
        return new ItemViewHolder(handleView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            LocalMusicBean musicBean = adList.get(position);
            File file = new File(musicBean.getPath());
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.position = position;
            mHolders.add(itemViewHolder);
            // Visibility and check state are reset on every bind, so a recycled holder keeps
            // nothing from its previous row.
            itemViewHolder.mBatchCheckBox.setVisibility(View.VISIBLE);
            if (uploadMap.get(position) != null) {
                itemViewHolder.mBatchCheckBox.setChecked(true);
            } else {
                itemViewHolder.mBatchCheckBox.setChecked(false);
            }
            // A path already in UploadMusicService.checkMap hides the box with INVISIBLE, not
            // GONE, so the row keeps its layout.
            if (UploadMusicService.checkMap.get(musicBean.getPath()) != null) {
                itemViewHolder.mBatchCheckBox.setVisibility(View.INVISIBLE);
            }

            boolean isUpload = localMusicDao.isUploadedByPath1(musicBean.getPath());
            String nameText = musicBean.getName();
            String timeText =
                    FileUtil.outSuffix(nameText) + "  (" + TimeUtil.getTime(musicBean.getDuration()) + ")" + (isUpload?"  上传过":"");
            // lastIndexOf finds the time suffix added just above even when the name itself holds
            // parentheses. For a text such as "song  (03:25)  上传过", start is 6 and end is 13, so
            // the grey 11sp span covers "(03:25)" and the uploaded mark runs from 13 to the
            // length, 18.
            int start = timeText.lastIndexOf("(");
            int end = timeText.lastIndexOf(")") + 1;

            SpannableString spannableString = new SpannableString(timeText);
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_999999)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(activity, 11)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Without the uploaded mark, end already equals the text length, so no second span is
            // needed.
            if (isUpload){
                spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.errorText)), end, timeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(activity, 11)), end, timeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            itemViewHolder.mNameTextView.setText(spannableString);
            itemViewHolder.mIvFileType.setVisibility(View.VISIBLE);
            // Matching uses contains on the whole name, not its ending, and the first branch wins,
            // so a name holding both "mp3" and "wav" gets the MP3 icon; unmatched names hide the
            // icon.
            if (nameText.contains("mp3") || nameText.contains("MP3")) {
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_mp3);
            } else if (nameText.contains("wav") || nameText.contains("WAV")) {
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_wav);
            } else if (nameText.contains("aac") || nameText.contains("AAC")) {
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_aac);
            } else if (nameText.contains("m4a") || nameText.contains("M4A")) {
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_m4a);
            } else if (nameText.contains("ogg") || nameText.contains("OGG")) {
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_ogg);
            } else if (nameText.contains("flac") || nameText.contains("FLAC")) {
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_flac);
            } else {
                itemViewHolder.mIvFileType.setVisibility(View.GONE);
            }

            // A missing file drops its database record, but the row is still shown in this bind.
            if (!file.exists()) {
                localMusicDao.deleteThisByPath(musicBean.getPath());
            }

            itemViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        seekBar.setProgress(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops the update loop while the thumb is dragged so the timer does not pull
                    // it back.
                    isProgressing = false;
                    if (handler1 != null) handler1.removeMessages(MSG_PROGRESSING);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // A seek also resumes a paused track, then restarts the loop; progress is in
                    // the player's time unit because the max was set from the player's duration.
                    if (!mIjkMediaPlayer.isPlaying()) {
                        mIjkMediaPlayer.start();
                    }
                    mIjkMediaPlayer.seekTo(seekBar.getProgress());

                    handler1.sendEmptyMessage(MSG_START_PROGRESS);
                }
            });

            // Only the row whose path is loaded in the player shows the seek bar and the pause
            // icon.
            if (musicBean.getPath().equals(mIjkMediaPlayer.getDataSource())) {
                itemViewHolder.llt_seekBar.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.mipmap.notification_pause);
                itemViewHolder.ivPlayFlag.setImageBitmap(bitmap);
                long duration = mIjkMediaPlayer.getDuration();
                // The player reports 0 before preparation ends, so the stored duration is used
                // until a later bind.
                if (duration == 0) {
                    duration = musicBean.getDuration();
                }
                itemViewHolder.seekBar.setMax((int) duration);
                itemViewHolder.totalTimeTv.setText(TimeUtil.getTime((int) duration));
                // Each bind of the playing row replaces handler1 with one that captures that row's
                // holder, so updates go to the latest view for the loaded track. The no-argument
                // Handler uses the calling thread's Looper, here the UI thread.
                handler1 = new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case MSG_START_PROGRESS:
                                // Starts polling only once; later START messages just refresh the
                                // icon.
                                if (!isProgressing) {
                                    isProgressing = true;
                                    sendEmptyMessage(MSG_PROGRESSING);
                                }
                                if (mIjkMediaPlayer.isPlaying()) {
                                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                                            R.mipmap.notification_pause);
                                    itemViewHolder.ivPlayFlag.setImageBitmap(bitmap);
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                                            R.mipmap.notification_play);
                                    itemViewHolder.ivPlayFlag.setImageBitmap(bitmap);
                                }
                                break;
                            case MSG_PROGRESSING:
                                if (isProgressing) {
                                    itemViewHolder.seekBar.setProgress((int) mIjkMediaPlayer.getCurrentPosition());
                                    itemViewHolder.currentTimeTv.setText(TimeUtil.getTime((int) mIjkMediaPlayer.getCurrentPosition()));
                                    // Polls every 500 ms while playing. A pause, the end of the
                                    // track or a finishing activity ends the loop and clears
                                    // isProgressing, so the next START can begin it again.
                                    if (mIjkMediaPlayer.isPlaying() && !activity.isFinishing()) {
                                        handler1.sendEmptyMessageDelayed(MSG_PROGRESSING, 500);
                                    } else {
                                        isProgressing = false;
                                    }
                                }
                                break;
                        }
                    }
                };
                // Replaced on each bind of the playing row, so the icon reset at the end of the
                // track reaches the current holder.
                mIjkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                                R.mipmap.notification_play);
                        itemViewHolder.ivPlayFlag.setImageBitmap(bitmap);
                    }
                });
            } else {
                // Rows not loaded in the player hide the seek bar and show the play icon.
                itemViewHolder.llt_seekBar.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.mipmap.notification_play);
                itemViewHolder.ivPlayFlag.setImageBitmap(bitmap);
            }

            itemViewHolder.fl_play_flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clicPlayPosition = position;
                    // The same track toggles pause and resume; another track goes through
                    // playMusic, whose rebind moves the seek bar to the new row.
                    if (musicBean.getPath().equals(mIjkMediaPlayer.getDataSource())) {
                        if (mIjkMediaPlayer.isPlaying()) {
                            mIjkMediaPlayer.pause();
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                                    R.mipmap.notification_play);
                            itemViewHolder.ivPlayFlag.setImageBitmap(bitmap);
                        } else {
                            mIjkMediaPlayer.start();
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                                    R.mipmap.notification_pause);
                            itemViewHolder.ivPlayFlag.setImageBitmap(bitmap);
                            // handler1 stays null until some row has been bound as the playing
                            // one.
                            if (handler1 != null) {
                                handler1.sendEmptyMessage(MSG_START_PROGRESS);
                            }
                        }
                    } else {
                        playMusic(musicBean.getPath());
                    }

                }
            });

            itemViewHolder.mInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows already uploaded or already in checkMap ignore taps. Tapping the info
                    // area toggles the box by hand, and the cap is checked only when adding.
                    if (!localMusicDao.isUploadedByPath(musicBean.getPath())
                            && UploadMusicService.checkMap.get(musicBean.getPath()) == null) {
                        if (itemViewHolder.mBatchCheckBox.isChecked()) {
                            itemViewHolder.mBatchCheckBox.setChecked(false);
                            uploadMap.remove(position);
                        } else {
                            // With limitNumber 3 and three picks, a fourth tap shows the toast and
                            // nothing changes; -1 skips this check.
                            if (uploadMap != null && limitNumber != -1 && uploadMap.size() >= limitNumber) {
                                TipsUtils.TipsToastShort("最多选择" + limitNumber + "首");
                                return;
                            }
                            itemViewHolder.mBatchCheckBox.setChecked(true);
                            uploadMap.put(position, musicBean);
                        }
                    }
                }
            });
            //批量下载复选框
            itemViewHolder.mBatchCheckBox.setOnClickListener(new View.OnClickListener() {
                // The CheckBox has already toggled itself when this runs, so isChecked is the new
                // state; over the cap the tick is undone.
                @Override
                public void onClick(View view) {
                    if (!localMusicDao.isUploadedByPath(musicBean.getPath())
                            && UploadMusicService.checkMap.get(musicBean.getPath()) == null) {
                        if (itemViewHolder.mBatchCheckBox.isChecked()) {
                            if (uploadMap != null && limitNumber != -1 && uploadMap.size() >= limitNumber) {
                                TipsUtils.TipsToastShort("最多选择" + limitNumber + "首");
                                itemViewHolder.mBatchCheckBox.setChecked(false);
                                return;
                            }
                            uploadMap.put(position, musicBean);
                        } else {
                            uploadMap.remove(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * 批量下载
     */
    public void batchDownload() {
        // The popup stays up until handler dismisses it on MSG_START_BATCH_DOWNLOAD.
        waitingPopupWindow = new WaitingPopupWindow(activity);
        waitingPopupWindow.show();
        // Runs on a background task because each pick needs database and file checks.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                // Walks indices 0 to size-1 of adList, so picks stored past the end of the current
                // list are skipped. Each pick is checked again against the database, checkMap and
                // the file system before it goes into beanList.
                for (int i = 0; i < adList.size(); i++) {
                    if (uploadMap.get(i) != null) {
                        File file = new File(uploadMap.get(i).getPath());
                        if (!localMusicDao.isUploadedByPath(file.getPath()) && UploadMusicService.checkMap.get(file.getPath()) == null) {
                            if (file.exists()) {
                                beanList.add(uploadMap.get(i));
                            }
                        }
                    }
                }
                // After a 100 ms delay the result goes to handler, whose handleMessage runs on the
                // Looper it was created on.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MSG_START_BATCH_DOWNLOAD);
                    }
                }, 100);
            }
        });
    }

    /**
     * 全选/反选
     *
     * @param selectAll
     * @param selectAllCheckBox
     */
    public void selectAll(TextView selectAll, CheckBox selectAllCheckBox) {
        if (isSelectAll) {
            // Deselecting clears every pick, including ones made row by row.
            uploadMap.clear();
            isSelectAll = false;
            selectAll.setText("全选");
            selectAllCheckBox.setChecked(false);
        } else {
            for (int i = 0; i < adList.size(); i++) {
                LocalMusicBean musicBean = adList.get(i);
                // With a cap, only rows not uploaded and not in checkMap are added, in list order,
                // until the cap is reached; a limit of 3 over five eligible rows picks the first
                // three. Without a cap every row is added, and batchDownload drops the ineligible
                // ones later.
                if (limitNumber != -1) {
                    if (!localMusicDao.isUploadedByPath(musicBean.getPath()) && UploadMusicService.checkMap.get(musicBean.getPath()) == null && uploadMap.size() < limitNumber) {
                        uploadMap.put(i, musicBean);
                    }
                } else {
                    uploadMap.put(i, musicBean);
                }

            }
            isSelectAll = true;
            selectAll.setText("反选");
            selectAllCheckBox.setChecked(true);
        }
        // Rebinds all rows so the boxes reflect the new picks.
        notifyDataSetChanged();
    }

    /**
     * 当前页选择
     *
     * @param firstVisiblePosition
     * @param lastVisiblePosition
     */
    public void chooseThisPage(int firstVisiblePosition, int lastVisiblePosition) {
        LogUtils.LogI(TAG, "first:" + firstVisiblePosition + "  last:" + lastVisiblePosition);
        // Both bounds are inclusive and must be valid indices of adList. Picks are added to the
        // existing ones, not put in their place, under the same cap and eligibility rules as
        // selectAll.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            LocalMusicBean musicBean = adList.get(i);
            if (limitNumber != -1) {
                if (!localMusicDao.isUploadedByPath(musicBean.getPath()) && UploadMusicService.checkMap.get(musicBean.getPath()) == null && uploadMap.size() < limitNumber) {
                    uploadMap.put(i, musicBean);
                }
            } else {
                uploadMap.put(i, musicBean);
            }
        }
        notifyDataSetChanged();
    }


    public void playMusic(String path) {
        // If BellPlayMusicService reports playback, it is sent a PLAY_PAUSE action before the
        // preview starts. From Android 8.0, startForegroundService is used because startService is
        // restricted for background starts there.
        if (BellPlayMusicService.playingFlag) {
            Intent intent1 = new Intent(activity, BellPlayMusicService.class);
            intent1.setAction("PLAY_PAUSE");
            //判断是安卓8.0吗
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent1);
            } else {
                activity.startService(intent1);
            }
        }
        try {
            // reset lets setDataSource take a new path; prepareAsync returns at once, and
            // onPrepared starts playback.
            mIjkMediaPlayer.reset();
            mIjkMediaPlayer.setDataSource(path);
            mIjkMediaPlayer.prepareAsync();
            // Rebinding shows the seek bar on the new track's row and hides it on the previous
            // row.
            notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the rows are still rebound so they match the reset player, and a toast
            // reports it.
            notifyDataSetChanged();
            TipsUtils.TipsToastShort("播放失败");
        }
    }

    /**
     * Created during construction, so it uses the constructing thread's Looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //开始批量下载
                case MSG_START_BATCH_DOWNLOAD:
                    //关闭加载框
                    waitingPopupWindow.dismiss();
                    Intent intent1 = new Intent(activity, UploadMusicService.class);
                    intent1.setAction("ADD_BEAN_LIST");
                    // beanList is an ArrayList, which is Serializable, so the cast holds for the
                    // extra.
                    intent1.putExtra("isMusicBeanList", (Serializable) beanList);
                    activity.startService(intent1);
                    // Picks are cleared and the screen closed once the service has been given the
                    // list.
                    uploadMap.clear();
                    activity.finish();
                    break;
            }
        }
    };
    /**
     * Set only while binding the row loaded in the player; null until then.
     */
    public Handler handler1;

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private CheckBox mBatchCheckBox;
        private ImageView mIvFileType;
        private TextView mNameTextView;
        private LinearLayout mInfoLinearLayout;
        private ImageView ivPlayFlag;
        private AppCompatSeekBar seekBar;
        private TextView currentTimeTv;
        private TextView totalTimeTv;
        private FrameLayout fl_play_flag;
        /**
         * Set on each bind; the click listeners use the bind's captured position instead.
         */
        private int position;
        private LinearLayout llt_seekBar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mBatchCheckBox = itemView.findViewById(R.id.batchCheckBox);
            mNameTextView = itemView.findViewById(R.id.nameTextView);
            mInfoLinearLayout = itemView.findViewById(R.id.infoLinearLayout);
            ivPlayFlag = itemView.findViewById(R.id.iv_play_flag);
            fl_play_flag = itemView.findViewById(R.id.fl_play_flag);
            seekBar = itemView.findViewById(R.id.seekBar);
            currentTimeTv = itemView.findViewById(R.id.currentTimeTv);
            totalTimeTv = itemView.findViewById(R.id.totalTimeTv);
            llt_seekBar = itemView.findViewById(R.id.llt_seekBar);
            mIvFileType = itemView.findViewById(R.id.iv_file_type);
        }
    }

    /**
     * Turns off change animations so rows do not flash on the frequent notifyDataSetChanged
     * rebinds; the cast requires the list's animator to be a SimpleItemAnimator.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
