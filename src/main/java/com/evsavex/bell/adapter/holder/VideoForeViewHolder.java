/*
 * Fills one list row that holds up to four video cards taken from a shared list. handleVideoData
 * works out from the adapter position which four consecutive list items belong to this row, then
 * shows and loads a card for each item that exists and hides the rest. The chosen beans are kept
 * in mb1 to mb4, so a later thumbnail tap reads the bean of its own slot. handleMb then uses the
 * thumbnail shape to choose between the detail page and the short-video player, pausing background
 * music before the player opens.
 */
package com.evsavex.bell.adapter.holder;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.PlayVideoActivity;
import com.evsavex.bell.ui.activity.PlayVideoDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 视频四个一行的列表项
 */
public class VideoForeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView iv_video_thumb_one;
    public ImageView iv_video_thumb_two;
    public ImageView iv_video_thumb_three;
    public ImageView iv_video_thumb_fore;
    public TextView tv_name_one;
    public TextView tv_name_two;
    public TextView tv_name_three;
    public TextView tv_name_fore;
    public ImageView iv_head_one;
    public ImageView iv_head_two;
    public ImageView iv_head_three;
    public ImageView iv_head_fore;
    public CardView cv_video_one;
    public CardView cv_video_two;
    public CardView cv_video_three;
    public CardView cv_video_fore;
    /**
     * Beans shown in slots one to four; empty slots are reset to null so their taps do nothing.
     */
    private MusicBean mb1;
    private MusicBean mb2;
    private MusicBean mb3;
    private MusicBean mb4;
    private FragmentActivity activity;

    /**
     * Only the four thumbnails take clicks; the names, avatars and card frames are display only.
     */
    public VideoForeViewHolder(@NonNull View view) {
        super(view);
        iv_video_thumb_one = view.findViewById(R.id.iv_video_thumb_one);
        iv_video_thumb_two = view.findViewById(R.id.iv_video_thumb_two);
        iv_video_thumb_three = view.findViewById(R.id.iv_video_thumb_three);
        iv_video_thumb_fore = view.findViewById(R.id.iv_video_thumb_fore);
        tv_name_one = view.findViewById(R.id.tv_name_one);
        tv_name_two = view.findViewById(R.id.tv_name_two);
        tv_name_three = view.findViewById(R.id.tv_name_three);
        tv_name_fore = view.findViewById(R.id.tv_name_fore);
        iv_head_one = view.findViewById(R.id.iv_head_one);
        iv_head_two = view.findViewById(R.id.iv_head_two);
        iv_head_three = view.findViewById(R.id.iv_head_three);
        iv_head_fore = view.findViewById(R.id.iv_head_fore);
        cv_video_one = view.findViewById(R.id.cv_video_one);
        cv_video_two = view.findViewById(R.id.cv_video_two);
        cv_video_three = view.findViewById(R.id.cv_video_three);
        cv_video_fore = view.findViewById(R.id.cv_video_fore);
        iv_video_thumb_one.setOnClickListener(this);
        iv_video_thumb_two.setOnClickListener(this);
        iv_video_thumb_three.setOnClickListener(this);
        iv_video_thumb_fore.setOnClickListener(this);
    }

    /**
     * isDetailOrPlay selects the index formula: true maps every 12 positions to one row and false
     * every 6, and the row number minus one, times four, gives the first list index. For example,
     * true with index 23 gives 24/12 = 2 and (2-1)*4 = 4, so items 4 to 7; false with index 13
     * gives 12/6 = 2, also items 4 to 7.
     */
    public void handleVideoData(boolean isDetailOrPlay, int index, List<MusicBean> mbs, FragmentActivity activity) {
        // Stored before the null check so handleMb can still use it; when mbs is null the cards
        // keep their previous contents.
        this.activity = activity;
        if (mbs == null) return;
        int i;
        if (isDetailOrPlay) {
            i = (index + 1) / 12;
        } else {
            i = (index - 1) / 6;
        }
        int i1 = i - 1;
        int i2 = i1 * 4;
        int size = mbs.size();
        // A slot is shown only when the list reaches its index, so a list of 6 with first index 4
        // fills slots one and two and hides slots three and four.
        if (size > i2) {//mb1
            cv_video_one.setVisibility(View.VISIBLE);
            mb1 = mbs.get(i2);
            // A null entry leaves the card visible with whatever name and images it showed before.
            if (mb1 != null) {
                tv_name_one.setText(mb1.getNickname());
                // The avatar URL is IMG_DOMAIN plus the avatar path with "-min" added, and the
                // thumbnail URL is VIDEO_DOMAIN plus the thumb path with "-big" added; the
                // color_EEEEEE resource shows while loading and if loading fails.
                Glide.with(activity).load(MyOkHttpUtils.IMG_DOMAIN + mb1.getAvatar() + "-min").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(iv_head_one);
                Glide.with(activity).load(MyOkHttpUtils.VIDEO_DOMAIN + mb1.getVideothumb() + "-big").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(iv_video_thumb_one);
            }
        } else {
            mb1 = null;
            // INVISIBLE rather than GONE keeps the empty card's space, so the other cards stay in
            // their columns.
            cv_video_one.setVisibility(View.INVISIBLE);
        }
        i2 += 1;
        if (size > i2) {//mb2
            cv_video_two.setVisibility(View.VISIBLE);
            mb2 = mbs.get(i2);
            if (mb2 != null) {
                tv_name_two.setText(mb2.getNickname());
                Glide.with(activity).load(MyOkHttpUtils.IMG_DOMAIN + mb2.getAvatar() + "-min").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(iv_head_two);
                Glide.with(activity).load(MyOkHttpUtils.VIDEO_DOMAIN + mb2.getVideothumb() + "-big").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(iv_video_thumb_two);
            }
        } else {
            mb2 = null;
            cv_video_two.setVisibility(View.INVISIBLE);
        }
        i2 += 1;
        if (size > i2) {//mb3
            cv_video_three.setVisibility(View.VISIBLE);
            mb3 = mbs.get(i2);
            if (mb3 != null) {
                tv_name_three.setText(mb3.getNickname());
                Glide.with(activity).load(MyOkHttpUtils.IMG_DOMAIN + mb3.getAvatar() + "-min").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(iv_head_three);
                Glide.with(activity).load(MyOkHttpUtils.VIDEO_DOMAIN + mb3.getVideothumb() + "-big").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(iv_video_thumb_three);
            }
        } else {
            mb3 = null;
            cv_video_three.setVisibility(View.INVISIBLE);
        }
        i2 += 1;
        if (size > i2) {//mb4
            cv_video_fore.setVisibility(View.VISIBLE);
            mb4 = mbs.get(i2);
            if (mb4 != null) {
                tv_name_fore.setText(mb4.getNickname());
                Glide.with(activity).load(MyOkHttpUtils.IMG_DOMAIN + mb4.getAvatar() + "-min").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(iv_head_fore);
                Glide.with(activity).load(MyOkHttpUtils.VIDEO_DOMAIN + mb4.getVideothumb() + "-big").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(iv_video_thumb_fore);
            }
        } else {
            mb4 = null;
            cv_video_fore.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each thumbnail maps to its slot's bean; an empty slot passes null, which handleMb
        // ignores.
        switch (v.getId()) {
            case R.id.iv_video_thumb_one:
                handleMb(mb1);
                break;
            case R.id.iv_video_thumb_two:
                handleMb(mb2);
                break;
            case R.id.iv_video_thumb_three:
                handleMb(mb3);
                break;
            case R.id.iv_video_thumb_fore:
                handleMb(mb4);
                break;
        }
    }

    private void handleMb(MusicBean mb) {
        if (mb == null || activity == null) return;
        int thumbWidth = mb.getThumbWidth();
        int thumbHeight = mb.getThumbHeight();
        // Thumbnails wider than tall go to the detail page; tall or square ones, such as 720 by
        // 1280, go to the short-video player.
        if (thumbWidth > thumbHeight) {
            //跳转网络视频详情
            PlayVideoDetailActivity.startActivity(activity, mb);
        } else {
            // Background music is paused first, by sending the PLAY_PAUSE action, only when the
            // service reports that it is playing.
            if (BellPlayMusicService.playingFlag) {//暂停背景音乐播放
                Intent service = new Intent(activity, BellPlayMusicService.class);
                service.setAction("PLAY_PAUSE");
                // From Android O on, the service is started with startForegroundService; earlier
                // versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(service);
                } else {
                    activity.startService(service);
                }
            }
            //跳转小视频MV播放
            PlayVideoActivity.startActivity(activity, mb);
        }
    }

}
