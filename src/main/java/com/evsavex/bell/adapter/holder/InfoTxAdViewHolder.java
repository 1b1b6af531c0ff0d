/*
 * Renders one native ad row fed by either of two ad SDKs, with one item view split into two
 * sections. renderAdUiAndBind fills the NativeAdContainer section from a NativeUnifiedADData and
 * hides the mFlAdTt section, and bindInfoData does the reverse for a TTFeedAd. Both set the
 * visibility of both sections first, so a recycled holder switches cleanly from one SDK's section
 * to the other. A null ad replaces the image with a flat colour and blanks both texts before
 * returning. The delete icons are public and get no listener here, so the caller wires them.
 */
package com.evsavex.bell.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class InfoTxAdViewHolder extends RecyclerView.ViewHolder {

    /**
     * Section shown only for TTFeedAd data; mIvAdTtImg, mTvAdTtTitle and mTvAdTtInfo sit inside
     * it.
     */
    private FrameLayout mFlAdTt;
    private ImageView mIvAdTtImg;
    private TextView mTvAdTtTitle;
    private TextView mTvAdTtInfo;
    public ImageView mIvAdTtDelete;
    public NativeAdContainer nativeAdContainer;
    private ImageView mIvAdTxImg;
    private TextView mTvAdTxTitle;
    private TextView mTvAdTxInfo;
    public ImageView mIvAdTxDelete;
    /**
     * The only view passed as clickable when a NativeUnifiedADData ad is bound.
     */
    public View viewTtClick;

    public InfoTxAdViewHolder(View view) {
        super(view);
        mFlAdTt = view.findViewById(R.id.fl_ad_tt);
        mIvAdTtImg = view.findViewById(R.id.iv_ad_tt_img);
        mTvAdTtTitle = view.findViewById(R.id.tv_ad_tt_title);
        mTvAdTtInfo = view.findViewById(R.id.tv_ad_tt_info);
        mIvAdTtDelete = view.findViewById(R.id.iv_ad_tt_delete);

        nativeAdContainer = view.findViewById(R.id.native_ad_container);
        mIvAdTxImg = view.findViewById(R.id.iv_ad_tx_img);
        mTvAdTxTitle = view.findViewById(R.id.tv_ad_tx_title);
        mTvAdTxInfo = view.findViewById(R.id.tv_ad_tx_info);
        mIvAdTxDelete = view.findViewById(R.id.iv_ad_tx_delete);
        viewTtClick = view.findViewById(R.id.view_tt_click);
    }

    public void renderAdUiAndBind(FragmentActivity activity, NativeUnifiedADData nativeUnifiedADData) {
        mFlAdTt.setVisibility(View.GONE);
        nativeAdContainer.setVisibility(View.VISIBLE);
        // The colour is loaded into the image instead of leaving it untouched, so a recycled row
        // doesn't keep the previous ad's picture.
        if (nativeUnifiedADData == null) {
            Glide.with(activity).load(R.color.color_EEEEEE).into(mIvAdTxImg);
            mTvAdTxTitle.setText("");
            mTvAdTxInfo.setText("");
            return;
        }
        Glide.with(activity)
                .load(nativeUnifiedADData.getIconUrl())
                .error(R.color.color_EEEEEE)
                .into(mIvAdTxImg);

        // The description goes into mTvAdTxTitle and the title into mTvAdTxInfo; bindInfoData maps
        // the TTFeedAd fields the same way.
        mTvAdTxTitle.setText(nativeUnifiedADData.getDesc());
        mTvAdTxInfo.setText(nativeUnifiedADData.getTitle());

// 创建一个自定义的点击事件区域列表
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(viewTtClick);

// 将广告附加到容器中
        nativeUnifiedADData.bindAdToView(activity, nativeAdContainer, null, clickableViews);
        nativeUnifiedADData.resume();
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    public void bindInfoData(FragmentActivity activity, TTFeedAd tTFeedAd) {
        nativeAdContainer.setVisibility(View.GONE);
        mFlAdTt.setVisibility(View.VISIBLE);
        // Same null handling as renderAdUiAndBind, applied to the other section's views.
        if (tTFeedAd == null) {
            Glide.with(activity).load(R.color.color_EEEEEE).into(mIvAdTtImg);
            mTvAdTtTitle.setText("");
            mTvAdTtInfo.setText("");
            return;
        }

        List<TTImage> imageList = tTFeedAd.getImageList();
        // Only the first image is used, and only when the list is non-null and non-empty and its
        // first entry is non-null and valid. Any other case, such as an empty list or an invalid
        // first image, falls back to the colour.
        if (imageList != null && imageList.size() > 0 && imageList.get(0) != null && imageList.get(0).isValid()) {
            TTImage image = imageList.get(0);
            Glide.with(activity)
                    .load(image.getImageUrl())
                    .error(R.color.color_EEEEEE)
                    .into(mIvAdTtImg);
        } else {
            Glide.with(activity).load(R.color.color_EEEEEE).into(mIvAdTtImg);
        }

        mTvAdTtTitle.setText(tTFeedAd.getDescription());
        mTvAdTtInfo.setText(tTFeedAd.getTitle());

        // The same one-item list is passed as both the clickable and the creative views, so any
        // tap on the row counts for both. itemView is cast to ViewGroup, so the row's root must be
        // a ViewGroup or the cast throws ClassCastException.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(itemView);
        //触发创意广告的view（点击下载或拨打电话）
        tTFeedAd.registerViewForInteraction((ViewGroup) itemView, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {

            }
        });
    }
}
