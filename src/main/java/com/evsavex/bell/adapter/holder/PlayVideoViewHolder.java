/*
 * Binds one full-screen video page: setData stores the song, activity and adapter, then
 * updateVideoInfo loads the thumbnail, sets up the player and starts playback. Taps on the avatar,
 * names, follow, like, more and voice views are forwarded to the hosting PlayVideoActivity, and
 * the comment tap to PlayMVAdapter. The player gets this holder as its CustomCallBack, so a player
 * gesture also leads to a like. setData must run before updateVideoInfo, which uses activity and
 * musicBean without checking them.
 */
package com.evsavex.bell.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PlayMVAdapter;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.CustomCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.ui.activity.PlayVideoActivity;
import com.evsavex.bell.widget.JCVideoPlayerStandardMe;
import com.bumptech.glide.Glide;

/**
 * 视频播放界面
 */
public class PlayVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CustomCallBack {

    public MusicBean musicBean;
    public JCVideoPlayerStandardMe mVvVideo;
    public ImageView mIvVideoHead;
    public TextView mTvVideoUserName;
    public TextView mTvVideoAtt;
    public TextView mTvVideoUserName2;
    public TextView mTvVideoDescribe;
    public ImageView likeImageView;
    public TextView mTvLikeNumber;
    public ImageView mIvVideoVoice;
    public TextView mTvCmtCount;
    private PlayVideoActivity activity;
    private PlayMVAdapter adapter;

    /**
     * Looks up the child views once and sends all eight tappable views to this holder's onClick;
     * the like, comment and more rows get a listener but no field.
     */
    public PlayVideoViewHolder(View itemView) {
        super(itemView);
        mVvVideo = itemView.findViewById(R.id.vv_video);
        mIvVideoHead = itemView.findViewById(R.id.iv_video_head);
        mTvVideoUserName = itemView.findViewById(R.id.tv_video_username);
        mTvVideoAtt = itemView.findViewById(R.id.tv_video_att);
        mTvVideoUserName2 = itemView.findViewById(R.id.tv_video_username2);
        mTvVideoDescribe = itemView.findViewById(R.id.tv_video_describe);
        itemView.findViewById(R.id.llt_like).setOnClickListener(this);
        itemView.findViewById(R.id.llt_cmt).setOnClickListener(this);
        itemView.findViewById(R.id.llt_more).setOnClickListener(this);
        likeImageView = itemView.findViewById(R.id.likeImageView);
        mTvLikeNumber = itemView.findViewById(R.id.tv_like_number);
        mIvVideoVoice = itemView.findViewById(R.id.iv_video_voice);
        mTvCmtCount = itemView.findViewById(R.id.tv_cmt_count);
        mIvVideoVoice.setOnClickListener(this);
        mIvVideoHead.setOnClickListener(this);
        mTvVideoUserName.setOnClickListener(this);
        mTvVideoUserName2.setOnClickListener(this);
        mTvVideoAtt.setOnClickListener(this);

    }

    /**
     * Only records references; nothing is drawn or played until updateVideoInfo runs.
     */
    public void setData(MusicBean mb, int position, PlayVideoActivity activity, PlayMVAdapter adapter) {
        this.musicBean = mb;
        this.activity = activity;
        this.adapter = adapter;
    }

    public void updateVideoInfo() {
        // Registered before playback starts, so player callbacks reach this holder for the song it
        // now shows.
        mVvVideo.setCustomCallBack(this);
        Glide.with(activity).load(MyOkHttpUtils.VIDEO_DOMAIN + musicBean.getVideothumb()).into(mVvVideo.thumbImageView);
        // Both the thumbnail and the stream URL are built by putting VIDEO_DOMAIN in front of the
        // song's stored paths.
        mVvVideo.setUp(MyOkHttpUtils.VIDEO_DOMAIN + musicBean.getVideourl(), 2, "");
        mVvVideo.startVideo();
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before setData has bound a song and an activity are dropped.
        if (musicBean == null || activity == null) return;
        switch (v.getId()) {
            case R.id.iv_video_voice://静音切换
                // The result of updateMuteFlag picks the icon: true shows the voice icon and false
                // the mute icon, so the icon follows the state the activity reports.
                if (activity.updateMuteFlag(2)) {
                    mIvVideoVoice.setImageResource(R.mipmap.ic_video_voice);
                } else {
                    mIvVideoVoice.setImageResource(R.mipmap.ic_video_mute);
                }
                break;
            case R.id.iv_video_head://头像点击
            case R.id.tv_video_username://歌手名点击
            case R.id.tv_video_username2://歌手名点击
                // The avatar and both name views share one action, and the holder itself is passed
                // along with the user id.
                activity.clickToHome(musicBean.getUserId(), this);
                break;
            case R.id.llt_like://点赞
                activity.clickLike(musicBean.getSongId(), likeImageView);
                break;
            case R.id.llt_cmt://评论
                // The comment popup needs the adapter, so the tap is ignored when none was bound;
                // the song's comment count goes with its id.
                if (adapter != null)
                    adapter.openCmtPopupWindow(musicBean.getSongId(), musicBean.getCmtcounts());
                break;
            case R.id.llt_more://更多
                activity.clickMore(musicBean, likeImageView);
                break;
            case R.id.tv_video_att://关注按钮
                activity.clickAtt(musicBean.getUserId(), this);
                break;
        }
    }

    @Override
    public void onClickCustomCallBack(String userId) {
        if (activity == null || musicBean == null || likeImageView == null)
            return;
        activity.clickLike(musicBean.getSongId(), likeImageView);
    }
}
