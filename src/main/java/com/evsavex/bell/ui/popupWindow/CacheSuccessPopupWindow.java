/*
 * Bottom-sheet popup shown after a download finishes, offering close, a jump to the signed-in
 * user's home page (or the login screen), sharing the song to four platforms and a feed ad slot.
 * showCacheSuccess copies the song fields from a DownloadBean, which the share clicks read later,
 * then fills the ad slot before showing. Ads come from the mFeedData queue when it has any;
 * otherwise loadFeedListAd requests two, queues them and calls back into updateFeedBottonAd to
 * take one. isLoadingFeedTwoAd keeps one request in flight at a time, and an ad's view is put into
 * fl_cache_ad only once it renders.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.evsavex.bell.R;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.TipsUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.util.LinkedList;
import java.util.List;

public class CacheSuccessPopupWindow extends BasePopupWindow {

    private ImageView mIvClose;
    private TextView mTvToCache;
    private CardView cv_share_wx;
    private CardView cv_share_pyq;
    private CardView cv_share_qq;
    private CardView cv_share_qqkj;

    /**
     * These four fields are written on each showCacheSuccess call and read by the share handlers.
     * Before the first call they hold 0 and null.
     */
    private int ownerId;
    private int songId;
    private String songName;
    private String songUrl;
    private FrameLayout fl_cache_ad;

    /**
     * Only finished, failed or cancelled shares show a short toast. Start is ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            TipsUtils.TipsToastShort("分享成功啦");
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
    /**
     * Set when a request starts and cleared in either SDK callback. If the Activity is destroyed
     * first, the callbacks return early and the flag stays true, so later loads on this instance
     * return immediately.
     */
    public boolean isLoadingFeedTwoAd = false;
    /**
     * FIFO queue of loaded but unbound ads. Each show takes one from the head.
     */
    public LinkedList<TTNativeExpressAd> mFeedData = new LinkedList<>();

    public CacheSuccessPopupWindow(Activity activity) {
        this.activity = activity;
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_cache_share, null);
        initWindow();
        initView();
        initListener();
    }


    /**
     * 分享地址
     */
    public static final String ShareUrl = "http://share.example/play.html";

    private void initWindow() {
        // Full width and wrap-content height, entering with the dialogWindowAnim style.
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void initView() {
        mIvClose = (ImageView) popupLayout.findViewById(R.id.iv_close);
        mTvToCache = (TextView) popupLayout.findViewById(R.id.tv_to_cache);
        cv_share_wx = (CardView) popupLayout.findViewById(R.id.cv_share_wx);
        cv_share_pyq = (CardView) popupLayout.findViewById(R.id.cv_share_pyq);
        cv_share_qq = (CardView) popupLayout.findViewById(R.id.cv_share_qq);
        cv_share_qqkj = (CardView) popupLayout.findViewById(R.id.cv_share_qqkj);
        fl_cache_ad = (FrameLayout) popupLayout.findViewById(R.id.fl_cache_ad);
    }

    private void initListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvToCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in user goes to CelebrityHomeActivity with their id and 1. Otherwise
                // LoginActivity opens. The popup closes in both cases.
                if (MyApplication.userBean != null) {
                    CelebrityHomeActivity.startActivity(activity, MyApplication.userBean.getId(), 1);
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
                dismiss();
            }
        });


        // Each card shares the same song data and differs only in the target platform.
        cv_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedMusic(SHARE_MEDIA.WEIXIN);
            }
        });
        cv_share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedMusic(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        cv_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedMusic(SHARE_MEDIA.QQ);
            }
        });
        cv_share_qqkj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedMusic(SHARE_MEDIA.QZONE);
            }
        });
    }

    /**
     * Shown through the base class's show(Gravity.BOTTOM). The ad is requested before showing, so
     * it may appear after the popup is already visible.
     */
    public void showCacheSuccess(DownloadBean downloadBean) {
        ownerId = downloadBean.getUserId();
        songId = downloadBean.getSongId();
        songName = downloadBean.getAudioName();
        songUrl = downloadBean.getAudioUrl();
        updateFeedBottonAd();
        show(Gravity.BOTTOM);
    }

    public void showCacheSuccess1(DownloadBean downloadBean) {
        ownerId = downloadBean.getUserId();
        songId = downloadBean.getSongId();
        songName = downloadBean.getAudioName();
        songUrl = downloadBean.getAudioUrl();
        updateFeedBottonAd();
        // Calls showAtLocation on the decor view directly, skipping the base class's show().
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private String getTargetUrl() {
        // The link depends on songUrl only being non-null. With songUrl set, songId 12 and ownerId
        // 34 it returns ShareUrl + "?mid=12&uid=34"; with songUrl null it returns "".
        return songUrl != null ? ShareUrl + "?mid=" + songId + "&uid=" + ownerId : "";
    }

    /**
     * 分享歌曲
     *
     * @param share_media 分享的平台类型
     */
    private void sharedMusic(SHARE_MEDIA share_media) {
        // songUrl is concatenated onto the media host as a path. A null songUrl becomes the text
        // "null" here, while the target link is empty.
        UMusic uMusic = new UMusic("http://media.example" + songUrl);
        uMusic.setTitle(songName);
        uMusic.setDescription("你喜欢的铃声这里都有");
        uMusic.setThumb(new UMImage(activity, R.mipmap.log));
        uMusic.setmTargetUrl(getTargetUrl());
        new ShareAction(activity).setPlatform(share_media).withText("分享歌曲：" + songName).withMedia(uMusic).setCallback(umShareListener).share();
        // Dismisses right after calling share(), without waiting for the result. The listener's
        // toasts still appear afterwards.
        dismiss();
    }


    /**
     * 底部广告：有缓存的广告则直接绑定，否则加载
     */
    public void updateFeedBottonAd() {
        // For example, with one queued ad it is polled and rendered and the queue is left empty,
        // so the next show triggers a new two-ad request.
        if (mFeedData != null && mFeedData.size() > 0) {
            bindFeedData(mFeedData.poll());
        } else {
            loadFeedListAd();
        }
    }

    public void loadFeedListAd() {
        if (isLoadingFeedTwoAd) {
            return;
        }
        isLoadingFeedTwoAd = true;
        // Asks for two express ads at an accepted width of 640 with height 0, so a single request
        // can cover two shows.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(640, 0).build();
        // Created lazily on the first load and reused for every later request from this popup.
        if (mTTAdNative == null)
            mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                if (BellUtil.isDestroy(activity)) {
                    return;
                }
                isLoadingFeedTwoAd = false;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (BellUtil.isDestroy(activity)) {
                    return;
                }
                isLoadingFeedTwoAd = false;
                // After queuing, updateFeedBottonAd polls one ad to render and keeps the rest. An
                // empty result list leaves the queue empty, so it starts another request at once.
                mFeedData.addAll(ads);
                updateFeedBottonAd();
            }
        });
    }

    private TTAdNative mTTAdNative;

    /**
     * Attaches the render listener and dislike handling before render(), so the render callback is
     * in place when the view becomes ready.
     */
    public void bindFeedData(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (activity != null && fl_cache_ad != null) {
                    // Clears the previous ad view, so the slot holds only the newest rendered ad.
                    fl_cache_ad.removeAllViews();
                    fl_cache_ad.addView(view);
                    fl_cache_ad.setVisibility(View.VISIBLE);
                }
            }
        });
        bindDislike(ad);
        ad.render();
    }

    /**
     * Registers the dislike dialog against the current Activity. Choosing an option clears and
     * hides the slot.
     */
    public void bindDislike(final TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String s, boolean b) {
                try {
                    // Drops the ad from the queue if it is still there. Any exception is
                    // swallowed, so the slot is cleared either way.
                    mFeedData.remove(ad);
                } catch (Exception e) {
                }
                if (fl_cache_ad != null) {
                    fl_cache_ad.removeAllViews();
                    // GONE collapses the ad area until the next ad renders and makes it visible
                    // again.
                    fl_cache_ad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }
}
