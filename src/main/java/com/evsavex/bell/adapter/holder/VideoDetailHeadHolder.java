/*
 * Binds the header of a video detail list: setData stores the adapter, song, context and three
 * presenters, and onClick turns taps into actions. The avatar and name open the uploader's home
 * page, while follow, like and share go through the presenters or the adapter. Follow and like
 * first check login, using a shared-preferences flag plus MyApplication.userBean, and open
 * LoginActivity if the user is not logged in. The like icon's view tag decides whether a tap adds
 * or removes a like.
 */
package com.evsavex.bell.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PlayVideoDetailAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.util.SPUtils;

public class VideoDetailHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tv_detail_video_name;
    public TextView tv_detail_add_time;
    public TextView tv_detail_play_times;
    public TextView tv_detail_name;
    public ImageView iv_detail_head;
    public TextView tv_detail_popularity;
    public TextView tv_detail_fans;
    public TextView tv_attention;
    public ImageView iv_detail_like;
    public Context context;
    private MusicBean musicBean;
    private PlayVideoDetailAdapter adapter;
    private R_A_HPresenter r_a_hPresenter;
    private R_A_PPresenter r_a_pPresenter;
    private R_A_QPresenter r_a_qPresenter;

    /**
     * Finds each header view and registers five tappable views, the avatar, name, follow, share
     * and like, on this holder.
     */
    public VideoDetailHeadHolder(@NonNull View itemView) {
        super(itemView);
        tv_detail_video_name = itemView.findViewById(R.id.tv_detail_video_name);
        tv_detail_add_time = itemView.findViewById(R.id.tv_detail_add_time);
        tv_detail_play_times = itemView.findViewById(R.id.tv_detail_play_times);
        tv_detail_name = itemView.findViewById(R.id.tv_detail_name);
        iv_detail_head = itemView.findViewById(R.id.iv_detail_head);
        tv_detail_popularity = itemView.findViewById(R.id.tv_detail_popularity);
        tv_detail_fans = itemView.findViewById(R.id.tv_detail_fans);
        tv_attention = itemView.findViewById(R.id.tv_attention);
        iv_detail_like = itemView.findViewById(R.id.iv_detail_like);
        iv_detail_head.setOnClickListener(this);
        tv_detail_name.setOnClickListener(this);
        tv_attention.setOnClickListener(this);
        itemView.findViewById(R.id.iv_detail_share).setOnClickListener(this);
        iv_detail_like.setOnClickListener(this);
    }

    /**
     * Only stores references; the text and image views are filled by the caller. onClick checks
     * musicBean and context for every tap, and checks the adapter or the follow presenter only in
     * their own branches.
     */
    public void setData(PlayVideoDetailAdapter adapter, MusicBean mb, Context context, R_A_HPresenter r_a_hPresenter, R_A_PPresenter r_a_pPresenter, R_A_QPresenter r_a_qPresenter) {
        this.adapter = adapter;
        this.musicBean = mb;
        this.r_a_hPresenter = r_a_hPresenter;
        this.r_a_pPresenter = r_a_pPresenter;
        this.r_a_qPresenter = r_a_qPresenter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Taps before setData has supplied a song and a context do nothing.
        if (musicBean == null || context == null) return;
        switch (v.getId()) {
            case R.id.iv_detail_head:
            case R.id.tv_detail_name:
                CelebrityHomeActivity.startActivity(context, musicBean.getUserId());
                break;
            case R.id.tv_attention://关注
                // Without the follow presenter the tap is dropped before the login check, so no
                // login screen opens either.
                if (r_a_hPresenter == null) return;
                // Both the stored isLogin flag and an in-memory user are required; if either is
                // missing the user counts as logged out.
                if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
                    r_a_hPresenter.attention(musicBean.getUserId());
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.iv_detail_share://分享
                if (adapter == null) return;
                // The 0 is passed through to the adapter's popup together with the song.
                adapter.showPopupWindow(0, musicBean);
                break;
            case R.id.iv_detail_like://点赞
                if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
                    // The tag is read as an Integer: a value of 1 sends dislike through
                    // r_a_qPresenter, and any other value sends addLike through r_a_pPresenter,
                    // both keyed by song id.
                    Integer tag = (Integer) iv_detail_like.getTag();
                    if (1 == tag)
                        r_a_qPresenter.dislike(musicBean.getSongId());
                    else
                        r_a_pPresenter.addLike(musicBean.getSongId());
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
        }
    }
}
