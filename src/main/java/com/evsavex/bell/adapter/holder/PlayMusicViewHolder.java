/*
 * Holds one page of the music player: a video view, a background, a shadow and a tappable page
 * image. setData has to run before setVideoInfo or any tap, since both read the MusicBean and
 * PlayMusicActivity it stores. setVideoInfo prepares looped playback of the bean's video with its
 * thumbnail as the poster and starts preloading. A tap on mIvPlayPageImg opens
 * CelebrityHomeActivity for the bean's user when that user id isn't zero.
 */
package com.evsavex.bell.adapter.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.widget.CustomJzvdStd;
import com.evsavex.bell.widget.PlayAnimation;
import com.bumptech.glide.Glide;

public class PlayMusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView tv_number;
    public ImageView mIvMusicBg;
    public CustomJzvdStd mVvVideo;
    public View mViewMusicShadow;
    public ImageView mIvPlayPageImg;
    public CardView mCvRotatingImg;
    private PlayMusicActivity activity;
    private MusicBean mb;
    public PlayAnimation playAnimation;

    public PlayMusicViewHolder(View itemView) {
        super(itemView);
        tv_number = itemView.findViewById(R.id.tv_number);
        mIvMusicBg = itemView.findViewById(R.id.iv_music_bg);
        mVvVideo = itemView.findViewById(R.id.vv_video);
        mViewMusicShadow = itemView.findViewById(R.id.view_music_shadow);

        mIvPlayPageImg = itemView.findViewById(R.id.iv_play_page_img);
        mCvRotatingImg = itemView.findViewById(R.id.cv_rotating_img);
        mIvPlayPageImg.setOnClickListener(this);

    }

    public void setData(MusicBean mb, PlayMusicActivity activity) {
        this.mb = mb;
        this.activity = activity;
    }

    /**
     * Reads mb and activity, so a call before setData throws NullPointerException on mb. The
     * poster and the stream URLs are both VIDEO_DOMAIN followed by the bean's stored path.
     */
    public void setVideoInfo() {
        mVvVideo.setActivity(activity);
        mVvVideo.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(MyOkHttpUtils.VIDEO_DOMAIN + mb.getVideothumb()).into(mVvVideo.posterImageView);
        mVvVideo.setRepeatPlay(true);
        mVvVideo.setUp(MyOkHttpUtils.VIDEO_DOMAIN + mb.getVideourl(), "");
        mVvVideo.startPreloading();
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped once BellUtil.isDestroy reports the activity gone, so no intent is
        // started from it.
        if (BellUtil.isDestroy(activity)) {
            return;
        }

        if (v == mIvPlayPageImg) {
            // A user id of 0 is treated as no user, so the tap does nothing. Otherwise the id is
            // sent under the extra key "celebrityId".
            if (mb != null && mb.getUserId() != 0) {
                Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                intent.putExtra("celebrityId", mb.getUserId());
                activity.startActivity(intent);
            }
        }
    }
}
