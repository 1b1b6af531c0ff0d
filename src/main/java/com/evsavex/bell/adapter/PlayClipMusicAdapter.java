/*
 * Lists edited music clips; a tap plays the clip through PlayClipMusicActivity.playMusic and
 * highlights its name. The highlighted row is tracked in two ways: playPosition survives
 * rebinding, and checkedTextView points at the name view that is currently colored, so the next
 * tap can clear the old highlight directly without a rebind. addPosition lets the activity set the
 * playing row from outside, and delete keeps playPosition in step when rows at or above it are
 * removed. The more button opens one shared settings popup with the row's bean.
 */
package com.evsavex.bell.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.EditMusicBean;
import com.evsavex.bell.ui.activity.PlayClipMusicActivity;
import com.evsavex.bell.ui.popupWindow.SettingMusicPopupWindow;
import com.evsavex.bell.util.Util;

import java.util.List;

public class PlayClipMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PlayClipMusicActivity activity;
    private LayoutInflater layoutInflater;
    private List<EditMusicBean> adList;
    private SettingMusicPopupWindow settingMusicPopupWindow;
    /**
     * -1 means no clip is highlighted.
     */
    private int playPosition = -1;
    private TextView checkedTextView;

    public PlayClipMusicAdapter(PlayClipMusicActivity activity, List<EditMusicBean> audioBeanList) {
        layoutInflater = LayoutInflater.from(activity);
        settingMusicPopupWindow = new SettingMusicPopupWindow(activity);
        this.adList = audioBeanList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return adList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_play_clip_music_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        EditMusicBean bean = adList.get(position);

        // Rebinding restores the highlight from playPosition and points checkedTextView at this
        // holder's view, because recycled holders can move to other rows.
        if (playPosition == position){
            checkedTextView = itemViewHolder.nameTextView;
            itemViewHolder.nameTextView.setTextColor(Util.color(R.color.appPrimaryColor));
        }else {
            itemViewHolder.nameTextView.setTextColor(Util.color(R.color.appWordColor));
        }
        itemViewHolder.nameTextView.setText(bean.getName());
        itemViewHolder.clipTimeTextView.setText(bean.getTime());

        itemViewHolder.infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPosition = position;
                // nothing is highlighted yet when no clip has been played
                if (checkedTextView != null) {
                    checkedTextView.setTextColor(Util.color(R.color.appWordColor));
                }
                checkedTextView = itemViewHolder.nameTextView;
                itemViewHolder.nameTextView.setTextColor(Util.color(R.color.appPrimaryColor));
                // Played last, so a missing file's delete() clears the highlight set above.
                activity.playMusic(position);
            }
        });
        itemViewHolder.moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingMusicPopupWindow.showBean(bean);
            }
        });
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout infoLinearLayout;
        private TextView nameTextView;
        private TextView clipTimeTextView;
        private ImageView moreImageView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            infoLinearLayout = (LinearLayout) itemView.findViewById(R.id.infoLinearLayout);
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            clipTimeTextView = (TextView) itemView.findViewById(R.id.clipTimeTextView);
            moreImageView = (ImageView) itemView.findViewById(R.id.moreImageView);
        }
    }

    /**
     * Only records the index, with no notify, so the color shows after the row is next bound.
     */
    public void addPosition(int position){
        playPosition = position;
    }

    /**
     * Example: with playPosition 4, deleting row 2 shifts it to 3, deleting row 4 clears the
     * highlight, and deleting row 6 leaves it unchanged.
     */
    public void delete(int position) {
        adList.remove(position);
        if (position == playPosition) {
            playPosition = -1;
            checkedTextView = null;
        } else if (position < playPosition) {
            playPosition--;
        }
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one, so their click handlers capture their new
        // positions.
        notifyItemRangeChanged(position,adList.size());
    }
}
