/*
 * Shows a numbered list of users, each row with its 1-based rank, circular avatar, nickname and a
 * detail line that falls back to a string resource when empty. For a logged-in user, follow state
 * comes from a local AttentionDao, and followed users get a "more" icon instead of the follow
 * button. Tapping follow asks R_A_HPresenter to follow the user and records the row in
 * clickPosition, or opens LoginActivity when the stored login flag is false. Tapping the row opens
 * CelebrityHomeActivity for that user.
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.R_A_OBean;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.util.SPUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FansRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private List<R_A_OBean> adList;
    private R_A_HPresenter r_a_hPresenter;
    private Activity activity;

    /**
     * Holds the bind-time position of the last row whose follow button was tapped while logged in;
     * it stays -1 until such a tap, and it is public so other code can read it.
     */
    public int clickPosition = -1;

    private ImageOptions options;
    private AttentionDao attentionDao;

    public FansRecyclerViewAdapter(Activity activity, List<R_A_OBean> adList, R_A_HPresenter r_a_hPresenter) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.adList = adList;
        this.r_a_hPresenter = r_a_hPresenter;
        // One DAO is created per adapter and queried for every bound row.
        attentionDao = new AttentionDaoImpl(activity);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor is used directly and must not be null.
        return adList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.adapter_fans_recycler_view_item, viewGroup, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            final R_A_OBean bean = adList.get(i);
            // Both visibilities are reset first because a recycled holder may still show the
            // followed state of an earlier row.
            itemViewHolder.mMoreImageView.setVisibility(View.GONE);
            itemViewHolder.mAttentionTextView.setVisibility(View.VISIBLE);
            // Rank is the position plus one, so the first row shows "1".
            itemViewHolder.mNumberTextView.setText(String.valueOf(i + 1));
            itemViewHolder.mNicknameTextView.setText(bean.getNickname());
            itemViewHolder.mDetailTextView.setText(bean.getDetail());
            // A null or empty detail is overwritten with the R.string.detail text.
            if (bean.getDetail() == null || bean.getDetail().isEmpty()) {
                itemViewHolder.mDetailTextView.setText(activity.getResources().getString(R.string.detail));
            }

            // Bind-time login is checked through MyApplication, and the follow lookup uses the
            // logged-in user's id together with the row's user id.
            if (MyApplication.isLogin()) {
                if (attentionDao.isAttention(MyApplication.userBean.getId(), bean.getId())) {
                    itemViewHolder.mAttentionTextView.setVisibility(View.GONE);
                    itemViewHolder.mMoreImageView.setVisibility(View.VISIBLE);
                }
            }

            //用户头像
            options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.fg_my_ic_user_img)
                    .setFailureDrawableId(R.mipmap.fg_my_ic_user_img)
                    .setCircular(true)
                    .build();
            // xUtils loads the avatar as a circle, showing the default user image while loading
            // and after a failure.
            x.image().bind(itemViewHolder.mPictureImageView, MyOkHttpUtils.IMG_DOMAIN + bean.getHeadPic(), options);

            // The click handler decides login from the "isLogin" entry in SPUtils' preferences
            // rather than from MyApplication.
            itemViewHolder.mAttentionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.getSpf().getBoolean("isLogin", false)) {
                        r_a_hPresenter.attention(bean.getId());
                        // The value stored is the position captured when the row was bound, not
                        // looked up at click time.
                        clickPosition = i;
                    } else {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
            });
            itemViewHolder.mCelebrityLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                    // The receiving activity reads the user id under the "celebrityId" extra key.
                    intent.putExtra("celebrityId", bean.getId());
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up each row's views once at creation so binding only sets their content.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mPictureImageView, mMoreImageView;
        private TextView mNicknameTextView, mAttentionTextView, mNumberTextView, mDetailTextView;
        private LinearLayout mCelebrityLinearLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mCelebrityLinearLayout = (LinearLayout) itemView.findViewById(R.id.celebrityLinearLayout);
            mNumberTextView = (TextView) itemView.findViewById(R.id.numberTextView);
            mPictureImageView = (ImageView) itemView.findViewById(R.id.pictureImageView);
            mNicknameTextView = (TextView) itemView.findViewById(R.id.nicknameTextView);
            mDetailTextView = (TextView) itemView.findViewById(R.id.detailTextView);
            mAttentionTextView = (TextView) itemView.findViewById(R.id.attentionTextView);
            mMoreImageView = (ImageView) itemView.findViewById(R.id.moreImageView);
        }
    }
}
