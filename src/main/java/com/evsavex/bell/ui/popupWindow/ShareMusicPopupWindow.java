/*
 * Bottom-anchored action sheet for one ringtone. show() copies fields out of a MusicBean, sets the
 * like and pin labels and the cover image, then opens the window and lowers the host window's
 * alpha, which the dismiss listener restores to 1. A display type, set through one of the
 * setShowType overloads before show(), decides which of delete, like, report and pin are visible,
 * and it also gates name/image navigation and the report flag. onClick routes the four share
 * targets through the Umeng ShareAction path and hands download, ring-setting, delete, like and
 * pin to the PopMoreEventsView passed to show(), so show() must run before any of those clicks.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.PopMoreEventsView;
import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

public class ShareMusicPopupWindow implements View.OnClickListener {

    private Activity activity;
    private View contentView;
    private PopupWindow popupWindow;
    private TextView qq_zone;
    private TextView weiXin_circle;
    private TextView qq;
    private TextView weiXin;
    private ImageView tv_cancel;

    private TextView mTvPopDownload;
    private TextView mTvPopSet;
    private TextView mTvPopLike;
    private TextView mTvPopDelete;
    private TextView mTvPopReport;
    private TextView mTvPopTop;

    private TextView mTvPopName;
    private ImageView mIvPopImage;

    private ImageView iv_like_icom;
    private ImageView iv_top_icon;
    private ImageView iv_report_icon;
    private ImageView iv_delete_icon;

    /**
     * Song being acted on, set by show(); the share branches read the copied fields below, while
     * download, set, navigation, report, delete, like, pin and the long press read the bean
     * itself.
     */
    private MusicBean bean;
    private String songName;
    private String songUrl;
    private int songId;
    private int ownerId;
    /**
     * Receiver for the download, set, delete, like and pin actions, replaced on each show() call.
     */
    private PopMoreEventsView popEventsView;
    /**
     * Adapter position of the song, passed back unchanged to deleteMusic and likeMusic.
     */
    private int position;

    public ShareMusicPopupWindow(Activity activity) {
        this.activity = activity;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.popup_sharemusic, null);
        initWindow();
        initView();
    }

    private void initWindow() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet is full width and content
        // height; true makes it focusable.
        popupWindow = new PopupWindow(contentView, -1, -2, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 alpha that show() applies for every type except 5.
                setWindowAlpha(1.0f);
            }
        });
    }

    private void initView() {
        qq_zone = (TextView) contentView.findViewById(R.id.popup_shareMusic_qq_zone);
        weiXin_circle = (TextView) contentView.findViewById(R.id.popup_shareMusic_weiXin_circle);
        qq = (TextView) contentView.findViewById(R.id.popup_shareMusic_qq);
        weiXin = (TextView) contentView.findViewById(R.id.popup_shareMusic_weiXin);
        tv_cancel = (ImageView) contentView.findViewById(R.id.popup_shareMusic_tv_cancel);

        mTvPopDownload = (TextView) contentView.findViewById(R.id.tv_pop_download);
        mTvPopSet = (TextView) contentView.findViewById(R.id.tv_pop_set);
        mTvPopReport = (TextView) contentView.findViewById(R.id.tv_pop_report);
        mTvPopDelete = (TextView) contentView.findViewById(R.id.tv_pop_delete);
        mTvPopLike = (TextView) contentView.findViewById(R.id.tv_pop_like);
        mTvPopTop = (TextView) contentView.findViewById(R.id.tv_pop_top);
        mTvPopName = (TextView) contentView.findViewById(R.id.tv_pop_name);
        mIvPopImage = (ImageView) contentView.findViewById(R.id.iv_pop_image);

        iv_like_icom = (ImageView) contentView.findViewById(R.id.iv_like_icom);
        iv_report_icon = (ImageView) contentView.findViewById(R.id.iv_report_icon);
        iv_top_icon = (ImageView) contentView.findViewById(R.id.iv_top_icon);
        iv_delete_icon = (ImageView) contentView.findViewById(R.id.iv_delete_icon);

        qq_zone.setOnClickListener(this);
        weiXin_circle.setOnClickListener(this);
        qq.setOnClickListener(this);
        weiXin.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        mTvPopDownload.setOnClickListener(this);
        mTvPopSet.setOnClickListener(this);
        mTvPopReport.setOnClickListener(this);
        mTvPopDelete.setOnClickListener(this);
        mTvPopLike.setOnClickListener(this);
        mTvPopTop.setOnClickListener(this);
        mTvPopName.setOnClickListener(this);
        mIvPopImage.setOnClickListener(this);

        // Long-pressing the title copies the numeric song id to the clipboard; returning true
        // consumes the press, so the ordinary click that would navigate to the uploader does not
        // follow, even when no song is set yet.
        mTvPopName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (bean == null) return true;
                BellUtil.copyContentToClipboard(bean.getSongId() + "", activity);
                TipsUtils.TipsToastShort("已复制");
                return true;
            }
        });
    }


    /**
     * Every share uses the bundled app icon as its thumbnail, not the song cover.
     */
    private UMImage getUMImage() {
        return new UMImage(activity, R.mipmap.log);
    }

    /**
     * Builds the page a shared card opens, with mid set to songId and uid set to ownerId; for
     * example, songId 12 and ownerId 7 give mid=12&uid=7. When the song has no audio path, an
     * empty string is returned instead.
     */
    private String getTargetUrl(){
        if(songUrl!=null){
            return "http://share.example/ls/play.html?mid=" + songId + "&uid="+ownerId;
        }else {
            return  "";
        }
    }

    /**
     * 播放的地址
     *
     * @return
     */
    private String getPlayMusicUrl() {
        // Joins the audio host prefix with the relative path that show() stored in songUrl.
        return "http://audio.example" + songUrl;
    }

    /**
     * 分享音频
     *
     * @param shareMedia
     */
    private void sharedMusic(SHARE_MEDIA shareMedia) {
        // The music card carries the play URL, title, fixed tagline, app-icon thumbnail and target
        // page; the outcome is reported to umShareListener.
        UMusic uMusic = new UMusic(getPlayMusicUrl());
        uMusic.setTitle(songName);
        uMusic.setDescription("你喜欢的铃声这里都有");
        uMusic.setThumb(getUMImage());
        uMusic.setmTargetUrl(getTargetUrl());
        new ShareAction(activity)
                .setPlatform(shareMedia)
                .withText("分享歌曲：" + songName)
                .withMedia(uMusic)
                .setCallback(umShareListener)
                .share();
        // Closes the sheet right after launching the share, without waiting for the callback.
        dismiss();
    }

    /**
     * 友盟分享结果的回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Favoriting reports through the same callback, so the platform name WEIXIN_FAVORITE
            // selects the favorite toast and every other platform gets the share toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                TipsUtils.TipsToastShort("收藏成功啦");
            } else {
                TipsUtils.TipsToastShort("分享成功啦");
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            TipsUtils.TipsToastShort("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            TipsUtils.TipsToastShort("分享取消");
        }
    };

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initView. Most branches
        // dismiss the sheet, but the name/image branch returns early with the sheet still open
        // when type is 4.
        if (v == qq_zone) {
            sharedMusic(SHARE_MEDIA.QZONE);
        } else if (v == weiXin_circle) {
            sharedMusic(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (v == qq) {
            sharedMusic(SHARE_MEDIA.QQ);
        } else if (v == weiXin) {
            sharedMusic(SHARE_MEDIA.WEIXIN);
        } else if (v == tv_cancel) {
            dismiss();
        } else if (v == mTvPopDownload) {
            popEventsView.downloadMusic(bean);
            dismiss();
        } else if (v == mTvPopSet) {
            popEventsView.setMusicBell(bean);
            dismiss();
        } else if (v == mTvPopName || v == mIvPopImage) {
            // Type 4 disables jumping to the uploader's page from the title or image.
            if (4 == type) return;
            dismiss();
            // A userId of 0 means there is no uploader page to open, so the sheet just closes.
            if (bean.getUserId() != 0) {
                Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                intent.putExtra("celebrityId", bean.getUserId());
                activity.startActivity(intent);
            }
        } else if (v == mTvPopReport) {
            dismiss();
            // The report window is created on first use and reused afterwards.
            if (reportPopupWindow == null) {
                reportPopupWindow = new ReportPopupWindow(activity);
            }
            // The boolean passed to the report window is true only for type 5.
            reportPopupWindow.show(bean.getSongId(), type == 5 ? true : false);
        } else if (v == mTvPopDelete) {
            popEventsView.deleteMusic(type, position, bean.getSongId(), bean.getAudioName());
            dismiss();
        } else if (v == mTvPopLike) {
            dismiss();
            // Liking needs both a loaded user object and the stored isLogin flag; otherwise the
            // login screen opens and popEventsView receives nothing.
            if (MyApplication.userBean == null || !SPUtils.getSpf().getBoolean("isLogin", false)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                return;
            }
            popEventsView.likeMusic(type, position, bean.getSongId());
        } else if (v == mTvPopTop) {
            dismiss();
            popEventsView.setTopMusic(bean.getSongId());
        }
    }

    /**
     * Created lazily by the report branch of onClick.
     */
    private ReportPopupWindow reportPopupWindow;
    /**
     * Display mode, 0 until a setShowType call: 1 to 4 choose the visible actions, 4 also blocks
     * uploader navigation, and 5 skips the dim in show() and sets the report flag.
     */
    private int type = 0;

    /**
     * 设置不同的类型的数据
     *
     * @param type
     */
    public void setShowType(int type) {
        // Every optional action and its icon is hidden first, so a reused sheet drops the buttons
        // of its previous type; any type outside 1 to 4 leaves all four hidden. Download and set
        // are never touched here.
        this.type = type;
        mTvPopDelete.setVisibility(View.GONE);
        mTvPopLike.setVisibility(View.GONE);
        mTvPopReport.setVisibility(View.GONE);
        mTvPopTop.setVisibility(View.GONE);

        iv_like_icom.setVisibility(View.GONE);
        iv_report_icon.setVisibility(View.GONE);
        iv_top_icon.setVisibility(View.GONE);
        iv_delete_icon.setVisibility(View.GONE);

        // Type 1 shows delete; type 2 shows like and report; type 3 shows delete, like and report;
        // type 4 shows delete, like and pin.
        if (1 == type) {
            mTvPopDelete.setVisibility(View.VISIBLE);
            iv_delete_icon.setVisibility(View.VISIBLE);
        } else if (2 == type) {
            mTvPopLike.setVisibility(View.VISIBLE);
            mTvPopReport.setVisibility(View.VISIBLE);
            iv_like_icom.setVisibility(View.VISIBLE);
            iv_report_icon.setVisibility(View.VISIBLE);
        } else if (3 == type) {
            mTvPopDelete.setVisibility(View.VISIBLE);
            mTvPopLike.setVisibility(View.VISIBLE);
            mTvPopReport.setVisibility(View.VISIBLE);

            iv_like_icom.setVisibility(View.VISIBLE);
            iv_report_icon.setVisibility(View.VISIBLE);
            iv_delete_icon.setVisibility(View.VISIBLE);
        } else if (4 == type) {
            mTvPopDelete.setVisibility(View.VISIBLE);
            mTvPopLike.setVisibility(View.VISIBLE);
            mTvPopTop.setVisibility(View.VISIBLE);
            iv_like_icom.setVisibility(View.VISIBLE);
            iv_top_icon.setVisibility(View.VISIBLE);
            iv_delete_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ownership-based variant: like is always shown, delete and pin are hidden, and report appears
     * only when a user is loaded and their id differs from ownerId. For example, user 7 sees
     * report on owner 9's song but not on a song of their own.
     */
    public void setShowType(int type, int ownerId) {
        this.type = type;
        mTvPopDelete.setVisibility(View.GONE);
        mTvPopTop.setVisibility(View.GONE);
        iv_top_icon.setVisibility(View.GONE);
        iv_delete_icon.setVisibility(View.GONE);

        mTvPopLike.setVisibility(View.VISIBLE);
        iv_like_icom.setVisibility(View.VISIBLE);

        if (MyApplication.userBean != null && MyApplication.userBean.getId() != ownerId) {
            mTvPopReport.setVisibility(View.VISIBLE);
            iv_report_icon.setVisibility(View.VISIBLE);
        } else {
            mTvPopReport.setVisibility(View.GONE);
            iv_report_icon.setVisibility(View.GONE);
        }
    }

    /**
     * bean must be non-null because its fields are read at once; the type must already be set,
     * because the dimming decision at the end reads it.
     */
    public void show(int position, MusicBean bean, PopMoreEventsView popEventsView, LikeDao likeDao) {
        this.position = position;
        this.bean = bean;
        this.popEventsView = popEventsView;
        this.songName = bean.getAudioName();
        this.songUrl = bean.getAudioUrl();
        this.songId = bean.getSongId();
        this.ownerId = bean.getUserId();


        // The label reflects the local like record for the current user and this song; with no
        // user or a null likeDao, it shows the not-liked text.
        if (MyApplication.userBean != null && likeDao != null && likeDao.isLike(MyApplication.userBean.getId(), songId)) {
            mTvPopLike.setText("取消喜欢");
        } else {
            mTvPopLike.setText("喜欢");
        }

        // The pin label follows the bean's pinned state.
        if (bean.isPined()) {
            mTvPopTop.setText("取消置顶");
        } else {
            mTvPopTop.setText("置顶");
        }

        mTvPopName.setText(bean.getAudioName());
        String url;
        // A non-empty video thumbnail takes precedence over the avatar. Both get their host prefix
        // and a -big suffix, so thumbnail a.jpg becomes VIDEO_DOMAIN + a.jpg-big.
        if (!StringUtil.isEmpty(bean.getVideothumb())) {
            url = MyOkHttpUtils.VIDEO_DOMAIN + bean.getVideothumb() + "-big";
        } else {
            url = MyOkHttpUtils.IMG_DOMAIN + bean.getAvatar() + "-big";
        }
        // The same light grey colour serves as both placeholder and error image.
        Glide.with(activity)
                .load(url)
                .error(R.color.color_EEEEEE)
                .placeholder(R.color.color_EEEEEE)
                .into(mIvPopImage);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // Type 5 opens without lowering the host window's alpha, though onDismiss still sets it
        // back to 1.
        if (5 != type) {
            setWindowAlpha(0.5f);
        }
    }

    /**
     * Writes the alpha into the activity window's layout attributes object, then calls setLayout
     * with match-parent width and height.
     */
    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Null-guarded close used by most click branches; closing triggers onDismiss, which resets
     * alpha to 1.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
