/*
 * Lists the upload queue held in UploadMusicService.beanList and shows each entry's number, a
 * cleaned-up name, its sizes and a state label. Rows are driven by state strings defined here. The
 * row in UPLOADING_STATE hands its progress and size TextViews to static fields on the service. A
 * Handler then rewrites those views every 500 ms while the service reports an upload in progress.
 * Edit opens a shared popup, and delete removes entries straight from the service's list and map
 * before asking the activity to redraw. The service's UPLOADING and FINISH_FLAG flags gate all
 * three buttons.
 */
package com.evsavex.bell.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.UploadMusicBean;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;
import com.evsavex.bell.service.UploadMusicService;
import com.evsavex.bell.ui.activity.UploadMusicActivity;
import com.evsavex.bell.ui.popupWindow.UploadEditInfoPopupWindow;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;

import java.util.List;

/**
 * 上传歌曲界面
 */
public class UploadMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater layoutInflater;

    private UploadMusicActivity uploadMusicActivity;

    private List<UploadMusicBean> adList;

    private LocalMusicDao localMusicDao;
    private UploadEditInfoPopupWindow uploadEditInfoPopupWindow;

    //上传状态
    public static final String CANCEL_STATE = "CANCEL_STATE";
    public static final String REQUEST_STATE = "REQUEST_STATE";
    public static final String ERROR_STATE = "ERROR_STATE";
    public static final String WAITING_STATE = "WAITING_STATE";
    public static final String UPLOADING_STATE = "UPLOADING_STATE";
    public static final String UPLOADED_STATE = "UPLOADED_STATE";

    public UploadMainAdapter(UploadMusicActivity uploadMusicActivity) {
        layoutInflater = LayoutInflater.from(uploadMusicActivity);
        this.uploadMusicActivity = uploadMusicActivity;
        // The adapter shares the service's list object, so removals made through
        // UploadMusicService.beanList show up here directly.
        this.adList = UploadMusicService.beanList;
        localMusicDao = new LocalMusicDaoImpl(uploadMusicActivity);

    }

    @Override
    public int getItemCount() {
        return adList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_ready_upload_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            final UploadMusicBean bean = adList.get(position);

            // Defaults are reset on every bind because holders are recycled; the state switch
            // below overrides them.
            itemViewHolder.mStateTextView.setText("等待上传");
            itemViewHolder.mStateTextView.setTextColor(uploadMusicActivity.getResources().getColor(R.color.appNormalColor));
            itemViewHolder.mProgressLinearLayout.setVisibility(View.VISIBLE);
            // If this recycled holder was the uploading row's holder, the service's references are
            // dropped so progress is not written into a row now showing another bean;
            // UPLOADING_STATE re-registers below.
            if (UploadMusicService.mProgressTextView == itemViewHolder.mProgressTextView) {
                UploadMusicService.mProgressTextView = null;
                UploadMusicService.mSizeTextView = null;
            }

            itemViewHolder.mNumberTextView.setText(String.valueOf(position + 1));
            itemViewHolder.mNameTextView.setText(bean.getName());

            // Each matching rule replaces the shown name, so when several match, the last one
            // wins. For example, "66铃声_abc.mp3" becomes "abc.mp3".
            if (bean.getName().contains("铃声多多")) {
                LogUtils.LogE("name//", bean.getName());
                String ringTitle = StringUtil.separationRing(bean.getName());
                itemViewHolder.mNameTextView.setText(ringTitle);
            }

            if (bean.getName().contains("66铃声")) {
                itemViewHolder.mNameTextView.setText(bean.getName().replace("66铃声_", ""));
            }

            if (bean.getName().contains("y2002")) {
                String name1 = StringUtil.separationRingByY2(bean.getName());
                String name2 = StringUtil.separationUnderlineTextByY2(name1);
                itemViewHolder.mNameTextView.setText(name2);
            }

            itemViewHolder.mProgressTextView.setText(IntChangeToKB.byteConvertToGBMBKB(bean.getNowSize()));
            itemViewHolder.mSizeTextView.setText(IntChangeToKB.byteConvertToGBMBKB(bean.getSize()));

            // A switch on a String throws NullPointerException for a null state, so every bean
            // needs a state set.
            switch (bean.getState()) {
                case CANCEL_STATE:  // 用户主动取消任务

                    itemViewHolder.mStateTextView.setText("已取消");

                    break;
                case WAITING_STATE: // 用于等待另外的上传任务上传结束

                    itemViewHolder.mStateTextView.setText("等待上传");

                    break;
                case REQUEST_STATE:    // 正在请求中

                    itemViewHolder.mStateTextView.setText("正在请求");

                    // Starts the progress polling loop in mHandler, which keeps running while
                    // UploadMusicService.UPLOADING is true.
                    mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

                    break;
                case UPLOADING_STATE:      //正在上传

                    itemViewHolder.mStateTextView.setText("正在上传");

                    // From here the handler updates this row's views directly instead of waiting
                    // for a rebind.
                    UploadMusicService.mProgressTextView = itemViewHolder.mProgressTextView;
                    UploadMusicService.mSizeTextView = itemViewHolder.mSizeTextView;

                    break;
                case UPLOADED_STATE: // 上传完成

                    // Works on the already cleaned displayed name; for a listed audio extension it
                    // cuts from the last dot, so "abc.mp3" shows as "abc".
                    String newName = itemViewHolder.mNameTextView.getText().toString();

                    if (newName.endsWith(".mp3") || newName.endsWith(".wav") || newName.endsWith(".amr")
                            || newName.endsWith(".aac") || newName.endsWith(".m4a") || newName.endsWith(".ogg") || newName.endsWith(".flac")) {
                        itemViewHolder.mNameTextView.setText(newName.substring(0, newName.lastIndexOf(".")));
                    }

                    itemViewHolder.mStateTextView.setText("上传完成");
                    itemViewHolder.mProgressLinearLayout.setVisibility(View.GONE);
                    itemViewHolder.mStateTextView.setTextColor(Util.color(R.color.colorPrimary));

                    break;
                case ERROR_STATE: // 上传出错

                    itemViewHolder.mStateTextView.setText("失败 " + bean.getMsg());
                    itemViewHolder.mStateTextView.setTextColor(Util.color(R.color.errorText));
                    itemViewHolder.mProgressLinearLayout.setVisibility(View.GONE);

                    String msg = bean.getMsg();

                    // A failure message containing "存在" also updates the bean's state in the local
                    // music database, and this runs on every bind of that row.
                    if (msg != null && msg.indexOf("存在") >= 0) {
                        localMusicDao.updateState(bean);
                    }

                    break;
            }

            // Nothing in this method sets the buttons back to VISIBLE.
            if (UploadMusicService.FINISH_FLAG) {
                itemViewHolder.mEditImageButton.setVisibility(View.GONE);
                itemViewHolder.mDeleteImageButton.setVisibility(View.GONE);
            }

            itemViewHolder.mInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Editing through the row body is blocked during an upload and after the
                    // finish flag; the edit button checks only the upload flag.
                    if (UploadMusicService.UPLOADING) {
                        TipsUtils.TipsSnackbar(view, "上传中");
                        return;
                    }

                    if (UploadMusicService.FINISH_FLAG) return;

                    openEditUploadInfoPopupWindow(position);
                }
            });

            itemViewHolder.mEditImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UploadMusicService.UPLOADING) {
                        TipsUtils.TipsSnackbar(v, "上传中");
                        return;
                    }

                    openEditUploadInfoPopupWindow(position);
                }
            });

            itemViewHolder.mDeleteImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // During an upload, only a waiting entry is removed. The uploading entry is
                    // cancelled through the service, and a finished one only shows a tip.
                    if (UploadMusicService.UPLOADING) {     //上传中删除

                        // Uses the position captured when the row was bound, read from the service
                        // list, which is the same list as adList.
                        UploadMusicBean uploadBean = UploadMusicService.beanList.get(position);

                        if (uploadBean.getState().equals(UploadMainAdapter.UPLOADED_STATE)) {
                            TipsUtils.TipsSnackbar(v, "上传已完成");
                        }

                        if (uploadBean.getState().equals(UploadMainAdapter.UPLOADING_STATE)) {
                            UploadMusicService.setCancel();
                        }

                        if (uploadBean.getState().equals(UploadMainAdapter.WAITING_STATE)) {
                            UploadMusicService.checkMap.remove(bean.getPath());
                            UploadMusicService.beanList.remove(position);
                            uploadMusicActivity.updateShow();
                        }

                    } else {
                        // The entry is removed from both the service's map and its list by the
                        // same path and position, then the activity redraws.
                        UploadMusicService.checkMap.remove(bean.getPath());
                        UploadMusicService.beanList.remove(position);
                        uploadMusicActivity.updateShow();
                    }

                }
            });

        }
    }

    /**
     * The popup is built lazily on first use and reused for every later row.
     */
    private void openEditUploadInfoPopupWindow(int position) {

        if (uploadEditInfoPopupWindow == null) {
            uploadEditInfoPopupWindow = new UploadEditInfoPopupWindow(uploadMusicActivity);
            uploadEditInfoPopupWindow.show(position);
        } else {
            uploadEditInfoPopupWindow.show(position);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mInfoLinearLayout;
        private TextView mNumberTextView;
        private TextView mNameTextView;
        private TextView mStateTextView;
        private LinearLayout mProgressLinearLayout;
        private TextView mProgressTextView;
        private TextView mSizeTextView;
        private ImageButton mEditImageButton;
        private ImageButton mDeleteImageButton;

        public ItemViewHolder(View view) {
            super(view);

            mInfoLinearLayout = view.findViewById(R.id.infoLinearLayout);
            mNumberTextView = view.findViewById(R.id.numberTextView);
            mNameTextView = view.findViewById(R.id.nameTextView);
            mStateTextView = view.findViewById(R.id.stateTextView);
            mProgressLinearLayout = view.findViewById(R.id.progressLinearLayout);
            mProgressTextView = view.findViewById(R.id.progressTextView);
            mSizeTextView = view.findViewById(R.id.sizeTextView);
            mEditImageButton = view.findViewById(R.id.editImageButton);
            mDeleteImageButton = view.findViewById(R.id.deleteImageButton);

        }

    }

    private final int MSG_UPDATE_PROGRESS = 0;

    /**
     * Polls rather than relying on callbacks. Each message reschedules itself 500 ms later while
     * UPLOADING is true, and stops as soon as it is false.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:

                    if (UploadMusicService.UPLOADING) {

                        // While not PROGRESSING, the loop keeps rescheduling but leaves the views
                        // alone.
                        if (UploadMusicService.PROGRESSING) {

                            sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);

                            // The service's view references may be null, for example after a
                            // rebind cleared them, and so may uploadingBean; the catch skips that
                            // tick instead of crashing.
                            try {
                                String nowKB = IntChangeToKB.byteConvertToGBMBKB(UploadMusicService.uploadingBean.getNowSize());
                                UploadMusicService.mProgressTextView.setText(String.valueOf(nowKB));
                                UploadMusicService.mSizeTextView.setText(IntChangeToKB.byteConvertToGBMBKB(UploadMusicService.uploadingBean.getSize()));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                        } else {
                            sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Redraws one row, for example after its bean's state or sizes change.
     */
    public void update(int position) {
        notifyItemChanged(position);
    }
}
