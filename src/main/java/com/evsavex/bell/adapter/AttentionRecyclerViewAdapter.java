/*
 * Binds R_A_OBean entries into rows that show a one-based rank, nickname, detail text and a
 * circular head picture. Each row offers either an attention button or a "more" icon. The list is
 * held by reference and indexed directly by adapter position. Tapping attention while the
 * "isLogin" preference is true sends the bean id to R_A_HPresenter and records the row in
 * clickPosition; otherwise it opens LoginActivity. Tapping the row opens CelebrityHomeActivity
 * with the bean id as "celebrityId".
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

/**
 * 描述：关注
 */

public class AttentionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;

    private R_A_HPresenter r_a_hPresenter;

    //存放名人信息的集合
    private List<R_A_OBean> adList;
    private ImageOptions options;
    private LayoutInflater layoutInflater;
    /**
     * -1 until the first logged-in attention tap; each later tap overwrites it with that row's
     * position.
     */
    public int clickPosition = -1;
private AttentionDao attentionDao;
    //构造函数
    public AttentionRecyclerViewAdapter(Activity activity, List<R_A_OBean> adList, R_A_HPresenter r_a_hPresenter) {
        this.activity = activity;
        layoutInflater = LayoutInflater.from(this.activity);
        this.adList = adList;
       this.r_a_hPresenter = r_a_hPresenter;
        // Built once from the activity and then queried on every bind to decide the row's button
        // state.
        attentionDao = new AttentionDaoImpl(activity);
    }

    //返回条目的数量
    @Override
    public int getItemCount() {
        // The count follows the caller's list, because the adapter holds that list rather than a
        // copy.
        return adList.size();
    }

    //创建Item的view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // attachToRoot is false because RecyclerView attaches the item view itself.
        itemView = layoutInflater.inflate(R.layout.adapter_attention_recycler_view_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    //绑定视图的执行者
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final R_A_OBean bean = adList.get(position);
            // Both visibilities are reset on every bind, because holders are recycled; otherwise a
            // reused row would keep the previous row's "more" icon.
            itemHolder.mMoreImageView.setVisibility(View.GONE);
            itemHolder.mAttentionTextView.setVisibility(View.VISIBLE);
            // The rank is one-based, so position 0 shows "1".
            itemHolder.mNumberTextView.setText(String.valueOf(position + 1));
            itemHolder.mNicknameTextView.setText(bean.getNickname());
            itemHolder.mDetailTextView.setText(bean.getDetail());
            // A null or empty detail falls back to the R.string.detail text.
            if (bean.getDetail() == null || bean.getDetail().isEmpty()) {
                itemHolder.mDetailTextView.setText(activity.getResources().getString(R.string.detail));
            }
            // The "more" icon replaces the button only when logged in and the DAO reports an
            // attention; logged-out users always see the button.
            if (MyApplication.isLogin()){
                if(attentionDao.isAttention(MyApplication.userBean.getId(),bean.getId())){
                    itemHolder.mAttentionTextView.setVisibility(View.GONE);
                    itemHolder.mMoreImageView.setVisibility(View.VISIBLE);
                }
            }

            //大师图片
            options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.fg_my_ic_user_img)//加载中显示
                    .setFailureDrawableId(R.mipmap.fg_my_ic_user_img)//图片加载失败显示
                    .setCircular(true)//设置加载圆形图片
                    .build();
            // The image URL is IMG_DOMAIN followed directly by the bean's head picture path.
            x.image().bind(itemHolder.mPictureImageView,  MyOkHttpUtils.IMG_DOMAIN + bean.getHeadPic(), options);

            itemHolder.mAttentionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login here is read from the "isLogin" shared preference, not from
                    // MyApplication.isLogin used for display above.
                    if (SPUtils.getSpf().getBoolean("isLogin", false)) {
                        r_a_hPresenter.attention(bean.getId());
                        // Records the position captured at bind time, right after asking the
                        // presenter to attend that id.
                        clickPosition = position;
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
            itemHolder.mCelebrityLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                    intent.putExtra("celebrityId", bean.getId());
                    activity.startActivity(intent);
                }
            });
        }
    }

    //声明子项内部的各个控件的类的对象
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mCelebrityLinearLayout;

        private TextView mNumberTextView;
        private ImageView mPictureImageView;
        private TextView mNicknameTextView;
        private TextView mDetailTextView;
        private TextView mAttentionTextView;
        private ImageView mMoreImageView;

        //构造方法，初始化子项内部的所有控件的对象
        public ItemViewHolder(View itemView) {
            super(itemView);
            mCelebrityLinearLayout = itemView.findViewById(R.id.celebrityLinearLayout);
            mNumberTextView = itemView.findViewById(R.id.numberTextView);
            mPictureImageView = itemView.findViewById(R.id.pictureImageView);
            mNicknameTextView = itemView.findViewById(R.id.nicknameTextView);
            mDetailTextView = itemView.findViewById(R.id.detailTextView);
            mAttentionTextView = itemView.findViewById(R.id.attentionTextView);
            mMoreImageView = itemView.findViewById(R.id.moreImageView);
        }
    }

}
