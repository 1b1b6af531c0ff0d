/*
 * Shows the user's uploaded tracks in a RecyclerView, with one extra footer row that reports
 * paging state, and lets a row start, pause or resume playback through BellPlayMusicService.
 * Playback state is read from the service's static fields (playingId, loadingFlag, playingFlag,
 * durationTime, currentTime). The row whose song id matches playingId is drawn highlighted, and a
 * polling Handler keeps that row's ring progress bar current. Delete and rename go through the
 * presenters: a confirmed long-press sets deletePosition, updatePosition and newName are public
 * and set from outside, and the shared waiting popup stays up until updateSuccess, deleteSuccess
 * or a cancel method is called. Further pages of up to 50 tracks are appended through addMoreItem.
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;
import com.evsavex.bell.presenter.R_A_IPresenter;
import com.evsavex.bell.presenter.R_A_TPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyUploadFragment;
import com.evsavex.bell.ui.popupWindow.UploadedSettingPopupWindow;
import com.evsavex.bell.ui.popupWindow.WaitingPopupWindow;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.widget.RoundProgressBar;

import java.io.Serializable;
import java.util.List;

public class MyUploadedMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private MyUploadFragment fragment;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private static final int ITEM_VIEW = 1;
    private static final int FOOT_VIEW = 2;
    /**
     * These four strings are both the text shown in the footer and the status values compared in
     * onBindViewHolder.
     */
    public static final String NO_MORE = "见底了0.0";
    public static final String LOADING_MORE = "努力加载中↖(^ω^)↗";
    public static final String NOTWORK_ERROR = "网络出错(╯‵□′)╯╧╧";
    public static final String LOADING_ERROR = "加载出错(╯‵□′)╯╧╧";
    /**
     * Starts as LOADING_MORE, so the footer of a full first page shows the spinner until
     * setNewStatus or addMoreItem changes it.
     */
    private String newStatus = LOADING_MORE;
    /**
     * This is the caller's list, held by reference. addMoreItem, updateSuccess and deleteSuccess
     * change it in place, and playMusic hands this same list to the service as its playlist.
     */
    private List<MusicBean> adList;
    private R_A_IPresenter r_a_iPresenter;
    private WaitingPopupWindow waitingPopupWindow;
    private R_A_TPresenter r_a_tPresenter;
    private UploadedSettingPopupWindow popupWindow;
    private LocalMusicDao localMusicDao;
    private RoundProgressBar mProgress;
    /**
     * Polls playback every 500 ms with message 1 while the service is loading or playing, and
     * pushes duration and position into mProgress. The loop stops once neither flag is set, or
     * once the fragment is gone. mProgress is the ring of the row most recently bound as the
     * playing track.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message still queued after the fragment is detached is dropped here, and because
            // nothing is re-posted the loop ends.
            if (!fragment.isAdded()) return;
            if (msg.what == 1){
                // While the service is still loading, the ring is left as it was bound and only
                // the next poll is scheduled, so updates pick up as soon as playback begins.
                if (BellPlayMusicService.loadingFlag){
                    mHandler.sendEmptyMessageDelayed(1,500);
                }else {
                    if (BellPlayMusicService.playingFlag){
                        mProgress.setMax(BellPlayMusicService.durationTime);
                        mProgress.setProgress(BellPlayMusicService.currentTime);
                        mHandler.sendEmptyMessageDelayed(1,500);
                    }
                }
            }
        }
    };
    /**
     * -1 means no rename is pending. updateSuccess reads this index and newName, so both must be
     * set before it runs.
     */
    public int updatePosition = -1;
    public String newName;
    /**
     * Set by the long-press confirm handler and read by deleteSuccess; -1 means no delete has been
     * requested.
     */
    public int deletePosition = -1;

    public MyUploadedMusicAdapter(MyUploadFragment fragment, List<MusicBean> adList,
                                  R_A_IPresenter r_a_iPresenter, R_A_TPresenter r_a_tPresenter){
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        layoutInflater = LayoutInflater.from(activity);
        this.adList = adList;
        this.r_a_iPresenter = r_a_iPresenter;
        this.r_a_tPresenter = r_a_tPresenter;
        localMusicDao = new LocalMusicDaoImpl(this.activity);
        waitingPopupWindow = new WaitingPopupWindow(activity);
    }

    @Override
    public int getItemCount() {
        // The count is always the data size plus one footer slot. An empty list also calls
        // fragment.noData() every time RecyclerView queries the count.
        if (adList.size()==0){
            fragment.noData();
        }
        return adList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 3 tracks the count is 4, so position 3 gives
        // FOOT_VIEW and positions 0 to 2 give ITEM_VIEW.
        return position+1 == getItemCount()? FOOT_VIEW:ITEM_VIEW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType==ITEM_VIEW){
            View view = layoutInflater.inflate(R.layout.adapter_my_uploaded_item,parent,false);
            return new ItemViewHolder(view);
        }else if (viewType == FOOT_VIEW){
            View view = layoutInflater.inflate(R.layout.adapter_base_music_list_foot,parent,false);
            return new FootViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            MusicBean bean = adList.get(position);

            // Holders are recycled, so every playing-state view is reset to the idle look before
            // this row is checked against playingId. Otherwise a reused holder would keep another
            // row's icon, ring or color.
            itemViewHolder.mFlagImageView.setVisibility(View.GONE);
            itemViewHolder.mLoadingProgressBar.setVisibility(View.GONE);
            itemViewHolder.mProgressRoundProgressBar.setVisibility(View.GONE);
            itemViewHolder.mNumberTextView.setVisibility(View.VISIBLE);
            itemViewHolder.mNameTextView.setTextColor(activity.getResources().getColor(R.color.colorBlack));

            // Row numbers are shown starting from 1.
            itemViewHolder.mNumberTextView.setText(String.valueOf(position+1));
            String audioName = bean.getAudioName();
            itemViewHolder.mNameTextView.setText(audioName);
            itemViewHolder.mUploadTimeTextView.setText(bean.getUpLoadTime());
            itemViewHolder.mPopularityTextView.setText(IntChangeToKB.rqConvert(bean.getPopularity()));

            // A match makes this the playing row, and its ring becomes the Handler's target. The
            // number is hidden and replaced either by the loading spinner or by the play/pause
            // icon with the progress ring.
            if (BellPlayMusicService.playingId == bean.getSongId()){
                mProgress = itemViewHolder.mProgressRoundProgressBar;

                itemViewHolder.mNumberTextView.setVisibility(View.GONE);
                itemViewHolder.mNameTextView.setTextColor(activity.getResources()
                        .getColor(R.color.colorPrimary));
                if (BellPlayMusicService.loadingFlag){
                    itemViewHolder.mLoadingProgressBar.setVisibility(View.VISIBLE);
                    itemViewHolder.mFlagImageView.setVisibility(View.GONE);
                }else {
                    itemViewHolder.mFlagImageView.setVisibility(View.VISIBLE);

                    itemViewHolder.mProgressRoundProgressBar.setVisibility(View.VISIBLE);
                    itemViewHolder.mProgressRoundProgressBar.setMax(BellPlayMusicService.durationTime);
                    itemViewHolder.mProgressRoundProgressBar.setProgress(BellPlayMusicService.currentTime);
                    // Starts the polling loop so the ring keeps moving after this bind.
                    mHandler.sendEmptyMessage(1);

                    // music_list_ic_pause is shown while playing and music_list_ic_play while
                    // paused, the same icons playMusic swaps when it toggles.
                    if (BellPlayMusicService.playingFlag){
                        itemViewHolder.mFlagImageView.setImageResource(R.drawable.music_list_ic_pause);
                    }else {
                        itemViewHolder.mFlagImageView.setImageResource(R.drawable.music_list_ic_play);
                    }
                }
            }

            itemViewHolder.mInfoLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Nothing is sent until the dialog is confirmed. On confirm the delete request
                    // goes out, deletePosition is recorded, and the waiting popup stays up until
                    // deleteSuccess or cancelDeletingFlag is called.
                    DialogUtil.showSureDialog(activity, Util.msg(R.string.text_delete_this_upload_music),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    r_a_iPresenter.delete(bean.getSongId(),bean.getAudioUrl());
                                    deletePosition = position;
                                    waitingPopupWindow.show();
                                }
                            });
                    return true;
                }
            });
            itemViewHolder.mInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playMusic(itemViewHolder,bean,position);
                }
            });
            itemViewHolder.mMoreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built on first use and reused for every row. Each show passes
                    // it the row's bean, its position, the presenters, the waiting popup and this
                    // adapter.
                    if (popupWindow == null) {
                        popupWindow = new UploadedSettingPopupWindow(activity);
                    }
                    popupWindow.show(bean,localMusicDao,r_a_iPresenter,r_a_tPresenter,
                            position,waitingPopupWindow,MyUploadedMusicAdapter.this);
                }
            });
        }
        if (holder instanceof FootViewHolder){
            FootViewHolder footHolder = (FootViewHolder) holder;
            // A list shorter than one 50-item page cannot have more pages, so the footer is forced
            // to NO_MORE. Only the display changes; newStatus is kept.
            String status = adList.size()<50 ? NO_MORE : newStatus;
            // The switch has no default branch, so a status outside the four constants leaves the
            // footer's previous text and spinner state in place.
            switch (status) {
                case LOADING_MORE:
                    footHolder.tv.setText(LOADING_MORE);
                    footHolder.bar.setVisibility(View.VISIBLE);
                    break;
                case NO_MORE:
                    footHolder.tv.setText(NO_MORE);
                    footHolder.bar.setVisibility(View.GONE);
                    break;
                case NOTWORK_ERROR:
                    footHolder.tv.setText(NOTWORK_ERROR);
                    footHolder.bar.setVisibility(View.GONE);
                    break;
                case LOADING_ERROR:
                    footHolder.tv.setText(LOADING_ERROR);
                    footHolder.bar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Looks up the row's views once per holder, so binding only sets values on them.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout mInfoLinearLayout;
        private ProgressBar mLoadingProgressBar;
        private RoundProgressBar mProgressRoundProgressBar;
        private TextView mNumberTextView;
        private ImageView mFlagImageView;
        private TextView mNameTextView;
        private TextView mUploadTimeTextView;
        private TextView mPopularityTextView;
        private ImageView mMoreImageView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mInfoLinearLayout = (LinearLayout) itemView.findViewById(R.id.infoLinearLayout);
            mLoadingProgressBar = (ProgressBar) itemView.findViewById(R.id.loadingProgressBar);
            mProgressRoundProgressBar = (RoundProgressBar) itemView.findViewById(R.id.progressRoundProgressBar);
            mNumberTextView = (TextView) itemView.findViewById(R.id.numberTextView);
            mFlagImageView = (ImageView) itemView.findViewById(R.id.flagImageView);
            mNameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            mUploadTimeTextView = (TextView) itemView.findViewById(R.id.uploadTimeTextView);
            mPopularityTextView = (TextView) itemView.findViewById(R.id.popularityTextView);
            mMoreImageView = (ImageView) itemView.findViewById(R.id.moreImageView);
        }
    }

    /**
     * Holds the footer's message text and its loading spinner.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder{
        private TextView tv;
        private ProgressBar bar;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.loadingInfoTextView);
            bar = (ProgressBar) itemView.findViewById(R.id.loadingProgressBar);
        }
    }

    public String getNewStatus() {
        return newStatus;
    }

    /**
     * Only the footer row is refreshed, since getItemCount()-1 is always its position.
     */
    public void setNewStatus(String newStatus) {
        this.newStatus = newStatus;
        notifyItemChanged(getItemCount()-1);
    }

    /**
     * A page of any size other than 50 is treated as the last one and switches the footer to
     * NO_MORE. Exactly 50 leaves the status as it was, so another load can follow. Example: 50
     * then 12 items gives 62 tracks and NO_MORE.
     */
    public void addMoreItem(List<MusicBean> list) {
        adList.addAll(list);
        if (list.size() != 50){
            setNewStatus(NO_MORE);
        }
        notifyDataSetChanged();
    }

    /**
     * A tap on the playing row toggles it: the icon is swapped at once and PLAY_PAUSE or
     * PLAY_CONTINUE is sent. A tap on any other row sends PLAY_START with that row's bean and
     * position.
     */
    private void playMusic(ItemViewHolder itemViewHolder,MusicBean bean,
                           int position){
        Intent intent = new Intent(activity,BellPlayMusicService.class);
        if (BellPlayMusicService.playingId == bean.getSongId()) {
            if (BellPlayMusicService.playingFlag) {
                itemViewHolder.mFlagImageView.setImageResource(R.drawable.music_list_ic_play);
                intent.setAction("PLAY_PAUSE");
            } else {
                itemViewHolder.mFlagImageView.setImageResource(R.drawable.music_list_ic_pause);
                intent.setAction("PLAY_CONTINUE");
            }
        }else {
            intent.setAction("PLAY_START");
            intent.putExtra("position",position);
            intent.putExtra("musicBean",bean);
            // Both static playlist fields receive this adapter's own list; the casts only change
            // the static type. Later edits to adList therefore reach the service's list as well.
            BellPlayMusicService.mMusicBeanList2 = (List) (Serializable) (BellPlayMusicService.mMusicBeanList = adList);
            // playingId and loadingFlag are set here rather than left to the service, so the full
            // rebind below already highlights the new row and shows its loading spinner.
            BellPlayMusicService.playingId = bean.getSongId();
            BellPlayMusicService.loadingFlag = true;
            notifyDataSetChanged();
        }
        // From Android O onward the service is started with startForegroundService; older versions
        // use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            activity.startForegroundService(intent);
        }else {
            activity.startService(intent);
        }
        // Starts the progress poll after the service has handled the intent, so a resume has
        // already set playingFlag.
        mHandler.sendEmptyMessageDelayed(1,500);
    }

    public void itemChange() {
        notifyDataSetChanged();
    }

    /**
     * Only closes the shared waiting popup. updatePosition and newName keep their values.
     */
    public void cancelUpdatingFlag() {
        waitingPopupWindow.dismiss();
    }

    /**
     * Renames the bean at updatePosition in place and redraws all rows; updatePosition must have
     * been set to a valid index first.
     */
    public void updateSuccess() {
        adList.get(updatePosition).setAudioName(newName);
        notifyDataSetChanged();
    }

    /**
     * Only closes the shared waiting popup; deletePosition keeps its value.
     */
    public void cancelDeletingFlag() {
        waitingPopupWindow.dismiss();
    }

    /**
     * Removes the row at deletePosition. If the local database has a track of the same name marked
     * as uploaded, that mark is cleared.
     */
    public void deleteSuccess() {
        notifyItemRemoved(deletePosition);
        MusicBean deleted = adList.remove(deletePosition);
        if (localMusicDao.findThisMusicIsUploadedByName(deleted.getAudioName())){
            localMusicDao.updateFalseStateByName(deleted.getAudioName());
        }
        // Rebinds every row from the removed index on, so their displayed numbers and the
        // positions captured by their click handlers shift down by one.
        notifyItemRangeChanged(deletePosition,adList.size());
    }
}
