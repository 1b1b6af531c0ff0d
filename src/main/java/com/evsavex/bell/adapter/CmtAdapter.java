/*
 * Shows a flat list of comments, choosing a row layout per item: top-level comments (parent id 0)
 * and replies (any other parent id). The list arrives whole through setData or is appended through
 * addMoreData, and both work on the same cmtList. Each bound holder receives its bean and the
 * shared CmtPopupWindow through its own setData, and the adapter then fills in the nickname,
 * content, a relative timestamp and a Glide-loaded avatar taken from the image domain with a
 * "-min" suffix. Top-level rows show a delete icon only for the logged-in user's own comments.
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.holder.CmtViewHolder;
import com.evsavex.bell.adapter.holder.CmtViewTwoHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.CmtBean;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.ui.popupWindow.CmtPopupWindow;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CmtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * top-level or reply layout.
     */
    private static final int ITEM_VIEW = 1;
    private static final int ITEM_VIEW_TWO = 2;
    private List<CmtBean> cmtList;
    public LayoutInflater layoutInflater;
    public Activity activity;
    private CmtPopupWindow cmtPopupWindow;

    public CmtAdapter(Activity activity, CmtPopupWindow cmtPopupWindow) {
        layoutInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.cmtPopupWindow = cmtPopupWindow;
    }

    @Override
    public int getItemCount() {
        // Before the first setData the list is null and the adapter reports zero rows, so the
        // other callbacks are not asked for positions.
        return cmtList != null ? cmtList.size() : 0;
    }

    /**
     * A parent id of 0 marks a top-level comment; any other value, positive or negative, is
     * treated as a reply.
     */
    @Override
    public int getItemViewType(int position) {
        //对应的是父id
        if (cmtList.get(position).getParentid() == 0) {
            return ITEM_VIEW;
        } else {
            return ITEM_VIEW_TWO;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW) {
            View view = layoutInflater.inflate(R.layout.adapter_cmt_one_item, parent, false);
            return new CmtViewHolder(view);
        }
        if (viewType == ITEM_VIEW_TWO) {
            View view = layoutInflater.inflate(R.layout.adapter_cmt_two_item, parent, false);
            return new CmtViewTwoHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {


        //第一级  评论
        if (viewHolder instanceof CmtViewHolder) {
            CmtViewHolder holder = (CmtViewHolder) viewHolder;
            CmtBean cmtBean = cmtList.get(position);
            holder.setData(cmtBean, cmtPopupWindow);
            holder.tv_c_name.setText(cmtBean.getNickname());
            holder.tv_c_content.setText(cmtBean.getCmtcontent());

            // DateUtils formats the add time against the current clock, so a comment posted 30
            // seconds ago reads "0 minutes ago" in Chinese and is replaced by "just now"; other
            // locales' wording passes through unchanged.
            String spTime = DateUtils.getRelativeTimeSpanString(cmtBean.getAddtime()).toString();
            if ("0分钟前".equals(spTime) || "0分钟后".equals(spTime)) {
                spTime = "刚刚";
            }
            // Both branches set visibility because holders are recycled, and a row reused from the
            // user's own comment would otherwise keep its delete icon.
            if (MyApplication.userBean != null && cmtBean.getUserid() == MyApplication.userBean.getId()) {
                holder.ivCmtDelete.setVisibility(View.VISIBLE);
            } else {
                holder.ivCmtDelete.setVisibility(View.GONE);
            }

            holder.tv_c_time.setText(spTime);
            //加载头像
            Glide.with(activity).load(MyOkHttpUtils.IMG_DOMAIN + cmtBean.getAvatar() + "-min").error(R.color.color_EEEEEE).placeholder(R.color.color_EEEEEE).into(holder.iv_c_head);


        }
        //第二级 回复
        if (viewHolder instanceof CmtViewTwoHolder) {
            CmtViewTwoHolder holder = (CmtViewTwoHolder) viewHolder;
            CmtBean cmtBean = cmtList.get(position);
            holder.setData(cmtBean, cmtPopupWindow);

            //加载头像
            Glide.with(activity).load(MyOkHttpUtils.IMG_DOMAIN +
                    cmtBean.getAvatar() + "-min")
                    .error(R.color.color_EEEEEE)
                    .placeholder(R.color.color_EEEEEE)
                    .into(holder.iv_c_head);

            String spTime = DateUtils.getRelativeTimeSpanString(cmtBean.getAddtime()).toString();
            if ("0分钟前".equals(spTime) || "0分钟后".equals(spTime)) {
                spTime = "刚刚";
            }

            // Reply rows append the word "reply" after the time, with two spaces between them.
            holder.tv_c_time.setText(spTime + "  回复");
            holder.tv_rc_content.setText(cmtBean.getCmtcontent());

            String replayName = cmtBean.getNickname();
            holder.tv_c_name.setText(replayName);

        }

    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up after
     * the next notify.
     */
    public void setData(List<CmtBean> list) {
        cmtList = list;
        notifyDataSetChanged();
    }

    public void addMoreData(List<CmtBean> list) {
        if (list == null) {
            return;
        }
        // Read before the list is created, so for a null list the insert starts at 0; with 10 rows
        // and 5 new ones it notifies an insert of 5 at position 10.
        int startPosition = getItemCount();
        if (cmtList == null) {
            cmtList = new ArrayList<>();
        }
        cmtList.addAll(list);
        notifyItemRangeInserted(startPosition, list.size());


    }




}
