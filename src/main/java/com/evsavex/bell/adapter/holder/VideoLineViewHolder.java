/*
 * Binds one item into a list row that embeds a video player, and routes the row's clicks to
 * detail, profile, like, comment and share actions. updateVideoLineData fills in the player,
 * poster, avatar, texts and like state, and it may start playback for one chosen row. It also
 * stores the item, position, activity and adapter that onClick reads. Like and share pass this
 * holder back to the adapter before asking it to act. The comment popup is opened with the song id
 * and count only.
 */
package com.evsavex.bell.adapter.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MusicListRecAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.PlayVideoDetailActivity;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.widget.CustomJzvdStd;
import com.bumptech.glide.Glide;

public class VideoLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CustomJzvdStd mVvVideo;
    public TextView tv_name;
    public TextView tv_content;
    public ImageView iv_head_image;
    public TextView tv_video_like;
    public TextView tv_video_cmt;
    public MusicBean musicBean;
    private int position;
    private MusicListRecAdapter adapter;
    private FragmentActivity activity;
    /**
     * Player height from the inflated layout, read once before any bind overwrites it, so rows
     * without a thumbnail height can fall back to it.
     */
    private final int defaultVideoHeight;

    public VideoLineViewHolder(View itemView) {
        super(itemView);
        mVvVideo = itemView.findViewById(R.id.vv_video);
        defaultVideoHeight = mVvVideo.getLayoutParams().height;
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_content = itemView.findViewById(R.id.tv_content);
        iv_head_image = itemView.findViewById(R.id.iv_head_image);
        tv_video_like = itemView.findViewById(R.id.tv_video_like);
        tv_video_cmt = itemView.findViewById(R.id.tv_video_cmt);

        iv_head_image.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_video_like.setOnClickListener(this);
        tv_video_cmt.setOnClickListener(this);
        itemView.findViewById(R.id.tv_video_share).setOnClickListener(this);

        // The whole row is clickable as well and opens the detail screen; taps on child views that
        // have their own listener go to those cases instead.
        itemView.findViewById(R.id.rl_video_line_all).setOnClickListener(this);
    }

    /**
     * 更新数据
     */
    public void updateVideoLineData(MusicBean musicBean, FragmentActivity activity,
                                    int position, MusicListRecAdapter adapter, LikeDao likeDao, int dbInsertModel) {
        this.musicBean = musicBean;
        this.activity = activity;
        this.position = position;
        this.adapter = adapter;

        // The cast requires the player's parent to be a RelativeLayout. The height is the raw
        // thumbnail height, not scaled to the row width; an unknown size keeps the layout height.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVvVideo.getLayoutParams();
        lp.height = musicBean.getThumbHeight() > 0 ? musicBean.getThumbHeight() : defaultVideoHeight;
        mVvVideo.setLayoutParams(lp);
        // FIT_CENTER shows the whole poster inside the player box without cropping.
        mVvVideo.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Glide.with(activity)
                .load(MyOkHttpUtils.VIDEO_DOMAIN + musicBean.getVideothumb())
                .into(mVvVideo.posterImageView);
        // The player gets the video URL and an empty title on every bind.
        mVvVideo.setUp(MyOkHttpUtils.VIDEO_DOMAIN + musicBean.getVideourl(), "");

        // At most one row autoplays: with dbInsertModel 2 it is the row at position 1, otherwise
        // the row at position 0. Every other row only sets up the player.
        if (dbInsertModel == 2 && position == 1) {
            mVvVideo.startVideoAfterPreloading();
        } else if (dbInsertModel != 2 && position == 0) {
            mVvVideo.startVideoAfterPreloading();
        }

        // The avatar is loaded with a "-min" suffix appended to the image path and shows grey
        // while loading or on error.
        Glide.with(activity).load(MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar() + "-min")
                .error(R.color.color_EEEEEE)
                .placeholder(R.color.color_EEEEEE)
                .into(iv_head_image);

        tv_name.setText(musicBean.getNickname());
        tv_content.setText(musicBean.getAudioName());

        // A zero count shows a text label instead of a number; any other count is formatted by
        // IntChangeToKB.
        if (musicBean.getLoveTimes() != 0) {
            tv_video_like.setText(IntChangeToKB.rqConvert(musicBean.getLoveTimes()));
        } else {
            tv_video_like.setText("喜欢");
        }

        // The selected icon is shown only when a user is logged in and likeDao reports this user
        // and song as liked. Otherwise the plain icon is set, which also resets a recycled row.
        if (MyApplication.userBean != null && likeDao.isLike(MyApplication.userBean.getId(), this.musicBean.getSongId())) {
            tv_video_like.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.video_line_like_sel), null, null, null);
        } else {
            tv_video_like.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.video_line_like), null, null, null);
        }
        tv_video_cmt.setText(musicBean.getCmtcountsStr());
    }


    @Override
    public void onClick(View v) {
        // Taps before the first bind are ignored.
        if (activity == null || musicBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_video_line_all:
                PlayVideoDetailActivity.startActivity(activity, musicBean);
                break;
            case R.id.iv_head_image:
            case R.id.tv_name:
                Intent intent1 = new Intent(activity, CelebrityHomeActivity.class);
                intent1.putExtra("celebrityId", musicBean.getUserId());
                activity.startActivity(intent1);
                break;
            case R.id.tv_video_like:
                if (adapter != null) {
                    // Registering this holder first gives the adapter a reference to this row for
                    // the like operation at this position.
                    adapter.setVideoLineViewHolder(this);
                    adapter.openLikeOperation(position, musicBean.getSongId());
                }
                break;
            case R.id.tv_video_cmt:
                if (adapter != null) {
                    // The popup gets the raw comment count, not the formatted string shown in the
                    // row.
                    adapter.openCmtPopupWindow(musicBean.getSongId(), musicBean.getCmtcounts());
                }
                break;
            case R.id.tv_video_share:
                if (adapter != null) {
                    // As with like, the holder is registered with the adapter before the share
                    // popup opens.
                    adapter.setVideoLineViewHolder(this);
                    adapter.openShareMusicPopupWindow(position, musicBean);
                }
                break;
        }
    }
}
