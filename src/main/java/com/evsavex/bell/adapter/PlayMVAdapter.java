/*
 * Feeds a RecyclerView of full-page play screens in one of two modes fixed at construction. Type 1
 * binds the music service's static song list to music pages for PlayMusicActivity, while types 2
 * and 3 bind an adapter-owned list, filled through setVideoDataList, to video pages for
 * PlayVideoActivity. Every position reports the adapter's type as its view type, so the layout is
 * chosen per mode, not per item. Video pages read the stored login flag, the shared user, and the
 * like and attention DAOs to decide follow and like state. The mute flag decides the speaker icon,
 * and a change to it shows only on rows bound afterwards.
 */
package com.evsavex.bell.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.holder.PlayMusicViewHolder;
import com.evsavex.bell.adapter.holder.PlayVideoViewHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.ui.activity.PlayVideoActivity;
import com.evsavex.bell.ui.popupWindow.CmtPopupWindow;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.widget.BlurTransformation;
import com.evsavex.bell.widget.PlayAnimation;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PlayMVAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
    public PlayMusicActivity playMusicActivity;
    public PlayVideoActivity playVideoActivity;
    /**
     * 1 selects music pages and 2 or 3 select video pages; any other value yields zero items and
     * no holders.
     */
    public int type;
    public LayoutInflater layoutInflater;
    private CmtPopupWindow cpw;
    private boolean muteFlag = false;
    public FragmentActivity context;
    /**
     * Stays null until the first setVideoDataList call, and getItemCount reports 0 while it is
     * null.
     */
    private List<MusicBean> mbList;

    /**
     * Set only by the video constructor and read only while binding video pages, so the music
     * constructor can leave it null.
     */
    private LikeDao likeDao;

    private AttentionDao attentionDao;

    /**
     * Music mode: type is fixed at 1, and the video activity and both DAOs stay null because music
     * binding never touches them.
     */
    public PlayMVAdapter(PlayMusicActivity playMusicActivity) {
        super();
        this.playMusicActivity = playMusicActivity;
        this.context = playMusicActivity;
        this.type = 1;
        layoutInflater = LayoutInflater.from(playMusicActivity);
    }

    public PlayMVAdapter(PlayVideoActivity playVideoActivity, int type, LikeDao likeDao, AttentionDao attentionDao) {
        super();
        this.playVideoActivity = playVideoActivity;
        this.context = playVideoActivity;
        // Callers pass 2 or 3 here; both share the video layout and the adapter-owned list.
        this.type = type;
        layoutInflater = LayoutInflater.from(playVideoActivity);

        this.likeDao = likeDao;
        this.attentionDao = attentionDao;
    }

    @Override
    public int getItemCount() {
        if (1 == type) {
            // Counts the service's static list directly, so the count follows whatever that list
            // holds at the time of the call.
            return BellPlayMusicService.mMusicBeanList != null ? BellPlayMusicService.mMusicBeanList.size() : 0;
        } else if (2 == type || 3 == type) {
            return mbList != null ? mbList.size() : 0;
        } else {
            return 0;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The same value for every position, so all rows use one layout.
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            // The parent is passed for layout params but not attached, because RecyclerView
            // attaches the view itself.
            View view = layoutInflater.inflate(R.layout.fragment_play_music, viewGroup, false);
            return new PlayMusicViewHolder(view);
        } else if (viewType == 2 || viewType == 3) {
            View view = layoutInflater.inflate(R.layout.fragment_play_video, viewGroup, false);
            return new PlayVideoViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlayMusicViewHolder) {
            PlayMusicViewHolder playMusicViewHolder = (PlayMusicViewHolder) holder;
            // Bounds check against the shared list, which can hold fewer songs than the position
            // asked for.
            if (BellPlayMusicService.mMusicBeanList.size() > position) {
                if (BellPlayMusicService.mMusicBeanList.get(position) instanceof MusicBean) {
                    MusicBean musicBean = BellPlayMusicService.mMusicBeanList.get(position);
                    if (musicBean == null) {
                        return;
                    }

                    playMusicViewHolder.setData(musicBean, playMusicActivity);
                    // With a video URL the video view replaces the cover, shadow and rotating
                    // image; without one, the avatar is loaded twice, sharp into the page image
                    // and blurred with radius 10 into the background.
                    if (!StringUtil.isEmpty(musicBean.getVideourl())) {
                        playMusicViewHolder.mVvVideo.setVisibility(View.VISIBLE);
                        playMusicViewHolder.mIvMusicBg.setVisibility(View.GONE);
                        playMusicViewHolder.mViewMusicShadow.setVisibility(View.GONE);
                        playMusicViewHolder.mCvRotatingImg.setVisibility(View.GONE);
                        playMusicViewHolder.setVideoInfo();
                    } else {
                        playMusicViewHolder.mVvVideo.setVisibility(View.GONE);
                        playMusicViewHolder.mIvMusicBg.setVisibility(View.VISIBLE);
                        playMusicViewHolder.mViewMusicShadow.setVisibility(View.VISIBLE);
                        playMusicViewHolder.mCvRotatingImg.setVisibility(View.VISIBLE);
                        Glide.with(playMusicActivity).load(MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar()).into(playMusicViewHolder.mIvPlayPageImg);

                        // A fresh PlayAnimation replaces whatever the recycled holder held, bound
                        // to the page image just loaded.
                        playMusicViewHolder.playAnimation = new PlayAnimation(playMusicViewHolder.mIvPlayPageImg, 40);

                        Glide.with(playMusicActivity).load(MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar()).transform(new BlurTransformation(playMusicActivity, 10)).into(playMusicViewHolder.mIvMusicBg);
                    }

                }
            }
        }
        if (holder instanceof PlayVideoViewHolder) {
            PlayVideoViewHolder playVideoViewHolder = (PlayVideoViewHolder) holder;
            MusicBean musicBean = mbList.get(position);
            if (musicBean == null) {
                return;
            }
            // The holder receives this adapter along with the song, its position and the video
            // activity.
            playVideoViewHolder.setData(musicBean, position, playVideoActivity, this);
            playVideoViewHolder.updateVideoInfo();

            Glide.with(playVideoActivity).load(MyOkHttpUtils.IMG_DOMAIN + musicBean.getAvatar()).into(playVideoViewHolder.mIvVideoHead);
            playVideoViewHolder.mTvVideoUserName.setText(musicBean.getNickname());
            playVideoViewHolder.mTvVideoUserName2.setText(musicBean.getNickname());
            playVideoViewHolder.mTvVideoDescribe.setText(musicBean.getAudioName());
            if (muteFlag) {
                playVideoViewHolder.mIvVideoVoice.setImageResource(R.mipmap.ic_video_mute);
            } else {
                playVideoViewHolder.mIvVideoVoice.setImageResource(R.mipmap.ic_video_voice);
            }
            playVideoViewHolder.mTvCmtCount.setText(musicBean.getCmtcountsStr());
            // Defaults are reset on every bind so a recycled holder never keeps a previous
            // author's followed state.
            playVideoViewHolder.mTvVideoAtt.setVisibility(View.VISIBLE);
            playVideoViewHolder.mTvVideoUserName.setVisibility(View.VISIBLE);
            playVideoViewHolder.mTvVideoUserName2.setVisibility(View.GONE);
            boolean isLogin = SPUtils.getSpf().getBoolean("isLogin", false);
            if (isLogin && MyApplication.userBean != null) {
                // Follow button and first name label are hidden when the user already follows the
                // author or is the author, and the second name label is shown instead.
                if (attentionDao.isAttention(MyApplication.userBean.getId(), musicBean.getUserId()) || (MyApplication.userBean.getId() == musicBean.getUserId())) {
                    playVideoViewHolder.mTvVideoAtt.setVisibility(View.GONE);
                    playVideoViewHolder.mTvVideoUserName.setVisibility(View.GONE);
                    playVideoViewHolder.mTvVideoUserName2.setVisibility(View.VISIBLE);
                }

                if (likeDao.isLike(MyApplication.userBean.getId(), musicBean.getSongId())) {
                    playVideoViewHolder.likeImageView.setImageResource(R.mipmap.ic_video_like_sel);
                } else {
                    playVideoViewHolder.likeImageView.setImageResource(R.mipmap.ic_video_like);
                }
            } else {
                // Logged-out users always see the unliked icon, without a DAO lookup.
                playVideoViewHolder.likeImageView.setImageResource(R.mipmap.ic_video_like);
            }
            // A count of 0 shows a fixed text label instead of a number; 12 shows "12".
            if (musicBean.getLoveTimes() == 0) {
                playVideoViewHolder.mTvLikeNumber.setText("喜欢");
            } else {
                playVideoViewHolder.mTvLikeNumber.setText(String.valueOf(musicBean.getLoveTimes()));
            }
        }
    }

    public void setVideoMuteFlag(boolean flag) {
        this.muteFlag = flag;
    }

    /**
     * Appends to the existing list rather than replacing it; a null argument is ignored, and no
     * notify call is made here.
     */
    public void setVideoDataList(List<MusicBean> mbList) {
        if (mbList == null) {
            return;
        }
        if (this.mbList == null) {
            this.mbList = new ArrayList<>();
        }
        this.mbList.addAll(mbList);
    }

    public void openCmtPopupWindow(int position, int songId) {
        // Created on the first call with the stored context and reused for later calls.
        if (cpw == null) {
            cpw = new CmtPopupWindow(context);
        }
        cpw.showCmtPopup(position, songId);
    }
}
