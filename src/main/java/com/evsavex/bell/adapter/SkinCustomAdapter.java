/*
 * Shows a fixed grid of six custom-skin slots. On each tap it passes the tag stored on the slot's
 * image view to a CustomCallBack. The currently chosen skin is read from SPUtils when the adapter
 * is built and again through updateSelectImage.
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.holder.SkinCustomViewHolder;
import com.evsavex.bell.callback.CustomCallBack;
import com.evsavex.bell.util.SPUtils;

/**
 * 自定义皮肤
 */
public class SkinCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater layoutInflater;
    private String selectImage;
    private Activity activity;

    private CustomCallBack customCallBack;

    public SkinCustomAdapter(Activity activity,CustomCallBack customCallBack) {
        this.layoutInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.customCallBack = customCallBack;
        this.selectImage = SPUtils.getCustomSkin();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_skin_item, parent, false);
        SkinCustomViewHolder itemViewHolder = new SkinCustomViewHolder(view);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SkinCustomViewHolder) {
            final SkinCustomViewHolder itemViewHolder = (SkinCustomViewHolder) holder;
            // The listener is replaced on every bind; it reads the image tag only when tapped, so
            // it gets whatever tag the holder carries at that moment.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a callback, taps do nothing.
                    if (customCallBack == null) return;

                    final String tag = (String) itemViewHolder.iv_skin_image.getTag();

                    customCallBack.onClickCustomCallBack(tag);
                }
            });

        }
    }

    /**
     * Re-reads the saved skin so a later selection made elsewhere is picked up.
     */
    public void updateSelectImage(){
        this.selectImage = SPUtils.getCustomSkin();
    }

    @Override
    public int getItemCount() {
        // The slot count is fixed and does not depend on any data.
        return 6;
    }

}
