/*
 * Shows locally picked images or a video as a grid of square tiles, together with an "add" tile
 * that appears when fewer than 9 items are held and the first item is not a video. Tapping "add"
 * requests storage permission and opens PictureSelectorPop on the same dataList with a cap of
 * maxSelectable; a denial shows a dialog leading to the permission settings. Tapping a media tile
 * plays the video or previews images through PictureSelector, and its delete icon removes the
 * entry and redraws the grid. Tile size is worked out once from the screen width.
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.holder.ImageGridLocalViewHolder;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.ui.popupWindow.PictureSelectorPop;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.SoftInputUtil;
import com.evsavex.bell.util.permission.Permission;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImageGridLocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public LayoutInflater layoutInflater;
    public Activity activity;
    /**
     * The picker popup is given this very list, and setData replaces it with the caller's list.
     */
    List<LocalMedia> dataList = new ArrayList<>();

    /**
     * Three tiles share the screen width less the value dip2px returns for 36; if the width is
     * 1080 and dip2px gives 108, each tile is 324 pixels square.
     */
    private int wh = 0;//宽高单位是像素px

    /**
     * Passed to the picker popup as the selection cap.
     */
    int maxSelectable = 3;

    public ImageGridLocalAdapter(Activity activity) {
        layoutInflater = LayoutInflater.from(activity);
        this.activity = activity;
        wh = (ScreenUtil.getWidthPX(activity) - ScreenUtil.dip2px(activity,36)) / 3;

    }

    @Override
    public int getItemCount() {
        // Nine items fill the grid with no add tile; a single video also gets no add tile;
        // otherwise one extra position is reserved, so an empty list gives 1 and three images give
        // 4.
        int len = dataList.size();
        if (len == 9) {
            return len;
        } else if (len == 1 && dataList.get(0).getMimeType().contains("video/")) {
            return len;
        } else {
            return dataList.size()+1;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ImageGridLocalViewHolder holder = new ImageGridLocalViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_local_img, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {


        if (viewHolder instanceof ImageGridLocalViewHolder) {
            ImageGridLocalViewHolder holder = (ImageGridLocalViewHolder) viewHolder;
            // Every tile, the add tile included, is set to the same square size.
            ScreenUtil.setViewWidthHeight(holder.cardView, wh, wh);

            // The add tile takes position 0 whenever the list is empty, or when it holds fewer or
            // more than 9 items and the first is not a video.
            int len = dataList.size();
            //没有数据，或者第一个是添加按钮
            if (len == 0 || (i == 0 && len != 9 && !dataList.get(0).getMimeType().contains("video/"))) {
                //显示添加
                holder.ivImg.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.VISIBLE);

                // The add tile's click listener replaces whatever listener a recycled media tile
                // had.
                holder.flDynamicAll.setOnClickListener(view -> {
                    //存储权限
                    PermissionUtil.ApplyForPermission(activity, Permission.Group.STORAGE, new PermissionCallBack() {
                        @Override
                        public void onGranted() {
                            // The keyboard is hidden only after permission is granted, before the
                            // popup opens.
                            SoftInputUtil.hideKeyboard(holder.ivDelete);
                            PictureSelectorPop picturePopup = new PictureSelectorPop(activity);
                            picturePopup.showPop(dataList, maxSelectable);
                        }

                        @Override
                        public void onDenied() {

                            // On denial the dialog's confirm button sends the user to the app's
                            // permission settings.
                            DialogUtil.showSureDialog(activity, "需要授予存储权限，才能修改", (dialog, which) -> {
                                PermissionUtil.gotoPermission(activity);
                            });
                        }
                    });


                });

                // Returning here keeps the add tile from being bound as a media item.
                return;
            }

            // Shifts the adapter position to a list index when the add tile occupies position 0;
            // with three images, position 2 maps to index 1.
            if (len != 9 && !dataList.get(0).getMimeType().contains("video/")) {
                //第一个是+号
                i = i - 1;
            }
            LocalMedia model = dataList.get(i);

            holder.ivImg.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivAdd.setVisibility(View.GONE);
            Glide.with(activity).load(model.getRealPath()).into(holder.ivImg);


            // The captured index is already shifted, so delete removes the right entry; the full
            // refresh rebinds every tile because all later indices move down.
            int finalI = i;
            holder.ivDelete.setOnClickListener(view -> {
                dataList.remove(finalI);
                notifyDataSetChanged();
            });

            // Set in both branches so a recycled video tile does not keep its play icon.
            if (model.getMimeType().contains("video/")) {
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlay.setVisibility(View.GONE);
            }


            int finalI1 = i;
            // The preview index is the shifted list index, matching its place in dataList, which
            // is passed whole so the viewer can page through every item.
            holder.flDynamicAll.setOnClickListener(view -> {
                //收起键盘
                SoftInputUtil.hideKeyboard(holder.ivDelete);

                if (model.getMimeType().contains("video/")) {

                    PictureSelector.create(activity).themeStyle(R.style.PictureThemeDialogWindowStyle).externalPictureVideo(model.getRealPath());
                } else if (model.getMimeType().contains("image/gif")) {

                    //gif
                    PictureSelector.create(activity).themeStyle(R.style.PictureThemeDialogWindowStyle).openExternalPreview(finalI1, dataList);

                } else if (model.getMimeType().contains("image/")) {

                    //预览数据
                    PictureSelector.create(activity).themeStyle(R.style.PictureThemeDialogWindowStyle).openExternalPreview(finalI1, dataList);
                }

            });


        }


    }

    /**
     * Keeps the given list object as the adapter's data and redraws everything.
     */
    public void setData(List<LocalMedia> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    public boolean isData() {
        // True when at least one media item is held; the add tile does not count.
        return dataList.size() > 0 ? true : false;
    }


}
