package com.evsavex.bell.ui.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.EditMusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.EditMusicDao;
import com.evsavex.bell.dao.impl.EditMusicDaoImpl;
import com.evsavex.bell.ui.popupWindow.EditorSavePopupWindow;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 铃声剪辑
 * <p>
 * Opened with an EDIT intent whose data is the path of a local audio file. The user picks a start
 * and an end on two seek bars (milliseconds of the file's duration), can listen to that range,
 * and saves it under a name: the byte range of the file proportional to start and end is written
 * to AppConstants.CLIP_PATH(), recorded in tb_editMusic, the DIY list is told to refresh, and the
 * editor answers result 1001 so the picker closes too.
 */
@ContentView(R.layout.activity_ringtone_editor)
public class RingtoneEditorActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    //保存成功的结果码，选择页据此一并关闭
    public static final int RESULT_SAVED = 1001;
    //剪辑最短时长
    private static final int MIN_CLIP_TIME = 1000;
    private static final int MSG_SAVE_NAME = 1;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ac_ringtone_editor_tv_name)
    private TextView mNameTextView;
    @ViewInject(R.id.ac_ringtone_editor_tv_duration)
    private TextView mDurationTextView;
    @ViewInject(R.id.ac_ringtone_editor_tv_start)
    private TextView mStartTextView;
    @ViewInject(R.id.ac_ringtone_editor_sb_start)
    private SeekBar mStartSeekBar;
    @ViewInject(R.id.ac_ringtone_editor_tv_end)
    private TextView mEndTextView;
    @ViewInject(R.id.ac_ringtone_editor_sb_end)
    private SeekBar mEndSeekBar;
    @ViewInject(R.id.ac_ringtone_editor_tv_clip)
    private TextView mClipTextView;
    @ViewInject(R.id.ac_ringtone_editor_tv_play)
    private TextView mPlayTextView;

    //原文件路径
    private String path;
    //原文件名（不含后缀）
    private String name;
    //原文件时长，毫秒
    private int duration;
    private MediaPlayer mediaPlayer;
    private boolean isPlaying = false;
    private boolean isSaving = false;
    private EditorSavePopupWindow mEditorSavePopupWindow;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_SAVE_NAME) {
                save((String) msg.obj);
            }
        }
    };

    /**
     * Stops the preview when it reaches the end mark.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying || mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.getCurrentPosition() >= mEndSeekBar.getProgress() || !mediaPlayer.isPlaying()) {
                stopPlay();
                return;
            }
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    private void init() {
        path = getPathFromIntent(getIntent());
        if (StringUtil.isEmpty(path) || !new File(path).exists()) {
            TipsUtils.TipsToastShort("文件不存在");
            finish();
            return;
        }
        name = StringUtil.separationSuffix(new File(path).getName());
        duration = readDuration(path);
        if (duration <= MIN_CLIP_TIME) {
            TipsUtils.TipsToastShort("无法剪辑该文件");
            finish();
            return;
        }

        mNameTextView.setText(name);
        mDurationTextView.setText("总时长 " + TimeUtil.getTime(duration));
        mStartSeekBar.setMax(duration);
        mEndSeekBar.setMax(duration);
        mStartSeekBar.setProgress(0);
        mEndSeekBar.setProgress(duration);
        mStartSeekBar.setOnSeekBarChangeListener(this);
        mEndSeekBar.setOnSeekBarChangeListener(this);
        updateTimeText();
    }

    /**
     * The data is normally a bare file path; a file:// URI also works.
     */
    private String getPathFromIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /**
     * 读取音频时长，读不到时用MediaPlayer再试
     */
    private int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!StringUtil.isEmpty(value)) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            player.release();
        }
        return 0;
    }

    private void updateTimeText() {
        int start = mStartSeekBar.getProgress();
        int end = mEndSeekBar.getProgress();
        mStartTextView.setText("开始 " + TimeUtil.getTime(start));
        mEndTextView.setText("结束 " + TimeUtil.getTime(end));
        mClipTextView.setText("剪辑时长 " + TimeUtil.getTime(end - start));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps start at least MIN_CLIP_TIME before end, pushing the other mark when needed.
        if (seekBar == mStartSeekBar && progress > duration - MIN_CLIP_TIME) {
            mStartSeekBar.setProgress(duration - MIN_CLIP_TIME);
            return;
        }
        if (seekBar == mEndSeekBar && progress < MIN_CLIP_TIME) {
            mEndSeekBar.setProgress(MIN_CLIP_TIME);
            return;
        }
        if (seekBar == mStartSeekBar && mEndSeekBar.getProgress() - progress < MIN_CLIP_TIME) {
            mEndSeekBar.setProgress(progress + MIN_CLIP_TIME);
        } else if (seekBar == mEndSeekBar && progress - mStartSeekBar.getProgress() < MIN_CLIP_TIME) {
            mStartSeekBar.setProgress(progress - MIN_CLIP_TIME);
        }
        updateTimeText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        stopPlay();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    //试听
    @Event(value = R.id.ac_ringtone_editor_tv_play, type = View.OnClickListener.class)
    private void clickPlay(View view) {
        if (isPlaying) {
            stopPlay();
        } else {
            startPlay();
        }
    }

    private void startPlay() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(mStartSeekBar.getProgress());
            mediaPlayer.start();
            isPlaying = true;
            mPlayTextView.setText("停止");
            mHandler.post(mProgressRunnable);
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            TipsUtils.TipsToastShort("播放失败");
            stopPlay();
        }
    }

    private void stopPlay() {
        isPlaying = false;
        mHandler.removeCallbacks(mProgressRunnable);
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException ignored) {
            }
        }
        if (mPlayTextView != null) {
            mPlayTextView.setText("试听");
        }
    }

    //保存：先输入名字
    @Event(value = R.id.ac_ringtone_editor_tv_save, type = View.OnClickListener.class)
    private void clickSave(View view) {
        if (isSaving) {
            return;
        }
        stopPlay();
        if (mEditorSavePopupWindow == null) {
            mEditorSavePopupWindow = new EditorSavePopupWindow(this);
        }
        // The popup sends the typed name back through this message.
        mEditorSavePopupWindow.show(name, Message.obtain(mHandler, MSG_SAVE_NAME));
    }

    /**
     * 写出剪辑文件并记录到剪辑列表
     */
    private void save(String clipName) {
        if (isSaving) {
            return;
        }
        if (StringUtil.isEmpty(clipName) || StringUtil.isEmpty(clipName.trim())) {
            clipName = name;
        }
        // Characters that cannot appear in a file name are replaced.
        clipName = clipName.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        String suffix = new File(path).getName().substring(name.length());
        File dir = new File(AppConstants.CLIP_PATH());
        File outFile = new File(dir, clipName + suffix);
        if (outFile.exists()) {
            outFile = new File(dir, clipName + "_" + System.currentTimeMillis() + suffix);
        }

        final int start = mStartSeekBar.getProgress();
        final int end = mEndSeekBar.getProgress();
        final File target = outFile;
        final String savedName = clipName;
        isSaving = true;
        x.task().run(new Runnable() {
            @Override
            public void run() {
                final boolean success = writeClip(new File(path), target, start, end);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSaving = false;
                        if (isFinishing()) {
                            return;
                        }
                        if (!success) {
                            TipsUtils.TipsToastShort("保存失败");
                            return;
                        }
                        EditMusicBean editMusicBean = new EditMusicBean();
                        editMusicBean.setName(savedName);
                        editMusicBean.setDuration(end - start);
                        editMusicBean.setPath(target.getAbsolutePath());
                        editMusicBean.setTime(TimeUtil.timeFormat(System.currentTimeMillis()));
                        EditMusicDao editMusicDao = new EditMusicDaoImpl(RingtoneEditorActivity.this);
                        editMusicDao.insertThisMusic(editMusicBean);
                        sendBroadcast(new Intent("BC_UPDATE_DIY_LIST"));
                        TipsUtils.TipsToastShort("保存成功");
                        setResult(RESULT_SAVED);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Copies the bytes of source between start/duration and end/duration of its length into
     * target (of a WAV's samples, under its header). A partial file is deleted on failure.
     */
    private boolean writeClip(File source, File target, int start, int end) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        long length = source.length();
        long from = length * start / duration;
        long to = length * end / duration;
        RandomAccessFile in = null;
        FileOutputStream out = null;
        try {
            in = new RandomAccessFile(source, "r");
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            // A WAV keeps its 44-byte header, with the clip's sizes, and whole samples of its data.
            if (length > 44 && in.read(buffer, 0, 44) == 44 && "RIFF".equals(new String(buffer, 0, 4, "US-ASCII"))
                    && "data".equals(new String(buffer, 36, 4, "US-ASCII"))) {
                ByteBuffer header = ByteBuffer.wrap(buffer, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
                int block = Math.max(1, header.getShort(32));
                from = 44 + (length - 44) * start / duration / block * block;
                to = 44 + (length - 44) * end / duration / block * block;
                header.putInt(4, (int) (36 + to - from)).putInt(40, (int) (to - from));
                out.write(buffer, 0, 44);
            }
            in.seek(from);
            long left = to - from;
            while (left > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
