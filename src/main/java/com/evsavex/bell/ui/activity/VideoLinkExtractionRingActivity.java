/*
 * Lets a signed-in user paste a short-video link, has a presenter resolve it into a playable video
 * with cover, title and tags, previews it, and submits it as a ringtone after a server title
 * check. Each resume shows a waiting popup and asks BasisPresenter for upload limits, and
 * callBackMediaLimitSuccess then blocks with a tip, shows the remaining quota, or reads the
 * clipboard straight away. Presenter callbacks post view changes to MyApplication.handler and
 * switch between the obtain panel and the publish panel. mHandler runs the seek-bar refresh loop
 * and brings verifyMusic results back to the main thread, while bean holds the last resolved video
 * and gates playback and publishing.
 */
package com.evsavex.bell.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.MediaLimitBean;
import com.evsavex.bell.bean.VideoLinkRingBean;
import com.evsavex.bell.http.MyOkHttpCallBack;
import com.evsavex.bell.http.MyOkHttpUtils;
import com.evsavex.bell.presenter.BasisPresenter;
import com.evsavex.bell.presenter.VideoExtractionRingPresenter;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.popupWindow.RealTipPopupWindow;
import com.evsavex.bell.ui.popupWindow.WaitingPopupWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.JsonUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TimeUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.MediaLimitView;
import com.evsavex.bell.view.VideoExtractionRingView;
import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_extraction_ring)
public class VideoLinkExtractionRingActivity extends BaseActivity implements VideoExtractionRingView, MediaLimitView, View.OnClickListener {
    public static final String EXTRACT_VIDEO_DOUYIN = "v.douyin.com/";
    /**
     * Matched as a substring: a URL containing EXTRACT_VIDEO_KUAISHOU goes to
     * resolverLocallKuaishouVideo behind the waiting popup, and any other URL goes to resolver.
     */
    public static final String EXTRACT_VIDEO_KUAISHOU = "v.kuaishou.com/";
    private static final String TAG = "VideoLinkExtractionRingActivity";
    private BasisPresenter mBasisPresenter;
    /**
     * Built at field initialisation with this activity as its view, so resolve and submit results
     * come back through verifySuccessCallBack, submitSuccess and tipsMsg.
     */
    private VideoExtractionRingPresenter mPresenter = new VideoExtractionRingPresenter(this);

    /**
     * Null until verifySuccessCallBack stores a resolved video; video taps are ignored while it is
     * null, and its link lets getPasteString skip a clipboard URL that has already been resolved.
     */
    private VideoLinkRingBean bean;
    private Toolbar toolbar;

    private ImageView coverImageView;
    private ImageView playImageView;
    private VideoView vv_video;
    private AppCompatSeekBar seekBar;

    private TextView currentTimeTv;
    private TextView totalTimeTv;

    private EditText ringNameTv;
    private TextView publishTv;
    /**
     * These two views are annotated for xUtils injection instead of being looked up in init like
     * the other views.
     */
    @ViewInject(R.id.fl_video_bg)
    private FrameLayout mFlVideoBg;
    @ViewInject(R.id.fl_video_label)
    private LabelsView mFlVideoLabel;
    private WaitingPopupWindow mWaitingWindow;
    private EditText videoLinkEt;
    private TextView sureTextView;

    private LinearLayout obtainNv;
    private LinearLayout publishNv;


    /**
     * Opens this screen from the given context and passes the flag under the "isEmpty" extra.
     */
    public static void startActivity(Context mContext, boolean isEmpty) {
        Intent intent = new Intent(mContext, VideoLinkExtractionRingActivity.class);
        intent.putExtra("isEmpty", isEmpty);
        mContext.startActivity(intent);
    }
    /**
     * True while a MSG_PROGRESSING message is pending, so a second MSG_PLAT_START cannot start a
     * parallel refresh loop.
     */
    private boolean progressing = false;
    private static final int MSG_ERROR = 4;
    private static final int MSG_RESOLVE = 3;
    private static final int MSG_PROGRESSING = 2;
    private static final int MSG_PLAT_START = 1;
    /**
     * Runs on the main thread where the activity is created: MSG_PLAT_START starts the progress
     * loop, MSG_PROGRESSING repeats every 500 ms while playing, MSG_RESOLVE submits after a passed
     * upload check, and MSG_ERROR shows a generic error toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PLAT_START:
                    if (!progressing) {
                        sendEmptyMessage(MSG_PROGRESSING);
                        progressing = true;
                    }
                    break;

                case MSG_PROGRESSING:
                    // onDestroy sets vv_video to null, so a message still queued after destruction
                    // ends the loop here.
                    if (vv_video == null){
                        progressing = false;
                        return;
                    }
                    if (vv_video.isPlaying()) {
                        // The next tick is queued before the views are updated; for example, at
                        // 12345 ms of a 30000 ms video the bar gets max 30000 and progress 12345,
                        // and TimeUtil formats both numbers for the labels.
                        sendEmptyMessageDelayed(MSG_PROGRESSING, 500);
                        seekBar.setMax(vv_video.getDuration());
                        seekBar.setProgress(vv_video.getCurrentPosition());

                        currentTimeTv.setText(TimeUtil.getTime(vv_video.getCurrentPosition()));
                        totalTimeTv.setText(TimeUtil.getTime(vv_video.getDuration()));
                    } else {

                        // Reached once playback has paused or ended; clearing the flag lets the
                        // next start begin a fresh loop.
                        playImageView.setImageResource(R.drawable.ic_screen_pause0619);
                        progressing = false;
                    }
                    break;

                case MSG_RESOLVE:
                    immediatelyResolve();
                    break;
                case MSG_ERROR:
                    TipsUtils.TipsToastShort("异常错误，请稍后重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Looks up the views, sends every click to the shared onClick, and starts with only the
     * link-entry panel visible.
     */
    private void init() {
        mBasisPresenter = new BasisPresenter(this);
        toolbar = findViewById(R.id.toolbar);
        coverImageView = findViewById(R.id.coverImageView);
        playImageView = findViewById(R.id.playImageView);
        vv_video = findViewById(R.id.vv_video);
        seekBar = findViewById(R.id.seekBar);
        currentTimeTv = findViewById(R.id.currentTimeTv);
        totalTimeTv = findViewById(R.id.totalTimeTv);
        ringNameTv = findViewById(R.id.ringNameTv);
        publishTv = findViewById(R.id.publishTv);
        videoLinkEt = findViewById(R.id.videoLinkEt);
        sureTextView = findViewById(R.id.sureTextView);
        obtainNv = findViewById(R.id.obtainNv);
        publishNv = findViewById(R.id.publishNv);

        sureTextView.setOnClickListener(this);
        vv_video.setOnClickListener(this);
        coverImageView.setOnClickListener(this);
        publishTv.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoLinkExtractionRingActivity.this.finish();
            }
        });
        obtainNv.setVisibility(View.VISIBLE);
        publishNv.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling vv_video stops the handler loop, and map is dropped here and recreated in
        // onResume.
        if (vv_video != null) {
            vv_video.pause();
            vv_video = null;
        }
        if (map != null) {
            map.clear();
            map = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground; the popup is hidden by callBackMediaLimitSuccess
        // or callBackMediaLimitError.
        showWaitWindow();
        if (map == null) {
            map = new HashMap<>();
        }
        // map is shared with immediatelyResolve, so it is cleared to keep the submission keys out
        // of the limit request.
        map.clear();
        map.put("mediaType", "4");
        mBasisPresenter.requestMediaLimit(map);
        Intent intent = new Intent(VideoLinkExtractionRingActivity.this, BellPlayMusicService.class);
        // Only when the music service reports playback does it get the PLAY_PAUSE action; from API
        // 26 (O) the call goes through startForegroundService.
        if (BellPlayMusicService.playingFlag) {
            intent.setAction("PLAY_PAUSE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(intent);
            } else {
                this.startService(intent);
            }
        }
    }

    /**
     * 获取剪切版的内容，文本
     */
    private void getPasteString() {

        // After a 500 ms delay on the xUtils task runner, takes the first clipboard item, extracts
        // a URL with StringUtil.gainUrl, fills the link field and starts resolving; empty
        // clipboards, non-text items and text without a URL do nothing.
        try {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = clipboard.getPrimaryClip();      //获取剪切版的内容
                    if (clip != null && clip.getItemCount() > 0) {
                        CharSequence addedText = clip.getItemAt(0).getText();
                        if (addedText == null) {
                            return;
                        }
                        String url = StringUtil.gainUrl(addedText.toString());
                        if (!StringUtil.isEmpty(url)) {
                            // Stops when the clipboard still holds the link of the video already
                            // resolved, so a later resume does not resolve it again.
                            if (bean != null && url.equals(bean.getLink())) {
                                return;
                            }
                            // When no token is held, a new one is requested before the presenter
                            // call.
                            if (MyOkHttpUtils.getNewUToken() == null || MyOkHttpUtils.getNewUToken().isEmpty()) {
                                MyOkHttpUtils.requestNewUToken();
                            }
                            videoLinkEt.setText(url);
                            if (url.contains(EXTRACT_VIDEO_KUAISHOU)) {
                                showWaitWindow();
                                mPresenter.resolverLocallKuaishouVideo(url);
                            } else {
                                mPresenter.resolver(url);
                            }
                        }
                    }

                }
            }, 500);
        } catch (Exception e) {
            LogUtils.LogE(TAG, "getFromClipboard error");
        }
    }

    @Override
    public void verifySuccessCallBack(VideoLinkRingBean bean) {
        // Every view callback starts with this check, so late presenter or network results do not
        // touch a finished activity.
        if (BellUtil.isDestroy(this)){
            return;
        }
        // Stored before posting, because onClick, getPasteString and immediatelyResolve read this
        // field later.
        this.bean = bean;
        x.task().run(new Runnable() {
            @Override
            public void run() {
                // View updates are posted to the application handler; the path, cover, title and
                // tags come from the resolved bean.
                MyApplication.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vv_video.setVideoPath(bean.getUrl());
                        coverImageView.setVisibility(View.VISIBLE);
                        Glide.with(VideoLinkExtractionRingActivity.this).load(bean.getCover()).into(coverImageView);
                        obtainNv.setVisibility(View.GONE);
                        publishNv.setVisibility(View.VISIBLE);
                        ringNameTv.setText(bean.getTitle());

                        // Null or empty tags clear the label view and skip the selection step.
                        List<String> label = bean.getVideoTags();
                        if (label == null || label.size() == 0){
                            mFlVideoLabel.setLabels(null);
                            return;
                        }
                        mFlVideoLabel.setLabels(label, new LabelsView.LabelTextProvider<String>() {
                            @Override
                            public CharSequence getLabelText(TextView label, int position, String data) {
                                return data;
                            }
                        });
                        // Every tag starts selected: with 3 tags, select becomes {0, 1, 2}; the
                        // user can deselect some before publishing, and immediatelyResolve sends
                        // only the selected ones.
                        int size = label.size();
                        int[] select = new int[size];
                        for (int i = 0; i < size; i++) {
                            select[i] = i;
                        }
                        mFlVideoLabel.setSelects(select);
                    }
                });
            }
        });
    }

    @Override
    public void tipsMsg(String msg) {
        if (BellUtil.isDestroy(this)){
            return;
        }
        TipsUtils.TipsToastShort(msg);
    }

    @Override
    public void submitSuccess() {
        if (BellUtil.isDestroy(this)){
            return;
        }
        // Returns the screen to link entry with an empty field once the presenter reports a
        // finished submission.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                MyApplication.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        obtainNv.setVisibility(View.VISIBLE);
                        publishNv.setVisibility(View.GONE);
                        videoLinkEt.setText("");
                        videoLinkEt.setHint("粘贴短视频地址");
                    }
                });
            }
        });
        // Setting the clipboard text to null after 500 ms makes getPasteString find null text on
        // the next resume, so the submitted link is not picked up again.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    try {
                        ClipData clipData = clipboardManager.getPrimaryClip(); //获取到剪贴板的数据
                        clipboardManager.setPrimaryClip(clipData); //放入最新的剪贴板信息
                        clipboardManager.setText(null);  //将剪贴板内容设置为空，清空剪贴版
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 500);
    }

    @Override
    public void showWaitWindow() {
        if (BellUtil.isDestroy(this)){
            return;
        }
        // Created once and shown only when not already showing, so onResume and a resolve started
        // through the KUAISHOU route cannot stack popups.
        if (mWaitingWindow == null) {
            mWaitingWindow = new WaitingPopupWindow(this);
        }
        if (!mWaitingWindow.isShowPopup()) {
            System.out.println("Popup1111111");
            mWaitingWindow.showPopup();
        }
    }

    @Override
    public void hideWaitWindow() {
        if (BellUtil.isDestroy(this)){
            return;
        }
        if (mWaitingWindow != null) {
            System.out.println("Popup222222");
            mWaitingWindow.dismissPopup();
        }
    }

    /**
     * Shared by the quota tips and showRealTip; while it shows, dispatchTouchEvent blocks touches
     * to the activity.
     */
    private RealTipPopupWindow realTipPopupWindow;

    @Override
    public void callBackMediaLimitSuccess(MediaLimitBean bean) {
        if (BellUtil.isDestroy(this)){
            return;
        }
        hideWaitWindow();
        // Negative limits mean no cap: with limited_counts 5 and today_upload_count 3 a tip
        // reports 2 remaining and its button reads the clipboard, while with today_upload_count 5
        // a blocking tip finishes the screen.
        int today_upload_count = bean.getToday_upload_count();
        boolean realname = bean.isRealname();
        boolean enable = bean.isEnable();
        if (realTipPopupWindow == null) {
            realTipPopupWindow = new RealTipPopupWindow(this);
        }
        // When uploading is switched off, the only button closes the popup and finishes the
        // activity.
        if (!enable) {
            realTipPopupWindow.showTipRemaining("暂停发布内容", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    realTipPopupWindow.dismiss();
                    finish();
                }
            });
            return;
        }
        int limited_counts = bean.getLimited_counts();
        boolean enable_unreal_upload = bean.isEnable_unreal_upload();
        int unreal_limited_counts = bean.getUnreal_limited_counts();
        if (realname) {
            if (limited_counts < 0) {
                getPasteString();
            } else {
                if (today_upload_count >= limited_counts) {
                    showRealTip("实名用户最多可上传" + limited_counts + "首歌曲，今日上传已达上限，请于明日上传", realname);
                } else {
                    String tips = "最多可上传" + limited_counts + "首歌曲，剩余可上传" + (limited_counts - today_upload_count) + "首";
                    realTipPopupWindow.showTipRemaining(tips, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            realTipPopupWindow.dismiss();
                            getPasteString();
                        }
                    });
                }
            }
        } else {
            // Users without real-name status follow the same quota rules with
            // unreal_limited_counts, but only when enable_unreal_upload is set; otherwise they get
            // a blocking tip.
            if (enable_unreal_upload) {
                if (unreal_limited_counts < 0) {
                    getPasteString();
                } else {
                    if (today_upload_count >= unreal_limited_counts) {
                        showRealTip("非实名用户最多可上传" + unreal_limited_counts + "首歌曲，今日上传已达上限，请于明日上传或实名认证", realname);
                    } else {
                        String tips = "最多可上传" + unreal_limited_counts + "首歌曲，剩余可上传" + (unreal_limited_counts - today_upload_count) + "首";
                        realTipPopupWindow.showTipRemaining(tips, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                realTipPopupWindow.dismiss();
                                getPasteString();
                            }
                        });
                    }
                }
            } else {
                showRealTip("未实名认证不能上传，请先实名认证", realname);
            }
        }
    }

    @Override
    public void callBackMediaLimitError(String error) {
        if (BellUtil.isDestroy(this)){
            return;
        }
        hideWaitWindow();
        showRealTip(error, true);
    }

    /**
     * Any click on this tip finishes the activity; the flag is passed on to show2 unchanged, which
     * is realname on the quota path and true on the error path.
     */
    private void showRealTip(String content, boolean enable) {

        if (realTipPopupWindow == null) {
            realTipPopupWindow = new RealTipPopupWindow(this);
        }

        realTipPopupWindow.show2(content, enable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops every touch for the activity while the tip popup is showing.
        if (realTipPopupWindow != null && realTipPopupWindow.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Reused by onResume for the limit request and by immediatelyResolve for the submission;
     * onDestroy sets it to null and onResume recreates it.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    public void onClick(View v) {
        // Manual submit uses the same URL extraction and host routing as the clipboard path, but
        // it needs a logged-in user and skips the already-resolved check.
        if (v == sureTextView) {
            if (MyApplication.userBean == null) {
                tipsMsg("登录失效，请重新登录");
            } else {
                String url = StringUtil.gainUrl(videoLinkEt.getText().toString());
                if (!StringUtil.isEmpty(url)) {
                    if (MyOkHttpUtils.getNewUToken() == null || MyOkHttpUtils.getNewUToken().isEmpty()) {
                        MyOkHttpUtils.requestNewUToken();
                    }
                    if (url.contains(EXTRACT_VIDEO_KUAISHOU)) {
                        showWaitWindow();
                        mPresenter.resolverLocallKuaishouVideo(url);
                    } else {
                        mPresenter.resolver(url);
                    }
                } else {
                    tipsMsg("请复制正确的链接");
                }
            }
        } else if (v == vv_video || v == coverImageView) {
            // Taps on the video or cover do nothing until a link has been resolved.
            if (bean == null) {
                return;
            }
            // Start hides the cover, shows the play icon for 400 ms and starts the progress loop;
            // pause shows the pause icon, and the loop then stops on its next tick.
            if (!vv_video.isPlaying()) {
                coverImageView.setVisibility(View.GONE);
                vv_video.start();
                playImageView.setImageResource(R.drawable.ic_screen_play0619);
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playImageView.setImageResource(0);
                    }
                }, 400);
                mHandler.sendEmptyMessage(MSG_PLAT_START);
            } else {
                vv_video.pause();
                playImageView.setImageResource(R.drawable.ic_screen_pause0619);
            }
        } else if (v == publishTv) {
            //发布
            String title = ringNameTv.getText().toString();
            // An empty title stops with a toast; otherwise the server check in verifyMusic runs
            // before anything is submitted.
            if (!title.isEmpty()) {
                verifyMusic(title);
            } else {
                TipsUtils.TipsToastShort("请输入歌曲名称");
            }
        }
    }

    /**
     * Called through MSG_RESOLVE on the main thread; copies the edited title into bean and
     * rebuilds the shared map with typeId 17 and URI-encoded title, url and link.
     */
    private void immediatelyResolve() {
        bean.setTitle(ringNameTv.getText().toString());
        map.clear();
        map.put("typeId", "17");
        map.put("title", Uri.encode(bean.getTitle()));
        map.put("url", Uri.encode(bean.getUrl()));
        map.put("link", Uri.encode(bean.getLink()));
        if (mFlVideoLabel != null) {
            // The selected list's toString is stripped of brackets, "null" and spaces, then commas
            // are dropped: ["rock", "pop"] gives "[rock, pop]", then "rock,pop", then "rockpop".
            String selectLabelDatasAsString = mFlVideoLabel.getSelectLabelDatas().toString().replaceAll("(?:\\[|null|\\]| +)","");
            map.put("tags", selectLabelDatasAsString.replace(",", ""));
        }
        mPresenter.submitResolveVideo(bean, map);
    }

    /**
     * The local map shadows the field and carries the title, media type 4, user id, ticket and
     * device id to Tools/UploadCheck; every outcome is handed to mHandler so the UI work runs on
     * the main thread.
     */
    private void verifyMusic(String title) {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("mediatype", 4 + "");
        map.put("uid", MyApplication.userBean.getId() + "");
        map.put("ticket", MyApplication.userBean.getTicket());
        map.put("deviceId", MyApplication.getDevice_id());
        MyOkHttpUtils.okPostRequestNew(map, "Tools/UploadCheck", new MyOkHttpCallBack() {
            @Override
            protected void nullMapRequest() {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            protected void requestFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            protected void requestSuccess(Call call, Response response) throws IOException {
                // With no response body, nothing is sent to the handler and no message is shown.
                if (response.body() == null) {
                    return;
                }
                String json = response.body().string();
                LogUtils.LogI("===", "Json数据" + json);
                try {
                    JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
                    int recode = JsonUtil.getInt(jsonObject, "retcode");
                    // A retcode of 1 starts the submission; any other code shows the server's
                    // retmsg, and a JSON parse failure falls through to MSG_ERROR.
                    if (recode == 1) {
                        mHandler.sendEmptyMessage(MSG_RESOLVE);
                    } else {
                        String recodemsg = JsonUtil.getString(jsonObject, "retmsg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TipsUtils.TipsToastShort(recodemsg);
                            }
                        });
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }
        });
    }
}
