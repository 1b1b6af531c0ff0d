/*
 * Lists local audio files so the user can pick some for upload, and previews any file with one
 * shared IjkMediaPlayer. The user's choices live in uploadMap, keyed by adapter position. Binding
 * reads it to tick the checkboxes, while the click handlers, selectAll and chooseThisPage write to
 * it, and limitNumber caps it unless it is -1. playMusic resets the player and prepares the file
 * asynchronously. The prepared listener then starts playback and sends MSG_START_PROGRESS to
 * handler1, which binding creates for the row whose path matches the player's data source and
 * which polls the position every 500 ms. batchDownload filters the selection on a background task,
 * then hands the result to handler, which starts UploadMusicService and finishes the activity.
 */
package com.evsavex.bell.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.UploadMusicService;
import com.evsavex.bell.ui.popupWindow.WaitingPopupWindow;
import com.evsavex.bell.util.FileUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.x;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ScanMusicAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG="ScanMusicAdapter";
    private Activity activity;
    private List<LocalMusicBean> adList;//Data list
    private LayoutInflater layoutInflater;
    private LocalMusicDao localMusicDao;

    /**
     * Message codes for handler1: MSG_START_PROGRESS refreshes the play/pause icon and starts
     * polling, and MSG_PROGRESSING updates the seek bar and schedules itself again.
     */
    private final int MSG_START_PROGRESS = 1;
    private final int MSG_PROGRESSING = 2;

    /**
     * One player shared by all rows, so starting a file in one row replaces whatever another row
     * was playing.
     */
    public IjkMediaPlayer mIjkMediaPlayer;

    /**
     * Keys are positions in adList, not paths, so an entry means "row i is selected". Click
     * handlers on the main thread write it, and batchDownload reads it from a background task.
     */
    public ConcurrentHashMap<Integer,LocalMusicBean> uploadMap= new ConcurrentHashMap<>();//Selected collection
    private boolean isSelectAll=false;//全选
    RecyclerView mRecyclerView;
    private WaitingPopupWindow waitingPopupWindow;
    /**
     * What handler listens for once the batch list has been built.
     */
    private final int MSG_START_BATCH_DOWNLOAD=0;
    /**
     * A value of -1 disables the cap. Until setLimitNumber is called the field is 0, so every
     * check of the form uploadMap.size() >= limitNumber is true and no row can be added.
     */
    private int limitNumber;
    /**
     * Keeps only one MSG_PROGRESSING chain running. It is cleared when the user starts dragging a
     * seek bar or when playback stops during a poll.
     */
    private Boolean isProgressing = false;
    private List<ItemViewHolder> mHolders = new ArrayList<>();
    /**
     * Stays -1 until any play icon is clicked; while it is -1 the prepared listener starts
     * playback without starting progress polling.
     */
    private int clicPlayPosition = -1;

    public  ScanMusicAdapter(Activity activity, List<LocalMusicBean> adList){
        this.activity = activity;
        this.adList = adList;
        layoutInflater = LayoutInflater.from(activity);
        localMusicDao=new LocalMusicDaoImpl(activity);
        mIjkMediaPlayer = new IjkMediaPlayer();
        // prepareAsync in playMusic returns at once; playback actually begins here, once the
        // player reports the source is ready.
        mIjkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mIjkMediaPlayer.start();
                if(clicPlayPosition == -1){
                    return;
                }
                handler1.sendEmptyMessage(MSG_START_PROGRESS);
            }
        });
    }

    /**
     * 获取RecyclerView
     * @param recycler
     */
    public void addrecyclerview(RecyclerView recycler){
        mRecyclerView = recycler;
    }

    public void setLimitNumber(int limitNumber){
        this.limitNumber=limitNumber;
    }

    @Override
    public int getItemCount() {
        if(adList!=null){
            return adList.size();
        }else{
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view= layoutInflater.inflate(R.layout.adapter_choose_upload_music_item,parent,false);
        return new ScanMusicAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns ItemViewHolder, so this branch runs for every row.
        if(holder instanceof ScanMusicAdapter.ItemViewHolder){
            final LocalMusicBean localMusicBean= adList.get(position);
            File file=new File(localMusicBean.getPath());
            final ItemViewHolder itemViewHolder=(ItemViewHolder)holder;

            itemViewHolder.position = position;
            mHolders.add(itemViewHolder);
            //初始化View
            itemViewHolder.mTipTextView.setVisibility(View.GONE);
            itemViewHolder.mBatchCheckBox.setVisibility(View.VISIBLE);
            itemViewHolder.mTipTextView.setTextColor(Util.color(R.color.LightTextColor));
            //设置名称
            String originalName = localMusicBean.getName();
            // The label is the stripped name, two spaces, then the duration in parentheses.
            // lastIndexOf("(") finds the duration part even when the file name itself has
            // parentheses, so only that tail is made grey and 11sp.
            String name = FileUtil.outSuffix(originalName)  + "  " + "(" + TimeUtil.getTime(localMusicBean.getDuration()) + ")";
            SpannableString spannableString = new SpannableString(name);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_999999));
            spannableString.setSpan(colorSpan, name.lastIndexOf("("),name.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 根据传入的px字号创建绝对大小类,where是从0开始包括0,end是从1开始
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ScreenUtil.sp2px(activity, 11));
            //设置绝对字号
            spannableString.setSpan(absoluteSizeSpan,name.lastIndexOf("("),name.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            itemViewHolder.mNameTextView.setText(spannableString);
            //设置复选框
            if (uploadMap.get(position)!=null){
                itemViewHolder.mBatchCheckBox.setChecked(true);
            }else {
                itemViewHolder.mBatchCheckBox.setChecked(false);
            }

            itemViewHolder.mIvFileType.setVisibility(View.VISIBLE);
            // The icon is picked by a substring anywhere in the name, and the first match wins in
            // the order mp3, wav, aac, m4a, ogg, flac. For example, "mp3_copy.wav" shows the mp3
            // icon. Only all-lowercase or all-uppercase forms match, so "Mp3" shows no icon.
            if(originalName.contains("mp3") || originalName.contains("MP3")){
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_mp3);
            }else if(originalName.contains("wav") || originalName.contains("WAV")){
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_wav);
            }else if(originalName.contains("aac") || originalName.contains("AAC")){
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_aac);
            }else if(originalName.contains("m4a") || originalName.contains("M4A")){
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_m4a);
            }else if(originalName.contains("ogg") || originalName.contains("OGG")){
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_ogg);
            }else if(originalName.contains("flac") || originalName.contains("FLAC")){
                itemViewHolder.mIvFileType.setImageResource(R.mipmap.file_type_flac);
            }else{
                itemViewHolder.mIvFileType.setVisibility(View.GONE);
            }

            //如果正在上传，隐藏复选框，设置提示
            if (UploadMusicService.checkMap.get(localMusicBean.getPath())!=null){
                itemViewHolder.mBatchCheckBox.setVisibility(View.INVISIBLE);
                itemViewHolder.mTipTextView.setVisibility(View.VISIBLE);
                itemViewHolder.mTipTextView.setText(Util.msg(R.string.text_selected));
                itemViewHolder.mTipTextView.setTextColor(Util.color(R.color.colorPrimary));
            }
            //如果已上传，隐藏复选框，设置提示
            if (localMusicDao.isUploadedByPath(localMusicBean.getPath())){
                itemViewHolder.mBatchCheckBox.setVisibility(View.INVISIBLE);
                itemViewHolder.mTipTextView.setVisibility(View.VISIBLE);
                itemViewHolder.mTipTextView.setText(Util.msg(R.string.text_uploaded));
                itemViewHolder.mTipTextView.setTextColor(Util.color(R.color.errorText));
            }
            //列出当前设备不存在的本地音乐，若存在于数据库，则移除
            if (!file.exists()){
                localMusicDao.deleteThisByPath(localMusicBean.getPath());
            }
            itemViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        seekBar.setProgress(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    //停止刷新
                    isProgressing = false;
                    if (handler1 != null) handler1.removeMessages(MSG_PROGRESSING);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing the thumb resumes a paused track, seeks to the thumb's millisecond
                    // value and restarts polling via handler1.
                    if (!mIjkMediaPlayer.isPlaying()) {
                        mIjkMediaPlayer.start();
                    }
                    mIjkMediaPlayer.seekTo(seekBar.getProgress());
                    handler1.sendEmptyMessage(MSG_START_PROGRESS);
                }
            });

            // Only the row whose path is the player's current source shows the seek bar and the
            // pause icon.
            if (mIjkMediaPlayer.getDataSource() == localMusicBean.getPath()) {
                itemViewHolder.llt_seekBar.setVisibility(View.VISIBLE);
                Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.notification_pause);
                itemViewHolder.ivPlayFlag.setImageBitmap(bmp);

                // Before preparation finishes the player can report 0, so the duration stored in
                // the bean sets the seek bar range instead.
                long duration = mIjkMediaPlayer.getDuration();
                if(duration == 0){
                    duration = localMusicBean.getDuration();
                }
                itemViewHolder.seekBar.setMax((int) duration);
                itemViewHolder.totalTimeTv.setText(TimeUtil.getTime((int) duration));

                // A new handler is built each time the playing row binds. It captures this holder,
                // so progress updates go to the views most recently bound for the playing path,
                // and it replaces any earlier handler1.
                handler1 = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case MSG_START_PROGRESS:
                                // Sending MSG_START_PROGRESS again while polling is already
                                // running only refreshes the icon; it does not start a second
                                // chain.
                                if (!isProgressing) {
                                    isProgressing = true;
                                    sendEmptyMessage(MSG_PROGRESSING);
                                }
                                if (mIjkMediaPlayer.isPlaying()) {
                                    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.notification_pause);
                                    itemViewHolder.ivPlayFlag.setImageBitmap(bmp);
                                } else {
                                    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.notification_play);
                                    itemViewHolder.ivPlayFlag.setImageBitmap(bmp);
                                }
                                break;
                            case MSG_PROGRESSING:
                                if (isProgressing) {
                                    itemViewHolder.seekBar.setProgress((int) mIjkMediaPlayer.getCurrentPosition());
                                    itemViewHolder.currentTimeTv.setText(TimeUtil.getTime((int) mIjkMediaPlayer.getCurrentPosition()));
                                    // Polling continues every 500 ms only while audio plays and
                                    // the activity is not finishing. Otherwise the flag drops and
                                    // the next MSG_START_PROGRESS restarts it.
                                    if (mIjkMediaPlayer.isPlaying() && !activity.isFinishing()) {
                                        handler1.sendEmptyMessageDelayed(MSG_PROGRESSING, 500);
                                    } else {
                                        isProgressing = false;
                                    }
                                }
                                break;
                        }
                    }
                };
                // The listener is replaced on each bind of the playing row, so the play icon is
                // restored on whichever holder bound last.
                mIjkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                            R.mipmap.notification_play);
                        itemViewHolder.ivPlayFlag.setImageBitmap(bmp);
                    }
                });
            }else {
                // Non-playing rows hide the seek bar and show the play icon, which also clears
                // recycled holders that once showed progress.
                itemViewHolder.llt_seekBar.setVisibility(View.GONE);
                Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.notification_play);
                itemViewHolder.ivPlayFlag.setImageBitmap(bmp);
            }

            itemViewHolder.ivPlayFlag.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Recording the position before playMusic lets the prepared listener know that
                    // a row started playback.
                    clicPlayPosition = position;
                    // Clicking the current track toggles pause and resume without preparing it
                    // again. Resuming sends MSG_START_PROGRESS so polling, which stopped when
                    // playback paused, starts again.
                    if (mIjkMediaPlayer.getDataSource() == localMusicBean.getPath()) {
                        if (mIjkMediaPlayer.isPlaying()) {
                            mIjkMediaPlayer.pause();
                            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.notification_play);
                            itemViewHolder.ivPlayFlag.setImageBitmap(bmp);
                        } else {
                            mIjkMediaPlayer.start();
                            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.notification_pause);
                            itemViewHolder.ivPlayFlag.setImageBitmap(bmp);
                            if (handler1 != null) {
                                handler1.sendEmptyMessage(MSG_START_PROGRESS);
                            }
                        }
                        return;
                    }

                    // Any other row switches the shared player to this file.
                    playMusic(localMusicBean.getPath());
                }
            });

            //整体点击选择
            itemViewHolder.mInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows already uploaded or being uploaded cannot be selected; both states hide
                    // the checkbox during binding.
                    if (localMusicDao.isUploadedByPath(localMusicBean.getPath())||UploadMusicService.checkMap.get(localMusicBean.getPath())!=null){
                        return;
                    }
                    //选中状态，点击后取消选中
                    if(itemViewHolder.mBatchCheckBox.isChecked()){
                        itemViewHolder.mBatchCheckBox.setChecked(false);
                        uploadMap.remove(position);
                        return;
                    }
                    //添加前判断是否超过限制数量
                    if (uploadMap!=null&&limitNumber!=-1&&uploadMap.size()>=limitNumber){
                        TipsUtils.TipsToastShort("最多选择"+limitNumber+"首");
                        return;
                    }
                    itemViewHolder.mBatchCheckBox.setChecked(true);
                    uploadMap.put(position,localMusicBean);
                }
            });

            //选择框点击选择
            itemViewHolder.mBatchCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (localMusicDao.isUploadedByPath(localMusicBean.getPath())||UploadMusicService.checkMap.get(localMusicBean.getPath())!=null){
                        return;
                    }
                    //添加前判断是否超过限制数量
                    if(itemViewHolder.mBatchCheckBox.isChecked()){
                        if (uploadMap!=null&&limitNumber!=-1&&uploadMap.size()>=limitNumber){
                            TipsUtils.TipsToastShort("最多选择"+limitNumber+"首");
                            itemViewHolder.mBatchCheckBox.setChecked(false);
                            return;
                        }
                        uploadMap.put(position,localMusicBean);
                    }else {
                        uploadMap.remove(position);
                    }
                }
            });
        }
    }

    /**
     * 批量下载
     */
    public void batchDownload(){
        // Shows a waiting popup, then walks positions 0 to size-1 in the background. Selected
        // files are kept only if they are not uploaded, not uploading and still on disk.
        waitingPopupWindow =new WaitingPopupWindow(activity);
        waitingPopupWindow.show();
        x.task().run(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<adList.size();i++){
                    if(uploadMap.get(i)!=null){
                        File file= new File(uploadMap.get(i).getPath());
                        if (!localMusicDao.isUploadedByPath(file.getPath())&&UploadMusicService.checkMap.get(file.getPath())==null&&file.exists()){
                            beanList.add(uploadMap.get(i));
                        }
                    }
                }
                // The final step is sent as a message to handler, which was created with the
                // adapter, so the popup and the activity are touched from that thread after a 100
                // ms delay.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MSG_START_BATCH_DOWNLOAD);
                    }
                },100);
            }
        });
    }
    /**
     * Filled by the batchDownload background task and passed in full to the upload service by
     * handler.
     */
    private List<LocalMusicBean> beanList=new ArrayList<>();
    /**
     * Null until the row whose path matches the player's source binds, which is why callers check
     * it before sending.
     */
    public Handler handler1;
    /**
     * Dismisses the popup, passes beanList to UploadMusicService under the "ADD_BEAN_LIST" action,
     * clears the selection and closes the screen. Only MSG_START_BATCH_DOWNLOAD is handled.
     */
    public Handler handler =  new  Handler () {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what== MSG_START_BATCH_DOWNLOAD){
                waitingPopupWindow.dismiss();
                Intent intent=new Intent(activity, UploadMusicService.class);
                intent.setAction("ADD_BEAN_LIST");
                intent.putExtra("isMusicBeanList", (Serializable) beanList);
                activity.startService(intent);
                uploadMap.clear();
                activity.finish();
            }
        }
    };

    /**
     * Select all
     * @param textView
     * @param allSelectCheckBox
     */
    public void selectAll(TextView textView,CheckBox allSelectCheckBox){
        // The first call selects and the second clears everything, whatever was picked by hand in
        // between. The text and the external checkbox follow isSelectAll.
        if (isSelectAll){
            uploadMap.clear();
            isSelectAll=false;
            textView.setText("全选");
            allSelectCheckBox.setChecked(false);
        }else{
            // With a cap, rows that are uploaded or uploading are skipped and filling stops once
            // the map reaches limitNumber. For example, with limit 2 and two rows already
            // selected, nothing is added. With -1, every row is added, including uploaded ones.
            int size = adList.size();
            for(int i=0;i<size;i++){
                LocalMusicBean bean=adList.get(i);
                if (limitNumber!=-1){
                    if (!localMusicDao.isUploadedByPath(bean.getPath())&&UploadMusicService.checkMap.get(bean.getPath())==null&&uploadMap.size()<limitNumber){
                        uploadMap.put(i,bean);
                    }
                }else{
                    uploadMap.put(i,bean);
                }
            }
            isSelectAll=true;
            textView.setText("反选");
            allSelectCheckBox.setChecked(true);
        }
        // Rebinding every row makes the checkboxes reflect the new uploadMap.
        notifyDataSetChanged();
    }

    /**
     * 选中本页
     * @param position
     * @param lastPosition
     */
    public void chooseThisPage(int position,int lastPosition){
        // Selects the inclusive range from position to lastPosition under the same cap and skip
        // rules as selectAll. Both indices must be valid for adList, or get throws.
        LogUtils.LogI(TAG,"first:"+position+"  last:"+lastPosition);
        for(int i=position;i<=lastPosition;i++){
            LocalMusicBean bean=adList.get(i);
            if (limitNumber!=-1){
                if (!localMusicDao.isUploadedByPath(bean.getPath())&&UploadMusicService.checkMap.get(bean.getPath())==null&&uploadMap.size()<limitNumber){
                    uploadMap.put(i,bean);
                }
            }else {
                uploadMap.put(i,bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 播放指定音频
     * @param path
     */
    public void playMusic( String path){

        //默认 如果后台播放音乐 则停止
        if(BellPlayMusicService.playingFlag){
            Intent intentService = new Intent(activity, BellPlayMusicService.class);
            intentService.setAction("PLAY_PAUSE");
            // From Android O on, startForegroundService is used to start the service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intentService);
            } else {
                activity.startService(intentService);
            }
        }

        try {
            // reset returns the player to idle, which setDataSource requires. notifyDataSetChanged
            // then rebinds the rows so the one matching the new source shows the seek bar and
            // creates handler1.
            mIjkMediaPlayer.reset();
            mIjkMediaPlayer.setDataSource(path);
            mIjkMediaPlayer.prepareAsync();
            notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
            notifyDataSetChanged();
            TipsUtils.TipsToastShort("播放失败");
        }
    }

    /**
     * Turning off change animations stops the item animator from cross-fading rows on each
     * notifyDataSetChanged. The cast assumes the list's animator is a SimpleItemAnimator.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Caches one row's views so binding does not look them up again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The adapter position this holder was last bound to, set in onBindViewHolder.
         */
        private int position;
        private CheckBox mBatchCheckBox;//批量下载复选框
        private TextView mNameTextView,mTipTextView;//Music title and prompt
        private LinearLayout mInfoLinearLayout;
        private ImageView ivPlayFlag;
        private AppCompatSeekBar seekBar;
        private TextView currentTimeTv;
        private TextView totalTimeTv;
        private LinearLayout llt_seekBar;
        private ImageView mIvFileType;

        public ItemViewHolder(View view) {
            super(view);
            mBatchCheckBox = view.findViewById(R.id.batchCheckBox);
            mNameTextView =  view.findViewById(R.id.nameTextView);
            mTipTextView =   view.findViewById(R.id.tipTextView);
            mInfoLinearLayout = view.findViewById(R.id.infoLinearLayout);
            ivPlayFlag = view.findViewById(R.id.iv_play_flag);
            seekBar = view.findViewById(R.id.seekBar);
            currentTimeTv = view.findViewById(R.id.currentTimeTv);
            totalTimeTv = view.findViewById(R.id.totalTimeTv);
            llt_seekBar = view.findViewById(R.id.llt_seekBar);
            mIvFileType = view.findViewById(R.id.iv_file_type);
        }
    }
}
