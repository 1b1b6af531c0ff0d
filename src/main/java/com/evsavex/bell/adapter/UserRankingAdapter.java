/*
 * Shows a ranked list of users in a RecyclerView, one row per R_A_MBean in list order.
 * onCreateViewHolder inflates the row layout into an ItemViewHolder, and onBindViewHolder fills in
 * the avatar, nickname and the rq value converted by IntChangeToKB.rqConvert. It also puts a
 * numbered badge on the first three positions. The holder keeps the id of the user it was last
 * bound to, so a tap on the row opens CelebrityHomeActivity for that user, provided the adapter
 * was given an activity.
 */
package com.evsavex.bell.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.R_A_MBean;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.util.IntChangeToKB;
import com.bumptech.glide.Glide;

import java.util.List;

public class UserRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentActivity activity;
    /**
     * Rows are bound by index into this list, and a null list gives zero rows through
     * getItemCount.
     */
    private List<R_A_MBean> userRankList;

    public UserRankingAdapter(FragmentActivity activity, List<R_A_MBean> userRankList) {
        this.activity = activity;
        this.userRankList = userRankList;
    }

    @Override
    public int getItemCount() {
        return userRankList != null ? userRankList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_ranking, parent, false);
        return new ItemViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            R_A_MBean bean = userRankList.get(position);
            // The click listener is set only once, in the holder constructor, and holders are
            // reused for other positions. The id must therefore be refreshed on every bind, or a
            // tap would open the user of an earlier row.
            itemViewHolder.setId(bean.getId());

            // The avatar URL is IMG_DOMAIN, then the stored head path, then the "-big" suffix. The
            // placeholder and the error image use the same colour resource.
            Glide.with(activity)
                    .load(MyOkHttpUtils.IMG_DOMAIN + bean.getHeadPic() + "-big")
                    .error(R.color.color_EEEEEE)
                    .placeholder(R.color.color_EEEEEE)
                    .into(itemViewHolder.iv_user_head);

            itemViewHolder.tv_user_name.setText(bean.getNickname());
            itemViewHolder.tv_user_rq.setText(IntChangeToKB.rqConvert(bean.getRq()));

            // The rank comes only from the position: 0 shows "1" with the rank-one background, 1
            // shows "2", 2 shows "3", and position 3 or later hides the badge. Visibility is set
            // in every branch so a recycled holder from a top-three row doesn't keep its badge.
            if (position == 0) {
                itemViewHolder.tv_rank.setVisibility(View.VISIBLE);
                itemViewHolder.tv_rank.setText("1");
                itemViewHolder.tv_rank.setBackgroundResource(R.drawable.shape_user_rank_one);
            } else if (1 == position) {
                itemViewHolder.tv_rank.setVisibility(View.VISIBLE);
                itemViewHolder.tv_rank.setText("2");
                itemViewHolder.tv_rank.setBackgroundResource(R.drawable.shape_user_rank_two);
            } else if (2 == position) {
                itemViewHolder.tv_rank.setVisibility(View.VISIBLE);
                itemViewHolder.tv_rank.setText("3");
                itemViewHolder.tv_rank.setBackgroundResource(R.drawable.shape_user_rank_three);
            } else {
                itemViewHolder.tv_rank.setVisibility(View.GONE);
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_user_head;
        public TextView tv_user_name;
        public TextView tv_rank;
        public TextView tv_user_rq;
        /**
         * Holds 0 until the first setId call and is overwritten on each bind.
         */
        private int userId;

        public ItemViewHolder(View inflate) {
            super(inflate);
            iv_user_head = inflate.findViewById(R.id.iv_user_head);
            tv_user_name = inflate.findViewById(R.id.tv_user_name);
            tv_rank = inflate.findViewById(R.id.tv_rank);
            tv_user_rq = inflate.findViewById(R.id.tv_user_rq);
            // The listener is registered on the whole-row layout only, which is the one id that
            // onClick checks for.
            inflate.findViewById(R.id.fl_user_rank_all).setOnClickListener(this);
        }

        public void setId(int id) {
            userId = id;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Without an activity, the tap does nothing.
            if (id == R.id.fl_user_rank_all && activity != null) {
                CelebrityHomeActivity.startActivity(activity, userId);
            }
        }
    }
}
