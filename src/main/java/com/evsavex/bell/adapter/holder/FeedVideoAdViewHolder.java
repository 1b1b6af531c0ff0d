/*
 * Caches the views of a feed ad row: a FrameLayout container found by the id iv_listitem_video, a
 * tip text, the outer LinearLayout and a top view. All filling is left to the caller.
 */
package com.evsavex.bell.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;

public class FeedVideoAdViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout containerLayout;
    public TextView tipTextView;
    public LinearLayout fl_ad_all;
    public View view_top;

    public FeedVideoAdViewHolder(View itemView) {
        super(itemView);
        containerLayout = itemView.findViewById(R.id.iv_listitem_video);
        tipTextView = itemView.findViewById(R.id.tipTextView);
        fl_ad_all = itemView.findViewById(R.id.fl_ad_all);
        view_top = itemView.findViewById(R.id.view_top);
    }
}
