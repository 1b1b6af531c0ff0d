/*
 * Shows up to nine CelebrityBean entries as grid tiles, each with a picture, a name and an
 * attention button. The picture height is computed once in the constructor from the screen width,
 * and tiles are recycled through a holder stored as the view's tag. The first three names get
 * their own colors. Attention taps go to R_A_HPresenter when the "isLogin" preference is true and
 * open LoginActivity otherwise; tapping a tile opens CelebrityHomeActivity.
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.fragment.mainActivityPagers.CelebrityFragment;
import com.evsavex.bell.util.SPUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CelebrityGridViewAdapter extends BaseAdapter {
    private Activity activity;
    private List<CelebrityBean> adList;
    private LayoutInflater inflater;
    private ImageOptions options;
private AttentionDao attentionDao;
    /**
     * The picture height in pixels is one third of the screen width after subtracting 16 dp. For
     * example, a 1080 px screen at density 3 gives (1080 - 48) / 3 = 344.
     */
    private int height = 0;
/**
 * -1 until a logged-in attention tap records that tile's position.
 */
private int clickPosition = -1;
    private ViewGroup.LayoutParams params;
    private R_A_HPresenter r_a_hPresenter;
    private int screenWidth;

  public CelebrityGridViewAdapter(CelebrityFragment celebrityFragment, List<CelebrityBean> adList, R_A_HPresenter r_a_hPresenter) {
        this.activity =  celebrityFragment.getActivity();
        this.adList = adList;
        inflater = LayoutInflater.from(activity);
        this.attentionDao = new AttentionDaoImpl(activity);
        // The width is in pixels and is read once, so it does not change for this adapter's
        // lifetime.
        this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        height = (screenWidth - dip2px(16)) / 3;
        this.r_a_hPresenter = r_a_hPresenter;

    }

    /**
     * dip转换px
     */
    private int dip2px(float px) {
        // The parameter is a dp value scaled by display density; at density 2.75, 16 becomes 44.
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (px * scale + 0.5f);
    }

    @Override
    public int getCount() {
        // Caps the grid at nine tiles; 12 entries show 9, and 5 entries show 5.
        return adList.size()<=9?adList.size():9;
    }

    @Override
    public Object getItem(int position) {
        return adList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MyViewHolder holder = null;
        final int number = position + 1;
        // Inflates and looks up views only when there is no recycled view; the holder rides along
        // as the view's tag.
        if (view == null) {
            holder = new MyViewHolder();
            view = inflater.inflate(R.layout.adapter_celebrity_grid_view, null, false);
            holder.mItemLinearLayout = view.findViewById(R.id.itemLinearLayout);
            holder.mPictureImageView = (ImageView) view.findViewById(R.id.pictureImageView);
            holder.mNameTextView = (TextView) view.findViewById(R.id.nameTextView);
            // The default name colors are captured once from the fresh TextView, so reused tiles
            // can be restored to them below.
            holder.mDefaultNameColors = holder.mNameTextView.getTextColors();
            holder.mAttentionImageButton = view.findViewById(R.id.attentionImageButton);

            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        final CelebrityBean bean = adList.get(position);
        // The icon and visibility are reset on each call, because a reused view may carry the
        // attended icon or the hidden state.
        holder.mAttentionImageButton.setImageResource(R.mipmap.ic_attention);
        holder.mAttentionImageButton.setVisibility(View.VISIBLE);
        options = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.fg_my_ic_user_img)//图片加载失败显示
                .build();
        // The image URL is IMG_DOMAIN plus the head picture path plus "-big".
        x.image().bind(holder.mPictureImageView, MyOkHttpUtils.IMG_DOMAIN + bean.getHeadPictureUrl() + "-big", options);

        // Only the height is forced on each call; the width comes from the layout.
        params = holder.mPictureImageView.getLayoutParams();
        params.height = height;
        holder.mPictureImageView.setLayoutParams(params);
        holder.mNameTextView.setText(bean.getNickname());
        // The default color is restored first, so a view reused from a top-three tile does not
        // keep its rank color.
        holder.mNameTextView.setTextColor(holder.mDefaultNameColors);
        // Positions 0, 1 and 2 get numberOne, numberTwo and colorPrimary respectively.
        if (number == 1){
            holder.mNameTextView.setTextColor(activity.getResources().getColor(R.color.numberOne));
        }
        if (number == 2){
            holder.mNameTextView.setTextColor(activity.getResources().getColor(R.color.numberTwo));
        }
        if (number == 3){
            holder.mNameTextView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
        //是否登录，登录就判断有没有关注这个大师
        if(MyApplication.isLogin()){
            if(attentionDao.isAttention(MyApplication.userBean.getId(),bean.getId())) {
                holder.mAttentionImageButton.setImageResource(R.mipmap.ic_attentioned);
            }
            // The logged-in user's own tile hides the attention button.
            if(MyApplication.userBean.getId() == bean.getId()){
                holder.mAttentionImageButton.setVisibility(View.GONE);
            }
        }
        holder.mAttentionImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is read from the shared-preference flag at tap time.
                if(SPUtils.getSpf().getBoolean("isLogin", false)) {
                    r_a_hPresenter.attention(bean.getId());
                    // Records the grid position captured when this tile was bound.
                    clickPosition = position;
                }else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        holder.mItemLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                intent.putExtra("celebrityId", bean.getId());
                activity.startActivity(intent);
            }
        });

        return view;
    }

    class MyViewHolder {
        private LinearLayout mItemLinearLayout;
        private ImageButton mAttentionImageButton;
        private ImageView mPictureImageView;
        private TextView mNameTextView;
        private ColorStateList mDefaultNameColors;
    }
}
