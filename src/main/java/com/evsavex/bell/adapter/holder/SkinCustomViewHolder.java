/*
 * Holds the three views of one skin choice cell, an image, a tip text and a selection marker, for
 * an adapter to fill in.
 */
package com.evsavex.bell.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;

public class SkinCustomViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv_skin_image;
    public TextView tv_skin_tip;
    public ImageView iv_skin_select;

    /**
     * Looks up each view once so binding code can reuse the references.
     */
    public SkinCustomViewHolder(@NonNull View itemView) {
        super(itemView);
        iv_skin_image = itemView.findViewById(R.id.iv_skin_image);
        tv_skin_tip = itemView.findViewById(R.id.tv_skin_tip);
        iv_skin_select = itemView.findViewById(R.id.iv_skin_select);
    }
}
