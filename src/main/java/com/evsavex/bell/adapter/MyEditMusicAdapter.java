/*
 * Shows the user's edited ringtones from EditMusicDao as a numbered RecyclerView list, colouring
 * the row whose path equals the static path in MyRingtoneDIYFragment. The list is loaded once in
 * the constructor and reloaded only by update(), which then redraws every row. Tapping a row first
 * sends a PLAY_PAUSE request to BellPlayMusicService if its static playingFlag is set, then opens
 * PlayClipMusicActivity with the row's position as an extra.
 */
package com.evsavex.bell.adapter;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.EditMusicBean;
import com.evsavex.bell.dao.EditMusicDao;
import com.evsavex.bell.dao.impl.EditMusicDaoImpl;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.PlayClipMusicActivity;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyRingtoneDIYFragment;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.widget.RoundProgressBar;

import java.util.List;

public class MyEditMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity activity;
    private MyRingtoneDIYFragment fragment;
    private LayoutInflater layoutInflater;

    // 数据源
    private List<EditMusicBean> adList;

    // 数据处理对象
    private EditMusicDao editMusicDao;

    /**
     * The fragment should already be attached, because its activity is the context for both the
     * inflater and the DAO.
     */
    public MyEditMusicAdapter(MyRingtoneDIYFragment fragment) {
        activity = fragment.getActivity();
        this.fragment = fragment;
        layoutInflater = LayoutInflater.from(activity);

        // 创建数据处理对象
        editMusicDao = new EditMusicDaoImpl(activity);

        // 初始化数据源
        adList = editMusicDao.findAll();
    }

    @Override
    public int getItemCount() {

        // Reports the size of the list as last loaded; it does not change until update() runs.
        return adList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the view itself while the layout
        // params still come from the parent.
        View view = layoutInflater.inflate(R.layout.adapter_my_edit_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only ItemViewHolder is ever created, so this check just guards the cast.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // 获取数据
            EditMusicBean bean = adList.get(position);

            // 数据初始化
            int number = position + 1;

            // 高亮当前选中的铃声
            if (MyRingtoneDIYFragment.path.equals(bean.getPath())) {
                // Both branches set the colour because a recycled holder would otherwise keep the
                // previous row's highlight. The equals call is made on the static path, so that
                // field must not be null here.
                itemHolder.mNameTextView.setTextColor(Util.color(R.color.colorPrimary));
            } else {
                itemHolder.mNameTextView.setTextColor(Util.color(R.color.colorBlack));
            }
            // 布局初始化
            itemHolder.mLoadingProgressBar.setVisibility(View.GONE);
            // These views are hidden on every bind so a recycled row always shows only its number,
            // name and time.
            itemHolder.mProgressRoundProgressBar.setVisibility(View.GONE);
            itemHolder.mFlagImageView.setVisibility(View.GONE);
            itemHolder.mNumberTextView.setVisibility(View.VISIBLE);
            // The number is one-based, so position 0 shows "1" and position 4 shows "5".
            itemHolder.mNumberTextView.setText(String.valueOf(number));
            itemHolder.mNameTextView.setText(bean.getName());
            itemHolder.mEditTimeTextView.setText(bean.getTime());

            // 点击播放跳转Activity
            itemHolder.mInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {// 播放音乐时暂停播放
                    // The request is sent only while something is playing, so here the toggle
                    // pauses playback before the clip screen opens.
                    if (BellPlayMusicService.playingFlag) {
                        // 通知BellPlayMusicService切换播放/暂停
                        Intent intent = new Intent(activity, BellPlayMusicService.class);
                        intent.setAction("PLAY_PAUSE");
                        // From Android 8.0 (API 26) a service started with startForegroundService
                        // must call startForeground soon after starting, and startService is used
                        // on older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(intent);
                        } else {
                            activity.startService(intent);
                        }
                    }
                    Intent intent = new Intent(fragment.getContext(), PlayClipMusicActivity.class);
                    // The row is identified only by its bound position, which
                    // PlayClipMusicActivity reads under the "position" key.
                    intent.putExtra("position", position);
                    fragment.startActivity(intent);
                }
            });


        }
    }


    /**
     * 数据更新
     */
    public void update() {
        // Replaces the list with a fresh query, and notifyDataSetChanged then rebinds every
        // visible row, which also refreshes the highlight.
        this.adList = editMusicDao.findAll();
        notifyDataSetChanged();
    }


    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mInfoLinearLayout;
        private TextView mNumberTextView;
        private TextView mNameTextView;
        private TextView mEditTimeTextView;
        private ProgressBar mLoadingProgressBar;
        private RoundProgressBar mProgressRoundProgressBar;
        private ImageView mFlagImageView;

        public ItemViewHolder(View view) {
            super(view);
            mInfoLinearLayout = (LinearLayout) view.findViewById(R.id.infoLinearLayout);
            mNumberTextView = (TextView) view.findViewById(R.id.numberTextView);
            mNameTextView = (TextView) view.findViewById(R.id.nameTextView);
            mEditTimeTextView = (TextView) view.findViewById(R.id.editTimeTextView);
            // The loading, progress and flag views exist in the layout, but onBindViewHolder
            // always hides them.
            mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
            mProgressRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.progressRoundProgressBar);
            mFlagImageView = (ImageView) view.findViewById(R.id.flagImageView);
        }
    }
}
