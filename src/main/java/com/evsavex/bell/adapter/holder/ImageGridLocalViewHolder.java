/*
 * Looks up, once per inflated cell, the views of a grid cell that shows a local image or video.
 * Binding code can then toggle the add, delete and play icons and load the image without searching
 * the view tree again.
 */
package com.evsavex.bell.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;

/**
 * 图片或视频显示控件实体类
 */
public class ImageGridLocalViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivImg;                     //图片
    public ImageView ivDelete;                  //删除按钮
    public ImageView ivAdd;                     //添加按钮
    public ImageView ivPlay;                    //视频播放按钮
    public FrameLayout flDynamicAll;            //图片父控件
    /**
     * The card that wraps the cell's content.
     */
    public CardView cardView;

    public ImageGridLocalViewHolder(View view) {
        super(view);
        ivImg = view.findViewById(R.id.ivImg);
        ivDelete = view.findViewById(R.id.ivDelete);
        ivAdd = view.findViewById(R.id.ivAdd);
        flDynamicAll = view.findViewById(R.id.flDynamicAll);
        cardView = view.findViewById(R.id.cardView);
        ivPlay = view.findViewById(R.id.ivPlay);
    }
}
