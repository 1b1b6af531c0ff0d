/*
 * Binds one related-video row: setData stores the song and context, and a tap opens either that
 * video's detail page or the uploader's home page.
 */
package com.evsavex.bell.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.PlayVideoDetailActivity;

public class VideoDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView iv_thumb;
    public ImageView iv_head;
    public TextView tv_name;
    public TextView tv_plays;
    public TextView tv_video_name;
    public Context context;
    private MusicBean musicBean;

    /**
     * The whole row, found by rl_video_detail, opens the video, while the avatar and name are
     * registered separately to open the profile instead.
     */
    public VideoDetailHolder(@NonNull View itemView) {
        super(itemView);
        tv_video_name = itemView.findViewById(R.id.tv_video_name);
        iv_thumb = itemView.findViewById(R.id.iv_thumb);
        iv_head = itemView.findViewById(R.id.iv_head);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_plays = itemView.findViewById(R.id.tv_plays);
        itemView.findViewById(R.id.rl_video_detail).setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
    }

    public void setData(MusicBean mb, Context context) {
        this.musicBean = mb;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until setData has supplied both a song and a context.
        if (musicBean == null || context == null) return;
        switch (v.getId()) {
            case R.id.rl_video_detail:
                // The bean is read when the tap happens, so calling setData on a recycled holder
                // is enough to point the row at a new video.
                PlayVideoDetailActivity.startActivity(context, musicBean);
                break;
            case R.id.iv_head:
            case R.id.tv_name:
                CelebrityHomeActivity.startActivity(context, musicBean.getUserId());
                break;
        }
    }
}
