/*
 * Renders the sub-tab list of a music-list screen as icon cards with titles, and passes taps on to
 * a BaseMusicListFragment. The constructor converts every dp size to pixels once, so binding only
 * copies stored values. onBindViewHolder first applies position-based styling, where the first
 * item is larger and bold. It then overlays selection styling on the item whose id equals
 * selectId. A tap writes selectId and asks the fragment to switch the tab style and request that
 * sub-tab's data; the new highlight appears once items are rebound.
 */
package com.evsavex.bell.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseMusicListFragment;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.util.NetworkUtil;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ChildTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentActivity activity;
    private List<TabBean.SubtabsBean> childTabList;
    private LayoutInflater layoutInflater;


    private BaseMusicListFragment baseFragment;
    private static final int ITEM_VIEW = 1;

    /**
     * Card edge lengths in pixels: 60dp for the first item and 54dp for all others.
     */
    private int firstTabWh0 = 0;
    private int firstTabWh1 = 0;

    /**
     * Top margins in pixels for the first item: 15dp above the item and 5dp above its title.
     */
    private int topMarginItemZ = 0;
    private int topMarginTitleZ = 0;

    /**
     * Top margins for every other item: 18dp above the item and 8dp above its title. Added to the
     * card size, both sets come to 80dp (15+60+5 and 18+54+8).
     */
    private int topMarginItemC = 0;
    private int topMarginTitleC = 0;

    /**
     * A single LayoutParams instance, created once and set on each bound item view after its
     * topMargin has been overwritten.
     */
    private LinearLayout.LayoutParams lp = null;

    /**
     * Id of the selected sub-tab, 0 until a tap or outside code sets it. Matching is by id, not by
     * position, so the highlight stays with the entry rather than with a row index.
     */
    public int selectId = 0;

    public ChildTabAdapter(FragmentActivity activity, List<TabBean.SubtabsBean> childTabList, BaseMusicListFragment baseFragment) {
        this.activity = activity;
        this.childTabList = childTabList;
        this.baseFragment = baseFragment;
        layoutInflater = LayoutInflater.from(activity);
        firstTabWh0 = ScreenUtil.dip2px(activity, 60);
        firstTabWh1 = ScreenUtil.dip2px(activity, 54);

        topMarginItemZ = ScreenUtil.dip2px(activity, 15);
        topMarginTitleZ = ScreenUtil.dip2px(activity, 5);

        topMarginItemC = ScreenUtil.dip2px(activity, 18);
        topMarginTitleC = ScreenUtil.dip2px(activity, 8);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return childTabList != null ? childTabList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // getItemViewType always returns ITEM_VIEW, so this inflate branch is the one taken.
        if (viewType == ITEM_VIEW) {
            View itemView = layoutInflater.inflate(R.layout.adapter_child_tab_item, parent, false);
            return new ItemViewHolder(itemView);
        } else {
            return null;
        }

    }

    /**
     * Suppresses the lint check on using the position parameter inside the click listener, which
     * captures it for setLoadingTabStyle.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;


            TabBean.SubtabsBean subtabEntity = childTabList.get(position);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mCvChild.getLayoutParams();


            // The first item gets the visible point icon, dark bold 14sp text and a 60dp card. The
            // rest hide the icon and use grey 13sp normal text and a 54dp card. Both branches set
            // every property, because recycled holders keep whatever the previous bind left.
            if (position == 0) {
                viewHolder.mIvPointIcon.setVisibility(View.VISIBLE);
                viewHolder.mTvChildName.setTextColor(activity.getResources().getColor(R.color.color_333333));
                viewHolder.mTvChildName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewHolder.mTvChildName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                layoutParams.height = layoutParams.width = firstTabWh0;
                viewHolder.mCvChild.setLayoutParams(layoutParams);
                lp.topMargin = topMarginItemZ;
                viewHolder.itemView.setLayoutParams(lp);

                // The title's top margin is changed through its RelativeLayout params, which are
                // then set back so the next layout pass uses the new value.
                RelativeLayout.LayoutParams layoutParams1 = ((RelativeLayout.LayoutParams) viewHolder.mTvChildName.getLayoutParams());
                layoutParams1.topMargin = topMarginTitleZ;
                viewHolder.mTvChildName.setLayoutParams(layoutParams1);
            } else {
                viewHolder.mIvPointIcon.setVisibility(View.GONE);
                viewHolder.mTvChildName.setTextColor(activity.getResources().getColor(R.color.color_999999));
                viewHolder.mTvChildName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                viewHolder.mTvChildName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                layoutParams.height = layoutParams.width = firstTabWh1;
                viewHolder.mCvChild.setLayoutParams(layoutParams);
                lp.topMargin = topMarginItemC;
                viewHolder.itemView.setLayoutParams(lp);
                RelativeLayout.LayoutParams layoutParams1 = ((RelativeLayout.LayoutParams) viewHolder.mTvChildName.getLayoutParams());
                layoutParams1.topMargin = topMarginTitleC;
                viewHolder.mTvChildName.setLayoutParams(layoutParams1);
            }


            // The icon URL is MyOkHttpUtils.IMG_DOMAIN, then the entry's icon url, then the "-big"
            // suffix. The EEEEEE colour fills the view while loading and on failure.
            Glide.with(activity).load(MyOkHttpUtils.IMG_DOMAIN + subtabEntity.getIconurl() + "-big").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(viewHolder.mIvChildIcon);

            String title = subtabEntity.getTitle();

            // An empty title shows a fixed fallback text instead.
            if (StringUtil.isEmpty(title)) {
                viewHolder.mTvChildName.setText("未知");
            } else {
                viewHolder.mTvChildName.setText(title);
            }


            // Runs after position styling and overrides only the text colour. For example, item 3
            // whose id equals selectId shows the select icon and 53B4FF text instead of 999999.
            // Unselected items get their position colour back, which undoes a highlight left on a
            // recycled holder.
            if (selectId == subtabEntity.getId()) {
                viewHolder.mIvSelectIcon.setVisibility(View.VISIBLE);
                viewHolder.mTvChildName.setTextColor(activity.getResources().getColor(R.color.color_53B4FF));
            } else {
                viewHolder.mIvSelectIcon.setVisibility(View.INVISIBLE);
                if (position == 0) {
                    viewHolder.mTvChildName.setTextColor(activity.getResources().getColor(R.color.color_333333));
                } else {
                    viewHolder.mTvChildName.setTextColor(activity.getResources().getColor(R.color.color_999999));
                }
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseFragment != null) {
                        // When NetworkUtil.getNetwork returns "-1", the tap only shows a short
                        // toast and selectId stays unchanged.
                        if ("-1".equals(NetworkUtil.getNetwork(activity))) {
                            TipsUtils.TipsToastShort("当前无网络，请连接网络后重试");
                        } else {
                            // selectId is written before the fragment calls, so any rebind they
                            // cause already sees the new selection.
                            selectId = subtabEntity.getId();
                            baseFragment.setLoadingTabStyle(false, subtabEntity.getTabStyle(), subtabEntity.getId(), position);
                            baseFragment.requestDataChildTagData(subtabEntity.getId());
                        }
                    }
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW;
    }

    /**
     * Holds the five views looked up once per inflated item, so binding needs no findViewById.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvChildIcon;
        public TextView mTvChildName;
        public ImageView mIvSelectIcon;
        public CardView mCvChild;
        public ImageView mIvPointIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mIvChildIcon = itemView.findViewById(R.id.iv_child_icon);
            mTvChildName = itemView.findViewById(R.id.tv_child_name);
            mIvSelectIcon = itemView.findViewById(R.id.iv_select_icon);
            mIvPointIcon = itemView.findViewById(R.id.iv_point_icon);
            mCvChild = itemView.findViewById(R.id.cv_child);
        }
    }
}
