/*
 * Binds one video item into a grid cell and routes its clicks. setImageThumb must run before any
 * click does something, because it stores the item, position, activity and adapter that onClick
 * reads. It also sizes the thumbnail box to the given column width and loads the thumbnail with
 * Glide. Tapping the thumbnail hands the adapter's whole list to BellDataHolder and opens the
 * player at this position. Tapping the avatar or nickname opens the uploader's home page.
 */
package com.evsavex.bell.adapter.holder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MusicListRecAdapter;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.database.BellDataHolder;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.PlayVideoActivity;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.bumptech.glide.Glide;

public class VideoGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView iv_video_thumb;
    public ImageView iv_head_image;
    public TextView tv_nikename;
    public TextView tv_number;
    public TextView tv_video_name;
    public MusicBean musicBean;
    /**
     * Adapter position captured at bind time and passed to the player as the start index; only
     * setImageThumb updates it.
     */
    private int realPosition;
    private MusicListRecAdapter adapter;
    private FragmentActivity activity;

    public VideoGridViewHolder(View itemView) {
        super(itemView);
        iv_video_thumb = itemView.findViewById(R.id.iv_video_thumb);
        iv_head_image = itemView.findViewById(R.id.iv_head_image);
        tv_nikename = itemView.findViewById(R.id.tv_nikename);
        tv_number = itemView.findViewById(R.id.tv_number);
        tv_video_name = itemView.findViewById(R.id.tv_video_name);

        // Clicks are wired once per holder here; each rebind only swaps the data fields that
        // onClick reads.
        iv_head_image.setOnClickListener(this);
        tv_nikename.setOnClickListener(this);
        iv_video_thumb.setOnClickListener(this);
    }

    public void setImageThumb(int position, MusicBean musicBean, FragmentActivity activity,
                              int realWidth, MusicListRecAdapter adapter) {
        this.realPosition = position;
        this.activity = activity;
        this.musicBean = musicBean;
        this.adapter = adapter;

        // Zero or -1 in either dimension is treated as an unknown thumbnail size.
        int bwidth = musicBean.getThumbWidth();
        int bheight = musicBean.getThumbHeight();
        ViewGroup.LayoutParams layoutParams = iv_video_thumb.getLayoutParams();
        // Width always follows the column width passed in, so only the height is derived below.
        layoutParams.width = realWidth;

        if (bwidth == 0 || bwidth == -1 || bheight == 0 || bheight == -1) {
            // Unknown size gives a fixed 260-pixel box with the grey colour as placeholder and
            // error image, and the item's thumbnail path is not used.
            layoutParams.height = 260;
            iv_video_thumb.setLayoutParams(layoutParams);

            Glide.with(activity)
                    .load("")
                    .override(layoutParams.width, layoutParams.height)//根据实时宽度变化
                    .dontAnimate()
                    .placeholder(R.color.color_EEEEEE)
                    .error(R.color.color_EEEEEE)
                    .into(iv_video_thumb);
        } else {
            // Thumbnails narrower than 3:4 are reshaped to exactly 3:4 before scaling, which caps
            // the cell height at 4/3 of the width. Example: 300x600 has ratio 0.5, so bheight
            // becomes 450 and bwidth 337; with realWidth 360 the factor is about 1.068 and the
            // height 480.
            if ((float) bwidth / (float) bheight < 0.75f) {
                bheight = (int) (bheight * 0.75f);
                bwidth = (int) (bheight * 0.75f);
            }

            // Scale factor from source width to column width, applied to the height to keep the
            // aspect ratio. Example: 400x480 with realWidth 360 gives factor 0.9 and height 432.
            float bhfl = (realWidth + 0f) / (float) bwidth;//按照实时宽度的bhFloat直接计算图片的实时高度。
            layoutParams.height = (int) (bheight * bhfl);
            iv_video_thumb.setLayoutParams(layoutParams);

            // Glide requests the image at the computed box size, and dontTransform drops any
            // default transformation so the box size decides the shape.
            Glide.with(activity)
                    .load(MyOkHttpUtils.VIDEO_DOMAIN + musicBean.getVideothumb())
                    .override(layoutParams.width, layoutParams.height)//根据实时宽度变化
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(R.color.color_EEEEEE)
                    .error(R.color.color_EEEEEE)
                    .into(iv_video_thumb);

        }
    }


    @Override
    public void onClick(View v) {
        // Before the first bind nothing is stored yet, so taps are ignored.
        if (activity == null || musicBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_video_thumb:
                // Without an adapter or a video URL the tap only shows a short toast.
                if (adapter == null || StringUtil.isEmpty(musicBean.getVideourl())) {
                    TipsUtils.TipsToastShort("没有视频可以播放，请重新选择");
                    return;
                }
                // The full list goes into the shared holder under this key before the player
                // starts, which also receives this item's position and the adapter's selectId as a
                // string.
                BellDataHolder.getInstance().setData("videoGridDataList", adapter.getData());
                PlayVideoActivity.startActivity(activity, musicBean, realPosition, adapter.selectId + "");
                break;
            case R.id.iv_head_image:
            case R.id.tv_nikename:
                // Avatar and nickname share one target: the uploader's home page, keyed by the
                // item's user id.
                Intent intent = new Intent(activity, CelebrityHomeActivity.class);
                intent.putExtra("celebrityId", musicBean.getUserId());
                activity.startActivity(intent);
                break;
        }
    }

}
