/*
 * Lists local music files sorted by their sort letters and opens the ringtone editor for a tapped
 * file. The constructor sorts the passed list in place with PinyinComparator, which puts "#"
 * entries last. Because the list is sorted, getPositionForSection can scan it in order and return
 * the first row for an index letter. Each row shows a display name, taken from the bean's name or
 * from the file name in its path. It also shows the path as shaped by StringUtil.separationWhat
 * against AppConstants.SYSTEM_PATH().
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.ui.activity.RingtoneEditorActivity;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.StringUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseClipMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater layoutInflater;
    private List<LocalMusicBean> adList;
    private Activity activity;
    private PinyinComparator pinyinComparator;

    public ChooseClipMusicAdapter(Activity activity, List<LocalMusicBean> adList) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.adList = adList;
        pinyinComparator = new PinyinComparator();
        // Collections.sort reorders the caller's own list, so the caller sees the same order the
        // rows use.
        Collections.sort(this.adList, pinyinComparator);
    }

    @Override
    public int getItemCount() {
        return adList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_choose_edit_music_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            LocalMusicBean localMusicBean = adList.get(position);
            File file = new File(localMusicBean.getPath());
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // A null or empty name falls back to the last segment of the path split on "/". For
            // example, a/b/song.mp3 gives song.mp3 before it goes through
            // StringUtil.separationSuffix.
            if (localMusicBean.getName() == null || localMusicBean.getName().isEmpty()) {
                String[] strings = localMusicBean.getPath().split("/");
                itemViewHolder.mNameTextView.setText(StringUtil.separationSuffix(strings[strings.length - 1]));
                LogUtils.LogE("mPathTextView", StringUtil.separationSuffix(strings[strings.length - 1]));
            } else {
                itemViewHolder.mNameTextView.setText(StringUtil.separationSuffix(localMusicBean.getName()));
            }

            itemViewHolder.mPathTextView.setText(StringUtil.separationWhat(AppConstants.SYSTEM_PATH(), file.getPath()));


            itemViewHolder.mInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts RingtoneEditorActivity explicitly with the EDIT action and the file
                    // path as data. Request code 1001 is the value the host activity's
                    // onActivityResult receives.
                    Intent intent = new Intent("android.intent.action.EDIT",
                            Uri.parse(localMusicBean.getPath()), activity, RingtoneEditorActivity.class);
                    activity.startActivityForResult(intent, 1001);
                }
            });
        }
    }

    /**
     * Orders by sort letters, with "#" after every other value: "B", "#", "A" sort to "A", "B",
     * "#". Two "#" entries compare equal, and all other strings use String.compareTo, so case
     * matters.
     */
    class PinyinComparator implements Comparator<LocalMusicBean> {

        @Override
        public int compare(LocalMusicBean o1, LocalMusicBean o2) {
            if (o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
                return 0;
            } else if (o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }

    /**
     * Linear scan for the first row whose upper-cased first sort character equals section,
     * compared as a char code; section 'C' (67) matches "c…". Returns -1 if no row matches. The
     * first match is the start of the section only because the constructor sorted the list.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = adList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Caches the three row views, found once per inflated item.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameTextView;
        private TextView mPathTextView;
        private LinearLayout mInfoLinearLayout;


        public ItemViewHolder(View itemView) {
            super(itemView);
            mNameTextView = itemView.findViewById(R.id.nameTextView);
            mPathTextView = itemView.findViewById(R.id.pathTextView);
            mInfoLinearLayout = itemView.findViewById(R.id.infoLinearLayout);
        }
    }
}
