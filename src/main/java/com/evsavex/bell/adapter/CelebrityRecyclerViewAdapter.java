/*
 * Binds a ranked list of celebrities into a RecyclerView, one row per CelebrityBean, showing a
 * 1-based rank, nickname, description, works count and circular avatar. Follow state comes from
 * AttentionDao for the logged-in user and decides whether a row shows the attention button or the
 * more icon. Tapping the attention button hands the follow to the presenter and records the row in
 * clickPosition, or opens login when the saved login flag is off. Tapping the row opens the
 * celebrity's home screen. addMoreItem appends pages and switches newStatus to NO_MORE once a page
 * is short.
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

public class CelebrityRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays -1 until a logged-in tap on an attention button; then holds that row's adapter
     * position, captured when the row was bound. It is public so outside code can read which row
     * was acted on.
     */
    public int clickPosition = -1;

    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<CelebrityBean> adList;
    private R_A_HPresenter r_a_hPresenter;
    private AttentionDao attentionDao;
    /**
     * Rebuilt on every bind rather than once, so it only ever holds the options of the latest
     * bound row.
     */
    private ImageOptions options;

    public CelebrityRecyclerViewAdapter(Activity activity, List<CelebrityBean> adList, R_A_HPresenter r_a_hPresenter){
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.adList = adList;
        this.r_a_hPresenter = r_a_hPresenter;
        attentionDao = new AttentionDaoImpl(activity);
    }

    /**
     * The inflater and DAO are built from fragment.getActivity(), so call this only while the
     * fragment is attached; a detached fragment yields a null activity.
     */
    public CelebrityRecyclerViewAdapter(CelebrityFragment fragment, List<CelebrityBean> adList, R_A_HPresenter r_a_hPresenter){
        this.activity = fragment.getActivity();
        this.layoutInflater = LayoutInflater.from(activity);
        this.adList = adList;
        this.r_a_hPresenter = r_a_hPresenter;
        attentionDao = new AttentionDaoImpl(activity);
    }

    @Override
    public int getItemCount() {

        return adList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_celebrity_recycler_view_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            final CelebrityBean bean = adList.get(position);
            final int number = position+1;

            // Holders are recycled, so every styled property is reset to its default first;
            // otherwise a reused row could keep a top-three color or a hidden attention button
            // from its previous item.
            itemHolder.mMoreImageView.setVisibility(View.GONE);
            itemHolder.mNumberTextView.setTextColor(activity.getResources().getColor(R.color.appNormalColor));
            itemHolder.mNicknameTextView.setTextColor(activity.getResources().getColor(R.color.appNormalColor));
            itemHolder.mAttentionTextView.setVisibility(View.VISIBLE);

            itemHolder.mNumberTextView.setText(String.valueOf(number));
            // Rank is position + 1: position 0 gets numberOne colors, 1 gets numberTwo, 2 gets
            // colorPrimary, and every later rank keeps appNormalColor.
            if (number == 1){
                itemHolder.mNumberTextView.setTextColor(activity.getResources().getColor(R.color.numberOne));
                itemHolder.mNicknameTextView.setTextColor(activity.getResources().getColor(R.color.numberOne));
            }
            if (number == 2){
                itemHolder.mNumberTextView.setTextColor(activity.getResources().getColor(R.color.numberTwo));
                itemHolder.mNicknameTextView.setTextColor(activity.getResources().getColor(R.color.numberTwo));
            }
            if (number == 3){
                itemHolder.mNumberTextView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                itemHolder.mNicknameTextView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            itemHolder.mNicknameTextView.setText(bean.getNickname());
            itemHolder.mDetailTextView.setText(bean.getUserDesc());
            // Null or empty descriptions are replaced by the R.string.detail text, overwriting
            // what the line above set.
            if (bean.getUserDesc()==null || bean.getUserDesc().isEmpty()){
                itemHolder.mDetailTextView.setText(activity.getResources().getString(R.string.detail));
            }
            if (MyApplication.isLogin() && MyApplication.userBean != null){
                // A logged-in state without a user bean skips these attention checks; the works
                // count, avatar and click listeners below are still bound.
                // For rows already followed, the more icon replaces the attention button.
                if (attentionDao.isAttention(MyApplication.userBean.getId(), bean.getId())) {
                    itemHolder.mAttentionTextView.setVisibility(View.GONE);
                    itemHolder.mMoreImageView.setVisibility(View.VISIBLE);
                }
                // On the viewer's own row, the attention button is hidden as well; the more icon
                // keeps whatever the follow check above set.
                if (MyApplication.userBean.getId() == bean.getId()){
                    itemHolder.mAttentionTextView.setVisibility(View.GONE);
                }
            }
            itemHolder.mQuantityTextView.setText(String.valueOf(bean.getWorks()));

            // Loading and failure both show the default user image, and the avatar is cropped to a
            // circle.
            options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.fg_my_ic_user_img)
                    .setFailureDrawableId(R.mipmap.fg_my_ic_user_img)
                    .setCircular(true)
                    .build();
            // The avatar URL is IMG_DOMAIN, then the bean's head picture path, then the "-mid"
            // suffix.
            x.image().bind(itemHolder.mPictureImageView, MyOkHttpUtils.IMG_DOMAIN + bean.getHeadPictureUrl() + "-mid", options);

            itemHolder.mAttentionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login is checked again at tap time through the "isLogin" preference, which
                    // defaults to false, not through MyApplication.
                    boolean isLogin = SPUtils.getSpf().getBoolean("isLogin", false);
                    if (isLogin) {
                        r_a_hPresenter.attention(bean.getId());
                        clickPosition = position;
                    } else {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
            });

            itemHolder.mCelebrityLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                    intent.putExtra("celebrityId", bean.getId());
                    activity.startActivity(intent);
                }
            });

        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mCelebrityLinearLayout;
        private TextView mNumberTextView;
        private ImageView mPictureImageView;
        private TextView mNicknameTextView;
        private TextView mDetailTextView;
        private TextView mQuantityTextView;
        private TextView mAttentionTextView;
        private ImageView mMoreImageView;

        public ItemViewHolder(View view) {
            super(view);

            mCelebrityLinearLayout = (LinearLayout) view.findViewById(R.id.celebrityLinearLayout);
            mNumberTextView = (TextView) view.findViewById(R.id.numberTextView);
            mPictureImageView = (ImageView) view.findViewById(R.id.pictureImageView);
            mNicknameTextView = (TextView) view.findViewById(R.id.nicknameTextView);
            mDetailTextView = (TextView) view.findViewById(R.id.detailTextView);
            mQuantityTextView = (TextView) view.findViewById(R.id.quantityTextView);
            mAttentionTextView = (TextView) view.findViewById(R.id.attentionTextView);
            mMoreImageView = (ImageView) view.findViewById(R.id.moreImageView);
        }

    }

    public String NO_MORE = "NO_MORE";
    public String LOADING_MORE = "LOADING_MORE";
    private String newStatus = LOADING_MORE;

    public String getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(String newStatus) {
        this.newStatus = newStatus;
    }

    /**
     * Appends to the same list object passed to the constructor, so the caller's list grows too. A
     * page of exactly 50 keeps the status unchanged; any other size ends paging. For example, 23
     * items or an empty page set NO_MORE. Nothing here sets LOADING_MORE again; only setNewStatus
     * can. notifyDataSetChanged then rebinds every row.
     */
    public void addMoreItem(List<CelebrityBean> list){
        adList.addAll(list);
        if(list.size() != 50){
            setNewStatus(NO_MORE);
        }
        notifyDataSetChanged();
    }

}
