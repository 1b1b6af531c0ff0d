/*
 * Caches the name, author, icon, like and delete views of one music row, each found once in the
 * constructor. Nothing is bound and no listener is set here, so the caller sets the text, images
 * and click handlers.
 */
package com.evsavex.bell.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;

public class P_M_A_Holder extends RecyclerView.ViewHolder {
    public TextView musicName;
    public TextView mTvMusicAuthor;
    public ImageView mIvMusicIcon;
    public ImageView mIvMusicLike;
    public ImageView mIvMusicDelete;

    public P_M_A_Holder(View itemView) {
        super(itemView);
        musicName = itemView.findViewById(R.id.musicNameTv);

        mTvMusicAuthor = itemView.findViewById(R.id.tv_music_author);
        mIvMusicIcon = itemView.findViewById(R.id.iv_music_icon);
        mIvMusicLike = itemView.findViewById(R.id.iv_music_like);
        mIvMusicDelete = itemView.findViewById(R.id.iv_music_delete);
    }
}
