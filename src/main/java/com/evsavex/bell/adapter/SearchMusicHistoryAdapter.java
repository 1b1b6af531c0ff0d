/*
 * Shows search keywords for a search screen as either tappable chips (view types 1 and 2) or a
 * ranked hot-search list (type 3). The whole adapter uses the single view type passed to the
 * constructor, and setData supplies the rows. Label rows whose bean type is 1 or 2 act as expand
 * and collapse toggles. Clicking one flips isAllShow, which changes how many rows getItemCount
 * reports, refreshes the list and asks SearchActivity.setListHeight to resize it. Any other row
 * starts a search through SearchActivity.search with the bean's key.
 */
package com.evsavex.bell.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.SearchBean;
import com.evsavex.bell.ui.activity.SearchActivity;
import com.evsavex.bell.util.StringUtil;

import java.util.List;

import org.xutils.x;

/**
 * 搜索音乐历史
 */
public class SearchMusicHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater layoutInflater;
    public SearchActivity activity;
    private List<SearchBean> adList;

    /**
     * When false, getItemCount reports showNumber + 1 rows instead of the whole list, so
     * showNumber must stay below adList.size() or adList.get in onBindViewHolder throws.
     */
    public boolean isAllShow = true;
    /**
     * Returned by getItemViewType for every position, so all rows share one holder class; a value
     * outside 1 to 3 makes onCreateViewHolder return null.
     */
    public int type;        //1、2 标签，3 热搜

    public int showNumber;

    /**
     * Only compared with 0 here: at 0 the click path refreshes first and resizes 200 ms later
     * (modes 1 and 3), otherwise it resizes at once (modes 2 and 4) and then refreshes.
     */
    public int maxLine = 0;
    public int minLine = 0;

    public SearchMusicHistoryAdapter(SearchActivity activity, int type) {
        this.activity = activity;
        this.type = type;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // With no list yet, the adapter is empty until setData is called.
        if (adList == null) {
            return 0;
        }
        if (isAllShow) {
            return adList.size();
        } else {
            // For example, showNumber 5 shows positions 0 to 5, six rows.
            return showNumber + 1;  //显示指定网格
        }
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1 || viewType == 2) {
            View view = layoutInflater.inflate(R.layout.adapter_search_label1, parent, false);
            return new ItemViewLabelHolder(view);
        }

        if (viewType == 3) {
            View view = layoutInflater.inflate(R.layout.adapter_search_label2, parent, false);
            return new ItemViewHotHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewLabelHolder) {
            final ItemViewLabelHolder itemViewHolder = (ItemViewLabelHolder) holder;
            SearchBean bean = adList.get(position);
            itemViewHolder.setBean(bean);

            // The bean's own type chooses the row's role: 1 is the expand toggle, 2 the collapse
            // toggle, anything else a history keyword.
            if (1 == bean.getType()) {   //1 显示全部

                itemViewHolder.iv_search_up_down.setVisibility(View.VISIBLE);
                itemViewHolder.iv_search_up_down.setImageResource(R.mipmap.ic_palypage_down);
                itemViewHolder.tv_key.setText("");

                // Once expanded, the expand toggle stays in the list but hides both its text and
                // its arrow.
                if (isAllShow) {    //显示全部
                    itemViewHolder.tv_key.setVisibility(View.GONE);
                    itemViewHolder.iv_search_up_down.setVisibility(View.GONE);
                }

            } else if (2 == bean.getType()) {     //2 收起

                itemViewHolder.iv_search_up_down.setVisibility(View.VISIBLE);
                itemViewHolder.iv_search_up_down.setImageResource(R.mipmap.ic_palypage_top);
                itemViewHolder.tv_key.setText("");
            } else {    //0 历史标签
                // Keyword rows reset visibility explicitly because a recycled holder may come from
                // a toggle row that hid them.
                itemViewHolder.iv_search_up_down.setVisibility(View.GONE);
                itemViewHolder.tv_key.setVisibility(View.VISIBLE);

                // A non-empty title wins; otherwise the raw key is shown, and the key is what a
                // click searches for either way.
                if (StringUtil.isEmpty(bean.getTitle())) {
                    itemViewHolder.tv_key.setText(bean.getKey());
                } else {
                    itemViewHolder.tv_key.setText(bean.getTitle());
                }

            }
        }

        if (holder instanceof ItemViewHotHolder) {
            final ItemViewHotHolder itemViewHolder = (ItemViewHotHolder) holder;
            SearchBean bean = adList.get(position);
            itemViewHolder.setBean(bean);

            // Rank is one-based: position 0 shows "1".
            itemViewHolder.tv_number.setText(String.valueOf(position + 1));

            itemViewHolder.iv_key.setText(bean.getTitle());

            // Only the first three ranks get a highlight colour; later ranks get the layout's
            // original colour.
            if (position == 0) {
                itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.numberOne));
            } else if (1 == position) {
                itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.numberTwo));
            } else if (2 == position) {
                itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.color_4D9BD3));
            } else {
                itemViewHolder.tv_number.setTextColor(itemViewHolder.defaultNumberColor);
            }

        }

    }


    /**
     * 历史数据
     */
    private class ItemViewLabelHolder extends RecyclerView.ViewHolder {

        private ImageView iv_search_up_down;
        public TextView tv_key;

        /**
         * Set on every bind so the click listener, created once per holder, acts on the bean
         * currently shown.
         */
        private SearchBean bean;

        public void setBean(SearchBean bean) {
            this.bean = bean;
        }

        public ItemViewLabelHolder(View view) {
            super(view);
            tv_key = (TextView) view.findViewById(R.id.ad_search_music_history_tv_key);
            iv_search_up_down = view.findViewById(R.id.iv_search_up_down);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (1 == bean.getType()) {   //1 显示全部
                        isAllShow = true;

                        // The expanded height is applied 200 ms after the refresh is posted on the
                        // xUtils task runner, instead of before the refresh as in the else branch.
                        if (maxLine == 0) {
                            notifyDataSetChanged();

                            x.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.setListHeight(type, 1);

                                }
                            }, 200);
                        } else {
                            activity.setListHeight(type, 2);
                            notifyDataSetChanged();
                        }

                    } else if (2 == bean.getType()) {     //2 收起

                        isAllShow = false;

                        if (minLine == 0) {
                            notifyDataSetChanged();
                            x.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.setListHeight(type, 3);
                                }
                            }, 200);

                        } else {
                            activity.setListHeight(type, 4);
                            notifyDataSetChanged();
                        }
                    } else {    //0 历史标签

                        // A tap on a keyword chip re-runs the search with "-1" as the second
                        // argument and the stored key.
                        activity.search(view, "-1", bean.getKey());

                    }


                }
            });
        }
    }


    /**
     * 热搜数据
     */
    private class ItemViewHotHolder extends RecyclerView.ViewHolder {
        public TextView iv_key;
        public TextView tv_number;
        /**
         * Captured in the constructor, before any rank colour is applied, so ranks after the third
         * can restore the layout colour on a recycled holder.
         */
        private ColorStateList defaultNumberColor;

        private SearchBean bean;

        public void setBean(SearchBean bean) {
            this.bean = bean;
        }

        public ItemViewHotHolder(View view) {
            super(view);
            tv_number = (TextView) view.findViewById(R.id.ad_search_music_history_tv_number);
            defaultNumberColor = tv_number.getTextColors();
            iv_key = (TextView) view.findViewById(R.id.ad_search_music_history_tv_key);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Hot-search rows always search by key, even though they display the title.
                    activity.search(view, "-1", bean.getKey());

                }
            });
        }
    }


    /**
     * Keeps the caller's list rather than a copy and redraws every row.
     */
    public void setData(List<SearchBean> adList) {
        this.adList = adList;
        notifyDataSetChanged();
    }


}
