/*
 * Wraps an ijkplayer instance that plays a video into a given SurfaceView. setVideoPath sizes the
 * surface, stores the path and calls load. load builds a fresh player through createPlayer, sets
 * the data source and display, and starts asynchronous preparation; because start-on-prepared is
 * set, playback begins once preparation completes. createPlayer attaches the listener only if one
 * is already set, so setListener must be called before setVideoPath for callbacks to arrive. The
 * remaining methods forward to the current player, and when there is none they do nothing or
 * return false or 0.
 */
package com.evsavex.bell.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.evsavex.bell.R;
import com.evsavex.bell.widget.VideoPlayerListener;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerIJKUtil {

    private IMediaPlayer mMediaPlayer = null;
    private SurfaceView surfaceView;
    private String mPath = "";
    private Context mContext;


    public void setVideoPath(String path, SurfaceView surfaceView, Context context) {
        this.surfaceView = surfaceView;
        // Full width and a fixed height of 600 pixels, centred in a FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600, Gravity.CENTER);
        this.surfaceView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        surfaceView.setLayoutParams(params);
        // Every call reloads, so a new path always starts on a fresh player.
        if (TextUtils.equals("", this.mPath)) {
            mPath = path;
            load();
        } else {
            mPath = path;
            load();
        }
    }

    private void load() {
        createPlayer();
        try {
            // If setDataSource fails, the error is reported to the listener and prepareAsync is
            // skipped.
            mMediaPlayer.setDataSource(mPath);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
            }
            return;
        }

        // The display is attached before preparation begins, so decoded frames go to surfaceView.
        mMediaPlayer.setDisplay(surfaceView.getHolder());
        mMediaPlayer.prepareAsync();

    }

    private void createPlayer() {
        // Stops and releases any previous player, so only one native player is alive at a time.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
        }
        IjkMediaPlayer mIjkMediaPlayer;
        mIjkMediaPlayer = new IjkMediaPlayer();
        //清除dns缓存 开启重连
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        // Starts playback automatically once prepareAsync completes, so the first play needs no
        // start() call.
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

        //硬解码
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        // Seeks land on the requested position rather than the nearest keyframe.
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        // Lets the player drop video frames when decoding falls behind.
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        // Caps the bytes read while probing the stream format, which shortens startup.
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 20480);
        mMediaPlayer = mIjkMediaPlayer;
        // One VideoPlayerListener receives every event type; when it is null, no listeners are
        // attached.
        if (listener != null) {

            mMediaPlayer.setOnPreparedListener(listener);
            mMediaPlayer.setOnInfoListener(listener);
            mMediaPlayer.setOnSeekCompleteListener(listener);
            mMediaPlayer.setOnBufferingUpdateListener(listener);
            mMediaPlayer.setOnErrorListener(listener);
            mMediaPlayer.setOnTimedTextListener(listener);
            mMediaPlayer.setOnVideoSizeChangedListener(listener);
            mMediaPlayer.setOnCompletionListener(listener);
        }
    }

    private VideoPlayerListener listener;
    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Resets and releases the native player and clears the reference, so later calls do nothing
     * until setVideoPath creates a new one.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Milliseconds as reported by the player; 0 when no player exists.
     */
    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(long time) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(time);
        }
    }


}
