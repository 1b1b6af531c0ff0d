package com.evsavex.bell.widget;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * ijk播放器的全部监听
 * <p>
 * One object for all eight player listeners, so VideoPlayerIJKUtil can attach them in one go.
 */
public abstract class VideoPlayerListener implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener {
}
