package com.evsavex.bell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.TimeUtil;

import cn.jzvd.JzvdStd;

/**
 * 自定义饺子播放器
 * <p>
 * Adds to JzvdStd: optional endless repeat, a public play/pause toggle and seek for an outside
 * seek bar, and, once bound to the play page, progress reports into that page's seek bar and time
 * labels (the page's own polling only covers audio).
 */
public class CustomJzvdStd extends JzvdStd {

    //绑定的播放页，为空时不回传进度
    private PlayMusicActivity activity;
    //播放完成后是否重新播放
    private boolean repeatPlay = false;

    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(PlayMusicActivity activity) {
        this.activity = activity;
    }

    public void setRepeatPlay(boolean repeatPlay) {
        this.repeatPlay = repeatPlay;
    }

    /**
     * 当前播放状态，取值见 Jzvd.STATE_*（如 6 为暂停）
     */
    public int getState() {
        return state;
    }

    /**
     * 播放/暂停切换，同点击播放按钮
     */
    public void customClickStart() {
        clickStart();
    }

    /**
     * 按外部进度条的位置跳转，进度条按总时长的比例换算
     */
    public void setSeek(SeekBar seekBar) {
        if (mediaInterface == null || seekBar.getMax() <= 0) {
            return;
        }
        if (state != STATE_PLAYING && state != STATE_PAUSE) {
            return;
        }
        long duration = getDuration();
        long time = duration * seekBar.getProgress() / seekBar.getMax();
        mediaInterface.seekTo(time);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (activity == null || BellUtil.isDestroy(activity) || activity.mSeekBar == null) {
            return;
        }
        // Left alone while the user drags the thumb.
        if (activity.mSeekBar.isPressed()) {
            return;
        }
        activity.mSeekBar.setMax((int) duration);
        activity.mSeekBar.setProgress((int) position);
        if (activity.currentTimeTv != null) {
            activity.currentTimeTv.setText(TimeUtil.getTime((int) position));
        }
        if (activity.mTotalTimeTv != null) {
            activity.mTotalTimeTv.setText(TimeUtil.getTime((int) duration));
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (repeatPlay) {
            startVideo();
        }
    }
}
