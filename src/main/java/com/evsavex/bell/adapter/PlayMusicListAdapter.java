/*
 * Lists a play queue whose rows are either MusicBean or DownloadBean items and marks the row
 * matching the service's current song. Tapping a row asks BellPlayMusicService to play that
 * position, and tapping the heart goes through likeMusic, which stores the song id and row
 * position in fields and then calls the add-like or dislike presenter. The presenters report back
 * through likeSuccess, onSuccess and showTips, which update the local like table, redraw the
 * stored row and broadcast update intents. Only one song/row pair is held, so the callbacks act on
 * whichever heart was tapped last.
 */
package com.evsavex.bell.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.holder.P_M_A_Holder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseBean;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;

import java.util.List;

public class PlayMusicListAdapter extends RecyclerView.Adapter<P_M_A_Holder> implements R_A_PView, R_A_QView {

    private Context context;
    private List<BaseBean> list;

    /**
     * Both written by likeMusic and read by the presenter callbacks to know which song and row to
     * update.
     */
    private int songId;
    private int likePosition;
    private final R_A_PPresenter r_a_pPresenter;
    private final R_A_QPresenter r_a_qPresenter;
    /**
     * Local record of likes keyed by user id and song id; it decides both the heart icon and
     * whether a tap likes or unlikes.
     */
    private final LikeDao likeDao;


    public PlayMusicListAdapter(Context context, List<BaseBean> list) {
        this.context = context;
        this.list = list;
        likeDao = new LikeDaoImpl(context);
        // Both presenters get this adapter as their view, so their results arrive in likeSuccess,
        // onSuccess and showTips.
        r_a_pPresenter = new R_A_PPresenter(this);
        r_a_qPresenter = new R_A_QPresenter(this);
    }


    @Override
    public P_M_A_Holder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new P_M_A_Holder(LayoutInflater.from(context).inflate(R.layout.item_play_music_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final P_M_A_Holder holder, final int position) {
        final BaseBean bean = list.get(position);
        if (bean instanceof MusicBean) {
            final MusicBean musicBean = (MusicBean) bean;
            String nickName = musicBean.getNickname();
            if (!StringUtil.isEmpty(nickName)) {
                // The author follows the title after a " -  " separator; an empty nickname shows a
                // fixed placeholder.
                holder.mTvMusicAuthor.setText(" -  " + nickName);
            } else {
                holder.mTvMusicAuthor.setText(" -  未知");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The service's onlyCutSong flag is raised only when this list is hosted in
                    // PlayMusicActivity; from other hosts the play call runs with the flag
                    // untouched.
                    if (context instanceof PlayMusicActivity) {
                        BellPlayMusicService.onlyCutSong = true;
                    }
                    BellPlayMusicService.onPlayThisMusic2(context, position, musicBean.getSongId(), musicBean.getAudioName());
                }
            });

            // Teen mode hides the heart and gives the title its room: 260dp wide instead of 210dp
            // when the heart is shown.
            if (SPUtils.isTeenMode()) {
                holder.mIvMusicLike.setVisibility(View.GONE);
                holder.musicName.setMaxWidth(ScreenUtil.dip2px(context, 260));
            } else {
                holder.mIvMusicLike.setVisibility(View.VISIBLE);
                holder.musicName.setMaxWidth(ScreenUtil.dip2px(context, 210));
                holder.mIvMusicLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeMusic(musicBean.getSongId(), position);
                    }
                });
                boolean isLogin = SPUtils.getSpf().getBoolean("isLogin", false);
                // The filled heart needs all three: logged in, a user present, and a DAO record
                // for this user and song.
                if (isLogin && MyApplication.userBean != null && likeDao.isLike(MyApplication.userBean.getId(), musicBean.getSongId())) {
                    holder.mIvMusicLike.setImageResource(R.mipmap.ic_history_heart_lig0608);
                } else {
                    holder.mIvMusicLike.setImageResource(R.mipmap.ic_history_heart0608);
                }
            }

            String audioName = musicBean.getAudioName();
            holder.musicName.setText(audioName);
            // A row is current only when both id and name match the service's song, names compared
            // ignoring case; the current row gets the primary colour and a play icon while
            // playing, a pause icon otherwise.
            if (BellPlayMusicService.musicBean.getSongId() == musicBean.getSongId()) {
                // With a matching id but a different name, the row is drawn as not current and
                // this returns.
                if (!BellPlayMusicService.musicBean.getAudioName().equalsIgnoreCase(audioName)) {
                    holder.musicName.setTextColor(context.getResources().getColor(R.color.color_333333));
                    holder.mIvMusicIcon.setVisibility(View.GONE);
                    return;
                }
                holder.musicName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.mIvMusicIcon.setVisibility(View.VISIBLE);
                if (BellPlayMusicService.playingFlag) {
                    holder.mIvMusicIcon.setImageResource(R.mipmap.ic_listring_play0311);
                } else {
                    holder.mIvMusicIcon.setImageResource(R.mipmap.ic_listring_pause0311);
                }
            } else {
                holder.musicName.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.mIvMusicIcon.setVisibility(View.GONE);
            }
        } else if (bean instanceof DownloadBean) {
            // Download rows keep the heart visible and clickable whatever the teen mode setting,
            // and its image is not set here.
            final DownloadBean downloadBean = (DownloadBean) bean;
            String nickName = downloadBean.getNickName();
            if (!StringUtil.isEmpty(nickName)) {
                holder.mTvMusicAuthor.setText(" -  " + nickName);
            } else {
                holder.mTvMusicAuthor.setText(" -  未知");
            }
            String audioName = downloadBean.getAudioName();
            holder.musicName.setText(audioName);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BellPlayMusicService.onPlayThisMusic2(context, position, downloadBean.getSongId(), downloadBean.getAudioName());
                }
            });
            holder.mIvMusicLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeMusic(downloadBean.getSongId(), position);
                }
            });

            // The same current-song test as for music rows, written as one condition.
            if (BellPlayMusicService.musicBean.getSongId() == downloadBean.getSongId() && BellPlayMusicService.musicBean.getAudioName().equalsIgnoreCase(audioName)) {
                holder.musicName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.mIvMusicIcon.setVisibility(View.VISIBLE);
                if (BellPlayMusicService.playingFlag) {
                    holder.mIvMusicIcon.setImageResource(R.mipmap.ic_listring_play0311);
                } else {
                    holder.mIvMusicIcon.setImageResource(R.mipmap.ic_listring_pause0311);
                }
            } else {
                holder.musicName.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.mIvMusicIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter.
        return list != null ? list.size() : 0;
    }

    public void likeMusic(int songId, final int position) {
        // Stored before the login check, so a logged-out tap still overwrites the remembered song
        // and row.
        likePosition = position;
        this.songId = songId;
        boolean isLogin = SPUtils.getSpf().getBoolean("isLogin", false);
        if (isLogin) {
            if ((MyApplication.userBean != null) && (!likeDao.isLike(MyApplication.userBean.getId(), songId))) {//未喜欢并且是登录状态
                r_a_pPresenter.addLike(songId);
            } else {
                r_a_qPresenter.dislike(songId);
            }
        } else {//未登录
            // Logged-out users are sent to the login screen and no request is made.
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void likeSuccess(int addLikeInfoId) {
        if (MyApplication.userBean != null && context != null) {
            likeDao.insertLike(MyApplication.userBean.getId(), songId);
            notifyItemChanged(likePosition);
            context.sendBroadcast(new Intent("BC_UPDATE_PLAYING_MUSIC"));
            context.sendBroadcast(new Intent("BC_LIKE_NOTICE"));
        }
    }

    @Override
    public void showTips(String msg) {
        // Empty messages are dropped without a toast.
        if (StringUtil.isEmpty(msg)) return;
        if (context != null) {
            TipsUtils.TipsToastShort(msg);
        }
    }

    @Override
    public void onSuccess(int likeInfoId) {
        if (MyApplication.userBean != null && context != null) {
            likeDao.cancelLike(MyApplication.userBean.getId(), likeInfoId);
            notifyItemChanged(likePosition);
            context.sendBroadcast(new Intent("BC_UPDATE_PLAYING_MUSIC"));
            context.sendBroadcast(new Intent("BC_LIKE_CANCEL_NOTICE"));
        }
    }
}
