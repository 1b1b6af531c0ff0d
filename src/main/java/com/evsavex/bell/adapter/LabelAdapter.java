/*
 * Shows tab labels inside MoreLabelPopupWindow, each built from a TabBean that carries a title and
 * its own tab position. The current tab is set through setData, and the label whose bean position
 * matches it is drawn bold and, for ordinary labels, with the selected background and primary
 * color. The label titled "recommended" keeps its own background, red text and hot icon whether
 * selected or not. Tapping a label hands its tab position to the popup's setTabCurrentItem; the
 * adapter does not change its own selection on a tap.
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.ui.popupWindow.MoreLabelPopupWindow;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only view type used; getItemViewType returns it for every row, so onCreateViewHolder takes
     * its inflate branch.
     */
    private static final int ITEM_VIEW = 1;
    private List<TabBean> titleList;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private MoreLabelPopupWindow moreLabelPopupWindow;


    /**
     * Compared with TabBean.getPosition rather than with the adapter position, so labels can be
     * listed in any order.
     */
    private int showCurrentItem;

    public LabelAdapter(Activity activity, MoreLabelPopupWindow moreLabelPopupWindow) {
        this.layoutInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.moreLabelPopupWindow = moreLabelPopupWindow;

    }

    @Override
    public int getItemCount() {
        // Zero rows are shown until setData supplies a list.
        return titleList != null ? titleList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW) {
            View view = layoutInflater.inflate(R.layout.adapter_label_item, parent, false);
            return new ItemViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            TabBean tabBean = titleList.get(position);

            int myPosition = tabBean.getPosition();
            // The holder keeps the bean's tab position so a tap reports that tab, not the row
            // index.
            holder.setTabPosition(myPosition);

            String title = tabBean.getTitle();

            // Matched by exact title text, so only a label reading "recommended" gets the special
            // style.
            if ("推荐".equals(title)) {
                holder.tv_label.setBackgroundResource(R.drawable.selector_recommended_label_bg);
                holder.tv_label.setTextColor(activity.getResources().getColor(R.color.color_FF425E));
                holder.iv_label_hot.setVisibility(View.VISIBLE);

                if (showCurrentItem == myPosition) {
                    holder.tv_label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    holder.tv_label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            } else {
                // Every branch sets typeface, background, color and icon because holders are
                // recycled between selected and unselected labels.
                if (showCurrentItem == myPosition) {

                    //选中
                    holder.tv_label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.tv_label.setBackgroundResource(R.drawable.selector_current_label_bg);
                    holder.tv_label.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    holder.iv_label_hot.setVisibility(View.GONE);

                } else {
                    //没有被选中
                    holder.tv_label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.tv_label.setBackgroundResource(R.drawable.selector_re_label_bg);
                    holder.tv_label.setTextColor(activity.getResources().getColor(R.color.color_666666));
                    holder.iv_label_hot.setVisibility(View.GONE);
                }
            }

            holder.tv_label.setText(title);

            // Titles longer than four characters get the smaller size, so a five-character title
            // is drawn at 12sp and a four-character one at 14sp.
            if (title.length() > 4) {
                holder.tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                holder.tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

        }
    }

    /**
     * Replaces the list and the current tab together and redraws all labels.
     */
    public void setData(List<TabBean> list, int defaultCurrent) {
        titleList = list;
        this.showCurrentItem = defaultCurrent;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW;
    }

    /**
     * Registers itself once as the label's click listener; only tabPosition changes between binds.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_label;
        public ImageView iv_label_hot;

        private int tabPosition;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            iv_label_hot = itemView.findViewById(R.id.iv_label_hot);
            tv_label.setOnClickListener(this);

        }

        public void setTabPosition(int tabPosition) {
            this.tabPosition = tabPosition;
        }

        @Override
        public void onClick(View view) {
            if (view == tv_label) {

                // Only the popup is told of the choice; the highlighted label changes only when
                // setData is called again with a new current tab.
                moreLabelPopupWindow.setTabCurrentItem(tabPosition);

            }

        }
    }
}
