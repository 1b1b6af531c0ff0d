/*
 * Drives a RecyclerView with one header row describing a single MusicBean and a list of further
 * MusicBeans after it. The header bean comes from setData(MusicBean), which does not refresh
 * anything, and the list comes from setData(List), which redraws all rows; setting the bean first
 * lets the list call show it. Follow and like state come from local DAOs keyed by the logged-in
 * user's id and the bean's ids. The attentionSuccess, likeSuccess and cancelLikeSuccess methods
 * write to those DAOs and update the header views. Popup menu actions arrive through
 * PopMoreEventsView, and login or runtime permissions gate each one.
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.holder.VideoDetailHeadHolder;
import com.evsavex.bell.adapter.holder.VideoDetailHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.popupWindow.SettingMusicPopupWindow;
import com.evsavex.bell.ui.popupWindow.ShareMusicPopupWindow;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.PopMoreEventsView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Implements PopMoreEventsView so the share popup opened by showPopupWindow can send download,
 * ringtone and like actions back to this adapter.
 */
public class PlayVideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PopMoreEventsView {

    public Context context;
    public LayoutInflater layoutInflater;
    public R_A_HPresenter r_a_hPresenter;
    /**
     * Rows after the header, where row n shows list index n - 1; null is treated as an empty list.
     */
    private List<MusicBean> list;
    /**
     * The bean shown in the header row, separate from the per-row local variable of the same name
     * in onBindViewHolder.
     */
    private MusicBean mb;

    /**
     * Both DAOs are built from the context in the constructor and are the only place this class
     * reads follow and like state from.
     */
    public AttentionDao attentionDao;
    public LikeDao likeDao;
    public R_A_QPresenter r_a_qPresenter;
    public R_A_PPresenter r_a_pPresenter;

    /**
     * The header presenter is only handed on to the header holder, while the other two presenters
     * are also used by likeMusic to add or remove a like.
     */
    public PlayVideoDetailAdapter(Context context, R_A_HPresenter r_a_hPresenter,R_A_PPresenter r_a_pPresenter, R_A_QPresenter r_a_qPresenter) {
        this.context = context;
        this.r_a_hPresenter = r_a_hPresenter;

        this.layoutInflater = LayoutInflater.from(context);

        attentionDao = new AttentionDaoImpl(context);
        likeDao = new LikeDaoImpl(context);

        this.r_a_pPresenter = r_a_pPresenter;
        this.r_a_qPresenter = r_a_qPresenter;
    }

    // Position 0 is the header, the rest are list items
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // The header row is always counted, so a null list gives 1 row and a five-item list gives
        // 6.
        return list == null ? 1 : list.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == 1) {
            View view = layoutInflater.inflate(R.layout.item_video_detail_head, viewGroup, false);
            return new VideoDetailHeadHolder(view);
        } else if (type == 2) {
            View view = layoutInflater.inflate(R.layout.item_video_detail, viewGroup, false);
            return new VideoDetailHolder(view);
        }
        // Unreachable with the current getItemViewType, which only returns 1 or 2.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoDetailHeadHolder) {
            VideoDetailHeadHolder holder1 = (VideoDetailHeadHolder) holder;

            // Until setData(MusicBean) has been called, the header keeps its layout defaults, and
            // because that setter does not notify, the bean only appears on a later redraw.
            if (mb == null) {
                return;
            }

            holder1.setData(this,mb, context,r_a_hPresenter, r_a_pPresenter, r_a_qPresenter);

            holder1.tv_detail_video_name.setText(mb.getAudioName());
            String time = mb.getUpLoadTime();
            // Keeps the first ten characters and turns dashes into dots, so a value shaped like
            // "yyyy-MM-dd HH:mm:ss" shows as "yyyy.MM.dd", and values of 12 characters or fewer
            // show "--".
            if (!StringUtil.isEmpty(time) && time.length()>12){
                holder1.tv_detail_add_time.setText(time.substring(0,10).replace("-","."));
            }else {
                holder1.tv_detail_add_time.setText("--");
            }
            holder1.tv_detail_play_times.setText(mb.getPopularityStr() + " 播放");
            holder1.tv_detail_name.setText(mb.getNickname());
            holder1.tv_detail_popularity.setText("人气 " + mb.getPopularityStr());

            // The avatar URL is the image domain plus the stored avatar key with a "-big" suffix,
            // and a plain colour stands in while loading and on failure.
            Glide.with(context).load(MyOkHttpUtils.IMG_DOMAIN + mb.getAvatar() + "-big").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(holder1.iv_detail_head);

            // The button is made visible on every bind so that it is hidden only when a logged-in
            // user already follows this uploader or is the uploader.
            holder1.tv_attention.setVisibility(View.VISIBLE);
            if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
                boolean isAttention = attentionDao.isAttention(MyApplication.userBean.getId(), mb.getUserId());
                if (isAttention || mb.getUserId() == MyApplication.userBean.getId()) {
                    holder1.tv_attention.setVisibility(View.GONE);
                }
            }

            // The tag mirrors the icon, with 1 meaning liked and 2 not liked, and a logged-out
            // user always sees the not-liked state.
            if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
                boolean isLike = likeDao.isLike(MyApplication.userBean.getId(), mb.getSongId());
                if (isLike) {
                    holder1.iv_detail_like.setImageResource(R.mipmap.video_detail_cs);
                    holder1.iv_detail_like.setTag(1);
                } else {
                    holder1.iv_detail_like.setImageResource(R.mipmap.video_detail_c);
                    holder1.iv_detail_like.setTag(2);
                }
            } else {
                holder1.iv_detail_like.setImageResource(R.mipmap.video_detail_c);
                holder1.iv_detail_like.setTag(2);
            }
        } else if (holder instanceof VideoDetailHolder) {
            VideoDetailHolder holder1 = (VideoDetailHolder) holder;
            // Shifts by one for the header, so adapter position 1 reads list index 0.
            MusicBean mb = list.get(position - 1);

            if (mb == null) {
                return;
            }
            holder1.setData(mb, context);

            holder1.tv_video_name.setText(mb.getAudioName());
            Glide.with(context).load(MyOkHttpUtils.VIDEO_DOMAIN + mb.getVideothumb() + "-big").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(holder1.iv_thumb);

            Glide.with(context).load(MyOkHttpUtils.IMG_DOMAIN + mb.getAvatar() + "-min").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(holder1.iv_head);
            holder1.tv_name.setText(mb.getNickname());
            holder1.tv_plays.setText(mb.getPopularityStr() + " 播放");
        }
    }

    /**
     * Only stores the bean, so the header stays unchanged until something notifies the adapter.
     */
    public void setData(MusicBean mb) {
        this.mb = mb;
    }

    /**
     * notifyDataSetChanged rebinds every row including the header, which is how a bean set earlier
     * becomes visible.
     */
    public void setData(List<MusicBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private ShareMusicPopupWindow mShareMusicPopupWindow;
    private SettingMusicPopupWindow mSettingMusicPopupWindow;
    /**
     * The popup is created once and reused, and the context must be an Activity or the cast throws
     * ClassCastException; the adapter and likeDao are passed in so the popup can call back and
     * read like state.
     */
    public void showPopupWindow(int type, MusicBean bean) {
        if (mShareMusicPopupWindow == null) {
            mShareMusicPopupWindow = new ShareMusicPopupWindow((Activity) context);
        }

        mShareMusicPopupWindow.setShowType(2);

        mShareMusicPopupWindow.show(type, bean, this, likeDao);
    }

    /**
     * After recording the follow, visibility is recomputed from the DAO against the header bean's
     * uploader rather than beFollowUserId, so mb must be set whenever a holder is passed.
     */
    public void attentionSuccess(int beFollowUserId, VideoDetailHeadHolder holder) {
        if (MyApplication.userBean != null && attentionDao != null) {
            attentionDao.insertAttention(MyApplication.userBean.getId(), beFollowUserId);
        }
        if (holder != null) {
            if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
                boolean isAttention = attentionDao.isAttention(MyApplication.userBean.getId(), mb.getUserId());
                if (isAttention) {
                    holder.tv_attention.setVisibility(View.GONE);
                } else {
                    holder.tv_attention.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_attention.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The icon switches to liked with tag 1 even when no user is loaded and nothing was written to
     * the DAO.
     */
    public void likeSuccess(int songId, VideoDetailHeadHolder holder) {
        if (likeDao != null && MyApplication.userBean != null) {
            likeDao.insertLike(MyApplication.userBean.getId(), songId);
        }
        if (holder != null) {
            holder.iv_detail_like.setImageResource(R.mipmap.video_detail_cs);
            holder.iv_detail_like.setTag(1);
        }
    }

    /**
     * Undoes likeSuccess in the DAO and resets the icon to not liked with tag 2.
     */
    public void cancelLikeSuccess(int songId, VideoDetailHeadHolder holder) {
        if (likeDao != null && MyApplication.userBean != null) {
            likeDao.cancelLike(MyApplication.userBean.getId(), songId);
        }
        if (holder != null) {
            holder.iv_detail_like.setImageResource(R.mipmap.video_detail_c);
            holder.iv_detail_like.setTag(2);
        }
    }

    @Override
    public void setTopMusic(int positon) {

    }

    @Override
    public void downloadMusic(MusicBean bean) {
        // Only the storage group is requested, and a file named after the audio with an ".m4a"
        // extension in the download folder counts as already cached, so two songs with the same
        // name share one file.
        PermissionUtil.ApplyForPermission((Activity) context, Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                File file = new File(AppConstants.DOWNLOAD_PATH(), bean.getAudioName() + ".m4a");
                if (file.exists()) {
                    TipsUtils.TipsToastShort("歌曲已缓存");
                } else {
                    // The flags ask the service to download for local keeping only, without
                    // setting it as ringtone, notification or alarm sound.
                    Intent updateIntent = new Intent(context, DownloadMusicService.class);
                    updateIntent.putExtra("musicBean", bean);
                    updateIntent.putExtra("isRingtone", false);
                    updateIntent.putExtra("isNotify", false);
                    updateIntent.putExtra("isAlarm", false);
                    updateIntent.putExtra("isLocal", true);
                    updateIntent.setAction("AC_READY_TO_DOWNLOAD");
                    context.startService(updateIntent);
                }
            }

            @Override
            public void onDenied() {
                // The dialog leads to the app's permission settings so the user can grant storage
                // by hand.
                if (context == null) {
                    return;
                }
                DialogUtil.showSureDialog(context, "需要授予存储权限才能使用该功能", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.gotoPermission(context);
                    }
                });
            }
        });
    }

    @Override
    public void setMusicBell(MusicBean bean) {
        // Phone-state access is requested with storage, so a refusal of that one alone still
        // reaches onDenied.
        String[] permission = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
        };

        PermissionUtil.ApplyForPermission((Activity) context, permission, new PermissionCallBack() {
            @Override
            public void onGranted() {
                if (mSettingMusicPopupWindow == null) {
                    mSettingMusicPopupWindow = new SettingMusicPopupWindow((Activity) context);
                }
                mSettingMusicPopupWindow.showBean(bean);
            }

            @Override
            public void onDenied() {
                if (context == null) {
                    return;
                }

                // Without storage the user is sent to permission settings; with storage held, the
                // denial came from another permission and the popup may still open.
                if (!PermissionUtil.hasPermissions(context, Permission.Group.STORAGE)) {
                    DialogUtil.showSureDialog(context, "需要授予存储权限才能使用该功能", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtil.gotoPermission(context);
                        }
                    });
                } else {
                    if (mSettingMusicPopupWindow == null) {
                        mSettingMusicPopupWindow = new SettingMusicPopupWindow((Activity) context);
                    }
                    // From Android M on, setting a ringtone also needs the write-settings grant,
                    // so without it the user is sent to the system screen for this package and the
                    // host Activity receives the result under REQUEST_CODE_WRITE_SETTINGS.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean b = Settings.System.canWrite(context);
                        if (!b) {
                            DialogUtil.showSureDialog3(context, "设置手机铃声，需允许修改系统设置权限", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent localIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + context.getPackageName()));
                                    ((Activity) context).startActivityForResult(localIntent, AppConstants.REQUEST_CODE_WRITE_SETTINGS);
                                }
                            });
                        } else {
                            mSettingMusicPopupWindow.showBean(bean);
                        }
                    } else {
                        mSettingMusicPopupWindow.showBean(bean);
                    }
                }
            }
        });
    }

    @Override
    public void likeMusic(int id, int songId, int audioId) {
        // Looks up the like by audioId and sends the same id to the presenter, so a liked entry is
        // removed and an unliked one added; logged-out users are sent to LoginActivity instead.
        if (SPUtils.getSpf().getBoolean("isLogin", false) && MyApplication.userBean != null) {
            boolean isLike = likeDao.isLike(MyApplication.userBean.getId(), audioId);
            if (!isLike) {
                r_a_pPresenter.addLike(audioId);
            } else {
                r_a_qPresenter.dislike(audioId);
            }
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    public void deleteMusic(int posttion, int songId, int audioId, String musicName) {

    }
}
