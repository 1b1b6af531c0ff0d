/*
 * Caches the loading text and the progress bar of a list footer row, looked up once in the
 * constructor so binding code can update them without further view searches.
 */
package com.evsavex.bell.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;

public class FootViewHolder extends RecyclerView.ViewHolder {
    public TextView mLoadingInfoTextView;
    public ProgressBar mLoadingProgressBar;

    public FootViewHolder(View itemView) {
        super(itemView);
        mLoadingInfoTextView = itemView.findViewById(R.id.loadingInfoTextView);
        mLoadingProgressBar = itemView.findViewById(R.id.loadingProgressBar);
    }
}
