/*
 * Binds the list of downloaded audio items to a RecyclerView, with one header row at adapter
 * position 0 and one row per DownloadBean after it. The header shows the call, SMS and alarm
 * ringtone names and three play buttons that call back into the fragment. Each item row shows
 * either its download state or, once complete, its play state, which is read from static fields of
 * BellPlayMusicService. Taps on a finished row send start, pause or continue intents to that
 * service; taps on an unfinished row send the bean to DownloadMusicService. A Handler polls the
 * service's static flags to redraw the progress ring of the playing row. Deletion saves the target
 * row in fields first, so that updateRemoveData can drop the row and its DAO record once the file
 * is gone.
 */
package com.evsavex.bell.adapter;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.DownloadBeanDao;
import com.evsavex.bell.dao.impl.DownloadBeanDaoImpl;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.ui.activity.ChangeRingtoneActivity;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyDownloadFragment;
import com.evsavex.bell.ui.popupWindow.UploadedSettingPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.DialogUtil;
import com.evsavex.bell.util.FileUtil;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.widget.RoundProgressBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "MyDownloadMusicAdapter";
    /**
     * Holder of the row that is currently playing, set during binding; the handler draws playback
     * progress only into this holder.
     */
    private ItemViewHolder allHolder;
    /**
     * True while a play-progress message chain is pending. onBindViewHolder and playMusic check it
     * so that a second parallel chain is not started.
     */
    private boolean playProgressFlag = false;

    //头布局与内容布局
    private static final int HEAD_VIEW = 2;
    /**
     * View type values returned by getItemViewType: position 0 is always HEAD_VIEW, and every
     * other position is ITEM_VIEW.
     */
    private static final int ITEM_VIEW = 1;

    public FragmentActivity activity;
    public MyDownloadFragment fragment;

    private LayoutInflater layoutInflater;

    List<DownloadBean> playList = new ArrayList<>();
    /**
     * Data rows. Adapter position p shows adList index p - 1. It may be null, and then only the
     * header is shown.
     */
    private List<DownloadBean> adList;
    /**
     * Selects which header button shows the pause icon: 1 for call, 2 for SMS, 4 for alarm. These
     * are the same codes the header buttons pass to fragment.playRingtone. Any other value leaves
     * all three buttons showing play.
     */
    private int type;
    private DownloadBeanDao downloadBeanDao;

    /**
     * Header ringtone names, shown after StringUtil.separationSuffix. They are set through
     * setRingtoneName(String, String, String).
     */
    private String ringtoneCall;
    private String ringtoneSms;
    private String ringtoneAlarm;

    //处理器、以及处理器所需要的常量
    private final int MSG_UPDATE_DOWNLOAD_PROGRESS = 0;
    /**
     * Values for Message.what handled in handleMessage below.
     */
    private final int MSG_UPDATE_PLAY_PROGRESS = 1;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the adapter, so the
     * messages run on that thread. Once the fragment is gone, no message is handled, so the
     * polling chain ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!fragment.isAdded()) return;
            switch (msg.what) {
                case MSG_UPDATE_DOWNLOAD_PROGRESS: {
                    break;
                }
                case MSG_UPDATE_PLAY_PROGRESS: {//更新播放进度条
                    LogUtils.LogD(TAG, "playing progress update");
                    // While the service is still loading, poll again every 500 ms without touching
                    // the bar, and mark the chain as running.
                    if (BellPlayMusicService.loadingFlag) {
                        playProgressFlag = true;
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_PROGRESS, 500);
                        return;
                    }
                    if (BellPlayMusicService.playingFlag) {
                        //当前正在播放
                        if (allHolder != null) {
                            allHolder.bar_play.setMax(BellPlayMusicService.durationTime);
                            allHolder.bar_play.setProgress(BellPlayMusicService.currentTime);
                        }
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_PROGRESS, 1000);
                        playProgressFlag = true;
                    } else {
                        //当前暂停播放状态
                        playProgressFlag = false;
                    }
                    break;
                }
            }
        }
    };

    /*pop*/
    private UploadedSettingPopupWindow popupWindow;
    /**
     * Set by deleteSong before the file is deleted, and read by updateRemoveData, which may run
     * after the system delete request instead of right away.
     */
    private int removePosition = 0;//要移除数据的位置
    private DownloadBean removeDownloadBean;//要移除的数据

    /**
     * The list is kept as given and may be null. The DAO is built from the activity so it can load
     * and delete records later.
     */
    public MyDownloadMusicAdapter(MyDownloadFragment fragment, FragmentActivity activity,
                                  List<DownloadBean> adList) {
        this.activity = activity;
        this.fragment = fragment;
        layoutInflater = LayoutInflater.from(activity);
        this.adList = adList;
        downloadBeanDao = new DownloadBeanDaoImpl(activity);
    }

    /**
     * Replaces the data source and rebinds every row, the header included.
     */
    public void updateDate(List<DownloadBean> list) {
        this.adList = list;
        notifyDataSetChanged();
    }

    /**
     * A null list still yields 1, so the header is always present.
     */
    @Override
    public int getItemCount() {
        //实际Item个数为数据个数 + 1个头布局
        return adList != null ? adList.size() + 1 : 1;
    }

    /**
     * viewType comes from getItemViewType, so it picks the header layout for position 0 and the
     * item layout for all other positions.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == HEAD_VIEW) {
            view = layoutInflater.inflate(R.layout.adapter_my_download_head, viewGroup, false);
            return new HeadViewHolder(view);
        }

        if (viewType == ITEM_VIEW) {
            view = layoutInflater.inflate(R.layout.adapter_my_download_item, viewGroup, false);
            return new ItemViewHolder(view);
        }

        return null;
    }

    /**
     * Casting requires the RecyclerView's item animator to be a SimpleItemAnimator; a null or
     * other animator throws here.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        /* 关闭条目内更新时的闪烁效果 */
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Only stores the names and does not notify. The header shows them once it is rebound, for
     * example after notifyDataSetChanged.
     */
    public void setRingtoneName(String ringtoneCall, String ringtoneSms, String ringtoneAlarm) {
        this.ringtoneCall = ringtoneCall;
        this.ringtoneSms = ringtoneSms;
        this.ringtoneAlarm = ringtoneAlarm;
    }


    /**
     * Stores the header play-state code and does not notify; the icons change on the next header
     * bind.
     */
    public void setRingtoneName(int type) {
        this.type = type;
    }

    /**
     * Fills the header from the stored ringtone fields, or fills an item row from adList. Every
     * view state a recycled holder may carry is reset first.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int adapterPosition) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.fg_download_tv_call.setText(StringUtil.separationSuffix(ringtoneCall));
            headViewHolder.fg_download_tv_sms.setText(StringUtil.separationSuffix(ringtoneSms));
            headViewHolder.fg_download_tv_alarm.setText(StringUtil.separationSuffix(ringtoneAlarm));

            // All three buttons are reset to play first, so the switch below leaves at most one
            // showing pause.
            headViewHolder.fg_download_ib_call.setBackgroundResource(R.drawable.fg_download_ic_play);
            headViewHolder.fg_download_ib_sms.setBackgroundResource(R.drawable.fg_download_ic_play);
            headViewHolder.fg_download_ib_alarm.setBackgroundResource(R.drawable.fg_download_ic_play);
            switch (type) {
                case 1:
                    headViewHolder.fg_download_ib_call.setBackgroundResource(R.drawable.fg_download_ic_pause);
                    break;
                case 2:
                    headViewHolder.fg_download_ib_sms.setBackgroundResource(R.drawable.fg_download_ic_pause);
                    break;
                case 4:
                    headViewHolder.fg_download_ib_alarm.setBackgroundResource(R.drawable.fg_download_ic_pause);
                    break;
            }


        }

        if (holder instanceof ItemViewHolder) {
            //所有的position都往前错误一个单位，来与List中的数据相对应，即item填充数据
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Example: adapter position 3 reads adList index 2.
            final int position = adapterPosition - 1;
            final DownloadBean bean = adList.get(position);
            // A recycled holder may still show another row's flag, bars, number or red error text.
            // Hiding and recoloring here gives every state below the same starting look.
            itemViewHolder.iv_flag.setVisibility(View.GONE);
            itemViewHolder.bar_play.setVisibility(View.GONE);
            itemViewHolder.tv_number.setVisibility(View.GONE);
            itemViewHolder.bar_download.setVisibility(View.GONE);
            itemViewHolder.tv_name.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            itemViewHolder.tv_number.setTextColor(activity.getResources().getColor(R.color.appNormalColor));
            // infoColors holds the layout's original color list, so a row that was previously red
            // for an error gets its normal color back.
            itemViewHolder.tv_info.setTextColor(itemViewHolder.infoColors);
            itemViewHolder.tv_name.setText(bean.getAudioName());

            /*长按下载事件*/
            itemViewHolder.ll_info.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    DialogUtil.showSureDialog(activity, "是否删除这个下载信息", (dialogInterface, i) -> {
                        deleteSong(position,bean);
                    });
                    // Returning true consumes the long press, so the click listener below does
                    // not run on release.
                    return true;
                }
            });

            itemViewHolder.ll_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadClickJudge(itemViewHolder, bean, position);
                }
            });

            /*pop*/
            itemViewHolder.mMoreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow == null)
                        popupWindow = new UploadedSettingPopupWindow(activity);
                    popupWindow.show(bean, position, MyDownloadMusicAdapter.this);
                }
            });

            //根据下载状态更新界面信息
            int resultCode = -1;
            switch (bean.getState()) {
                case "正在连接服务器":
                    resultCode = 0;
                    break;

                case "正在下载...":
                    resultCode = 1;
                    break;

                case "暂停下载":
                    resultCode = 2;
                    break;
                case "等待下载...":
                    resultCode = 3;
                    break;
                case "下载出错":
                    resultCode = 4;
                    break;
                case "下载完成":
                    resultCode = 5;
                    break;
            }

            switch (resultCode) {
                case 0://正在连接服务器
                    itemViewHolder.iv_flag.setVisibility(View.VISIBLE);
                    itemViewHolder.iv_flag.setImageResource(R.mipmap.ad_my_download_music_list_item_iv_download_wait);
                    itemViewHolder.tv_info.setText("正在连接服务器");
                    break;
                // Codes 1 and 2 share the size lookup: the current length of the file at audioUrl
                // is the amount downloaded so far, formatted next to the bean's total size.
                case 1://下载中
                case 2://暂停
                    File file = new File(bean.getAudioUrl());
                    long nowSize = file.length();
                    String nowSizeStr = IntChangeToKB.byteConvertToGBMBKB(nowSize);
                    String totalSizeStr = IntChangeToKB.byteConvertToGBMBKB(bean.getSize());
                    if ("正在下载...".equals(bean.getState())) {
                        itemViewHolder.bar_download.setVisibility(View.VISIBLE);

                        // The ring's max is the expected size and its progress is the bytes on
                        // disk, cast to int.
                        itemViewHolder.bar_download.setMax(bean.getSize());
                        itemViewHolder.bar_download.setProgress((int) nowSize);

                        itemViewHolder.tv_info.setText("缓存进度：" + nowSizeStr + "/" + totalSizeStr);

                        handler.sendEmptyMessage(MSG_UPDATE_DOWNLOAD_PROGRESS);
                    } else {
                        itemViewHolder.iv_flag.setVisibility(View.VISIBLE);
                        itemViewHolder.iv_flag.setImageResource(R.mipmap.ad_my_download_music_list_item_iv_download_pause);

                        itemViewHolder.tv_info.setText("缓存已暂停，点击继续：" + nowSizeStr + "/" + totalSizeStr);
                    }
                    break;
                case 3://等待缓存
                    itemViewHolder.iv_flag.setVisibility(View.VISIBLE);
                    itemViewHolder.iv_flag.setImageResource(R.mipmap.ad_my_download_music_list_item_iv_download_wait);

                    itemViewHolder.tv_info.setText("等待缓存...");
                    break;
                case 4://下载失败
                    itemViewHolder.iv_flag.setVisibility(View.VISIBLE);
                    itemViewHolder.iv_flag.setImageResource(R.mipmap.ad_my_download_music_list_item_iv_download_pause);

                    itemViewHolder.tv_info.setText("缓存出错");
                    itemViewHolder.tv_info.setTextColor(Color.RED);
                    break;
                // Finished rows show their number as index + 1, so index 0 shows "1". The playing
                // row replaces the number with the flag and progress ring.
                case 5://下载完成
                    if (!StringUtil.isEmpty(bean.getNickName())) {
                        itemViewHolder.tv_info.setText(bean.getNickName() + "  " + TimeUtil.timeFormat(bean.getTime()));
                    } else {
                        itemViewHolder.tv_info.setText(TimeUtil.timeFormat(bean.getTime()));
                    }
                    itemViewHolder.tv_number.setVisibility(View.VISIBLE);
                    itemViewHolder.tv_number.setText(String.valueOf(position + 1));

                    LogUtils.LogE("=====", bean.getSongId() + "");
                    // A row is marked as current only when the service's playingId equals this
                    // songId and the service's audio name also matches, ignoring case. If the ids
                    // match but the names differ, the early return leaves the row numbered and not
                    // highlighted.
                    if (BellPlayMusicService.musicBean != null) {
                        if (BellPlayMusicService.playingId == bean.getSongId()) {//当前播放的歌曲
                            if (BellPlayMusicService.musicBean != null && !BellPlayMusicService.musicBean.getAudioName().equalsIgnoreCase(bean.getAudioName())) {
                                return;
                            }
                            itemViewHolder.tv_number.setVisibility(View.GONE);
                            itemViewHolder.tv_name.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                            itemViewHolder.iv_flag.setVisibility(View.VISIBLE);
                            itemViewHolder.bar_play.setVisibility(View.VISIBLE);
                            if (BellPlayMusicService.playingFlag) {
                                //当前正在播放
                                itemViewHolder.iv_flag.setImageResource(R.drawable.music_list_ic_pause);
                                // Hands this row to the handler for progress drawing, and starts
                                // the polling chain only if none is pending.
                                allHolder = itemViewHolder;
                                if (!playProgressFlag) {
                                    handler.sendEmptyMessage(MSG_UPDATE_PLAY_PROGRESS);
                                }
                            } else {
                                //当前暂停播放状态
                                itemViewHolder.iv_flag.setImageResource(R.drawable.music_list_ic_play);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Looks for the file at audioUrl, then at the old download path built as DOWNLOAD_PATH_OLD() +
     * name + ".m4a"; if the file is found there, the bean's url is updated. A missing file or a
     * directory gives a toast and leaves the list and DAO untouched.
     */
    public void deleteSong(int position, DownloadBean bean) {
        File fileM4a = new File(bean.getAudioUrl());
        if (!fileM4a.exists()) {//再尝试以前的下载路径
            String oldUrl = AppConstants.DOWNLOAD_PATH_OLD() + bean.getAudioName() + ".m4a";
            fileM4a = new File(oldUrl);
            if (fileM4a.exists())
                bean.setAudioUrl(oldUrl);
        }
        if (!fileM4a.exists() || fileM4a.isDirectory()) {
            TipsUtils.TipsToastShort("文件已不存在，删除失败");
            return;
        }
        // Saved before the delete attempt so updateRemoveData knows which row and record to drop,
        // whether it runs at once or after the system request.
        this.removePosition = position;
        this.removeDownloadBean = bean;

        boolean deleteResult = fileM4a.delete();
        // If the direct delete succeeds, the list is updated at once. Otherwise, when
        // BellUtil.isRAbove() is true, a MediaStore delete request is built from the file's media
        // id and shown to the user.
        if (deleteResult) {
            updateRemoveData();
        } else {
            //android 11以上需要授予权限
            if (BellUtil.isRAbove()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        FileUtil.getFilePathToMediaID(fileM4a.getPath(), activity));
                List<Uri> uriList = new ArrayList<>();
                uriList.add(uri);
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(activity.getContentResolver(), uriList);
                try {
                    // The result of the system delete request is delivered to the activity with
                    // request code 10.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }

            } else {
                TipsUtils.TipsToastShort("文件已不存在，删除失败");
            }
        }
    }

    /*文件删除后更新列表*/
    public void updateRemoveData() {
        if (removeDownloadBean == null) {
            return;
        }

        TipsUtils.TipsToastShort("删除成功");
        //更新匹配列表
        Intent service = new Intent(activity, DownloadMusicService.class);
        service.setAction("AC_EXIST_DOWNLOAD");
        service.putExtra("bean", removeDownloadBean);
        activity.startService(service);

        downloadBeanDao.deleteThisDownloadInfo(removeDownloadBean.getSongId());
        // Adapter positions are shifted by one for the header. Example: removing index 2 removes
        // adapter position 3, then rebinds from position 3 onward, so later rows refresh their
        // numbers and captured positions. A position outside the list falls back to a full
        // refresh.
        if (adList != null && adList.size() > removePosition) {
            adList.remove(removePosition);
            //条目在适配器中的位置要加上头布局
            notifyItemRemoved(removePosition + 1);
            notifyItemRangeChanged(removePosition + 1, adList.size());
        } else {
            notifyDataSetChanged();
        }
    }

    //下载条目的点击判断
    private void downloadClickJudge(ItemViewHolder holder, DownloadBean bean, int position) {
        LogUtils.LogI(TAG, "downloadClickJudge: " + bean.getAudioName());
        String state = bean.getState();
        if (state.equals("下载完成")) {//已完成
            try {
                playMusic(holder, bean, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent service = new Intent(activity, DownloadMusicService.class);
            service.setAction("AC_DOWNLOAD_STATE_CHANGE");
            service.putExtra("bean", bean);
            activity.startService(service);
        }
    }

    //播放音乐
    private void playMusic(ItemViewHolder holder, DownloadBean downloadBean, int position) {
        LogUtils.LogI(TAG, "playMusic");
        File fileM4a = new File(downloadBean.getAudioUrl());
        if (!fileM4a.exists()) {//再尝试以前的下载路径
            String oldUrl = AppConstants.DOWNLOAD_PATH_OLD() + downloadBean.getAudioName() + ".m4a";
            fileM4a = new File(oldUrl);
            if (fileM4a.exists())
                downloadBean.setAudioUrl(oldUrl);
        }
        if (fileM4a.exists()) {
            MusicBean bean = new MusicBean();
            bean.setSongId(downloadBean.getSongId());
            bean.setUserId(downloadBean.getUserId());
            bean.setAudioName(downloadBean.getAudioName());
            bean.setAudioUrl(downloadBean.getAudioUrl());
            bean.setPopularity(downloadBean.getPopularity());
            bean.setUpLoadTime(downloadBean.getUploadTime());
            bean.setIsDownload(1);
            Intent service = new Intent(activity, BellPlayMusicService.class);
            LogUtils.LogE("pid", BellPlayMusicService.playingId + "//" + downloadBean.getSongId());
            // A song counts as the current one only if both the id and the audio name, ignoring
            // case, match the service's fields. Otherwise it is started fresh.
            if (BellPlayMusicService.playingId != downloadBean.getSongId() || !BellPlayMusicService.musicBean.getAudioName().equalsIgnoreCase(downloadBean.getAudioName())) {
                //当前为非播放状态，准备播放

                BellPlayMusicService.playingId = downloadBean.getSongId();
                // playingId and loadingFlag are set before the service starts. The handler then
                // polls every 500 ms while loading, and a rebind marks this row as current.
                BellPlayMusicService.loadingFlag = true;
                //当前准备播放此条目
                holder.tv_number.setVisibility(View.GONE);
                holder.iv_flag.setVisibility(View.VISIBLE);

                service.setAction("PLAY_START");
                service.putExtra("position", position);
                service.putExtra("musicBean", bean);
                // The service gets the full DAO list in both of its static list fields, and
                // position is this item's index in adList.
                List<DownloadBean> beanList = downloadBeanDao.findAllDownloadBean();
                BellPlayMusicService.mMusicBeanList = (List) (Serializable) beanList;
                BellPlayMusicService.mMusicBeanList2 = beanList;
            } else { //当前正在播放

                // For the current song, the icon is flipped right away to the state the service is
                // being asked to enter.
                if (BellPlayMusicService.playingFlag) {
                    //当前正在播放，准备暂停
                    holder.iv_flag.setImageResource(R.drawable.music_list_ic_play);

                    service.setAction("PLAY_PAUSE");
                } else {
                    //当前已暂停，准备继续播放
                    holder.iv_flag.setImageResource(R.drawable.music_list_ic_pause);

                    service.setAction("PLAY_CONTINUE");
                }
            }
            // 安卓8.0及以上以前台服务方式启动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(service);
            } else {
                activity.startService(service);
            }

            // Starts progress polling unless a chain is already pending. The handler keeps polling
            // while loading and stops once playback is not playing.
            if (!playProgressFlag) {
                handler.sendEmptyMessage(MSG_UPDATE_PLAY_PROGRESS);
            }
        } else {
            TipsUtils.TipsToastShort("该文件已丢失");
            downloadBeanDao.deleteThisDownloadInfo(downloadBean.getSongId());
            updateInfo();
        }
    }

    /**
     * Reloads every row from the DAO and redraws them all. The DAO is recreated if it is null, and
     * nothing happens without an activity.
     */
    public void updateInfo() {
        if (activity == null) {
            return;
        }
        if (adList != null) {
            adList.clear();
        }
        if (downloadBeanDao == null) {
            downloadBeanDao = new DownloadBeanDaoImpl(activity);
        }
        adList = downloadBeanDao.findAllDownloadBean();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //返回对应的头布局值
            return HEAD_VIEW;
        } else {
            //其他条目的position需映射到数据索引上---因为有了头布局的加入
            return ITEM_VIEW;
        }
    }

    /**
     * Header row. Each ringtone label sends the BC_STOP_RINGTONE_PLAY broadcast and then opens
     * ChangeRingtoneActivity with type phone, sms or alarm. The three buttons call
     * fragment.playRingtone with 1, 2 or 4, the same codes that onBindViewHolder reads from type.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView fg_download_tv_call;
        public TextView fg_download_tv_sms;
        public TextView fg_download_tv_alarm;
        public ImageButton fg_download_ib_call;
        public ImageButton fg_download_ib_sms;
        public ImageButton fg_download_ib_alarm;

        public HeadViewHolder(View view) {
            super(view);
            fg_download_tv_call = view.findViewById(R.id.fg_download_tv_call);
            fg_download_tv_sms = view.findViewById(R.id.fg_download_tv_sms);
            fg_download_tv_alarm = view.findViewById(R.id.fg_download_tv_alarm);
            view.findViewById(R.id.phoneRingtoneTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.sendBroadcast(new Intent("BC_STOP_RINGTONE_PLAY"));
                    Intent intent = new Intent(activity, ChangeRingtoneActivity.class);
                    intent.putExtra("type", "phone");
                    activity.startActivity(intent);
                }
            });
            view.findViewById(R.id.smsRingtoneTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.sendBroadcast(new Intent("BC_STOP_RINGTONE_PLAY"));
                    Intent intent = new Intent(activity, ChangeRingtoneActivity.class);
                    intent.putExtra("type", "sms");
                    activity.startActivity(intent);
                }
            });
            view.findViewById(R.id.alarmRingtoneTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.sendBroadcast(new Intent("BC_STOP_RINGTONE_PLAY"));
                    Intent intent = new Intent(activity, ChangeRingtoneActivity.class);
                    intent.putExtra("type", "alarm");
                    activity.startActivity(intent);
                }
            });

            fg_download_ib_call = view.findViewById(R.id.fg_download_ib_call);
            fg_download_ib_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.playRingtone(1);
                }
            });
            fg_download_ib_sms = view.findViewById(R.id.fg_download_ib_sms);
            fg_download_ib_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.playRingtone(2);
                }
            });
            fg_download_ib_alarm = view.findViewById(R.id.fg_download_ib_alarm);
            fg_download_ib_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.playRingtone(4);
                }
            });
        }
    }

    /**
     * Item row views. bar_play shows playback progress for the current song, and bar_download
     * shows download progress.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        /*pop*/
        private TextView mDeleteTextView;
        private TextView mSettingTextView;
        private LinearLayout llt_item;
        private ImageView mMoreImageView;

        private LinearLayout ll_info;
        private ImageView iv_flag;
        private RoundProgressBar bar_play;
        private RoundProgressBar bar_download;
        private TextView tv_number;
        private TextView tv_name;
        private TextView tv_info;
        private ColorStateList infoColors;
        public ItemViewHolder(View view) {
            super(view);

            ll_info = view.findViewById(R.id.ad_my_download_music_list_item_ll_info);
            iv_flag = view.findViewById(R.id.ad_my_download_music_list_item_iv_flag);
            bar_play = view.findViewById(R.id.ad_my_download_music_list_item_bar_play);
            bar_download = view.findViewById(R.id.ad_my_download_music_list_item_bar_download);
            tv_number = view.findViewById(R.id.ad_my_download_music_list_item_tv_number);
            tv_name = view.findViewById(R.id.ad_my_download_music_list_item_tv_name);
            tv_info = view.findViewById(R.id.ad_my_download_music_list_item_tv_info);
            // Captured once from the inflated layout, before any binding changes it, so
            // onBindViewHolder can restore the original info colors.
            infoColors = tv_info.getTextColors();
            /*pop*/
            mDeleteTextView = view.findViewById(R.id.deleteTextView);
            mSettingTextView = view.findViewById(R.id.settingTextView);
            llt_item = view.findViewById(R.id.llt_item);
            mMoreImageView = view.findViewById(R.id.moreImageView);


        }
    }
}
