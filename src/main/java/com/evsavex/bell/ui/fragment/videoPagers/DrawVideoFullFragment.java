/*
 * Embeds the SDK's vertical full-screen video feed widget in this fragment and keeps it in step
 * with the app's music service. onAttach stores the context, and onCreate builds the widget
 * through DPHolder with draw and ad listeners, then places the widget's own fragment into
 * draw_style1_frame as a child. The lifecycle and visibility callbacks are forwarded to that child
 * fragment. When a video starts or continues while BellPlayMusicService.playingFlag is set, a
 * PLAY_PAUSE intent goes to that service. onDestroy releases the widget and clears the field,
 * which the forwarding methods check before use.
 */
package com.evsavex.bell.ui.fragment.videoPagers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evsavex.bell.R;
import com.evsavex.bell.adconfig.DPHolder;
import com.evsavex.bell.base.BaseFragment;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.util.ScreenUtil;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

/**
 * 竖版draw-format video
 */
@ContentView(R.layout.fragment_video_full)
public class DrawVideoFullFragment extends BaseFragment {
    /**
     * Assigned in onCreate and cleared in onDestroy, so it is null outside that window and each
     * user checks it first.
     */
    private IDPWidget mIDPWidget;
    /**
     * Set in onAttach, which runs before onCreate, so initDrawWidget can read status bar metrics
     * from it.
     */
    private Context mContext;

    /**
     * No arguments are set; all configuration happens in initDrawWidget.
     */
    public static DrawVideoFullFragment newInstance() {
        DrawVideoFullFragment fragment = new DrawVideoFullFragment();
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Delegates to the widget's own backRefresh; does nothing before onCreate or after onDestroy.
     */
    public void backRefresh() {
        if (mIDPWidget != null) {
            mIDPWidget.backRefresh();
        }
    }
    /**
     * A flag of true passes false as the child's user-visible hint, and false passes true; only
     * the widget fragment's hint changes, not this fragment's.
     */
    public void onPauseVideo(boolean flag){
        if (mIDPWidget != null&&mIDPWidget.getFragment()!=null) {
            mIDPWidget.getFragment().setUserVisibleHint(!flag);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initDrawWidget must run before the null check below, because it is what assigns
        // mIDPWidget.
        super.onCreate(savedInstanceState);
        // 1.1 初始化组件
        initDrawWidget();
        // 1.2 将组件对应的 Framgent 放到界面上
        if (mIDPWidget != null) {
            // The widget may return no fragment, in which case nothing is added to the screen.
            Fragment fragment = mIDPWidget.getFragment();
            if (fragment != null) {
                // replace puts the widget fragment into the frame from fragment_video_full;
                // commitAllowingStateLoss lets the commit go ahead even after state was saved,
                // accepting that the transaction can be lost on restore.
                getChildFragmentManager().beginTransaction().replace(R.id.draw_style1_frame, fragment).commitAllowingStateLoss();
            }
        }
    }

    private void initDrawWidget() {
        DPHolder dpHolder = DPHolder.getInstance();
        // No extra offset is applied to the banner ad's bottom. The title margin is the status bar
        // height converted from pixels to dip, so the top bar clears the status bar.
        // hideClose(true, null) hides the close button and registers no click listener.
        DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain().adOffset(0) // 设置竖版视频 Draw Banner 广告底部位置的偏移量
                .titleTopMargin(ScreenUtil.px2dip(mContext, ScreenUtil.getStatusBarHeight(mContext))) // 设置 Topbar 标题文本距离顶部间距
                .hideClose(true, null); // 设置 Topbar 关闭按钮显示隐藏
        // Both the draw listener and the ad listener are set on the same params object before
        // buildDrawWidget reads it; apart from play and continue, the callbacks only log or do
        // nothing.
        mIDPWidget = dpHolder.buildDrawWidget(drawParams.listener(new IDPDrawListener() {
            @Override
            public void onDPRequestStart(Map<String, Object> extraInfo) {
                // 小视频请求开始
                log("onDPRequestStart");
            }

            @Override
            public void onDPRequestSuccess(List<Map<String, Object>> dramaList) {
            }

            @Override
            public void onDPRequestFail(int code, String msg, Map<String, Object> extraInfo) {
                // 小视频请求失败
                if (extraInfo == null) {
                    // extraInfo is null-checked so the failure is still logged, just without the
                    // map.
                    log("onDPRequestFail" + " code = " + code + ", msg = " + msg);
                } else {
                    log("onDPRequestFail" + "  code = " + code + ", msg = " + msg + ", map = " + extraInfo.toString());
                }
            }

            @Override
            public void onDPRefreshFinish() {
                // 小视频刷新完成
                log("onDPRefreshFinish");
            }

            @Override
            public void onDPPageChange(int position) {
                // 小视频当前页面发生变化
                log("onDPPageChange: " + position);
            }

            // Logs the same line as the single-argument overload; extraInfo is left out.
            @Override
            public void onDPPageChange(int position, Map<String, Object> extraInfo) {
                // 小视频当前页面发生变化
                log("onDPPageChange: " + position);
            }

            @Override
            public void onDPVideoPlay(Map<String, Object> videoInfo) {
                // 小视频播放开始
                if(BellPlayMusicService.playingFlag&&getActivity()!=null){
                    // The request is sent only while the music service's playingFlag is set and an
                    // activity is still attached. On Android O and later startForegroundService is
                    // used, because a plain startService from the background is restricted there.
                    Intent intent = new Intent(getActivity(), BellPlayMusicService.class);
                    intent.setAction("PLAY_PAUSE");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(intent);
                    } else {
                        getActivity().startService(intent);
                    }
                }
            }

            @Override
            public void onDPVideoPause(Map<String, Object> videoInfo) {
                // 小视频播放暂停
                log("onDPVideoPause" + " map = " + videoInfo.toString());
            }

            @Override
            public void onDPVideoContinue(Map<String, Object> videoInfo) {
                // 小视频继续开始
                if(BellPlayMusicService.playingFlag&&getActivity()!=null){
                    // Sends the same PLAY_PAUSE request as onDPVideoPlay, so continuing a paused
                    // video has the same effect on the music service as starting one; the event is
                    // logged afterwards.
                    Intent intent = new Intent(getActivity(), BellPlayMusicService.class);
                    intent.setAction("PLAY_PAUSE");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(intent);
                    } else {
                        getActivity().startService(intent);
                    }
                }
                log("onDPVideoContinue" + " map = " + videoInfo.toString());
            }

            @Override
            public void onDPVideoOver(Map<String, Object> videoInfo) {
                // 小视频播放结束
                log("onDPVideoOver" + " map = " + videoInfo.toString());
            }

            @Override
            public void onDPVideoCompletion(Map<String, Object> videoInfo) {
                // 小视频播放完成
                log("onDPVideoCompletion" + " map = " + videoInfo.toString());
            }

            @Override
            public void onDPClose() {
                // 关闭 DrawFragment
                log("onDPClose");
            }

            @Override
            public void onDPReportResult(boolean isSuccess) {
                // 接收是否上报成功
                log("onDPReportResult" + " isSucceed = " + isSuccess);
            }

            @Override
            public void onDPReportResult(boolean isSuccess, Map<String, Object> extraInfo) {
                // 接收是否上报成功
                log("onDPReportResult" + " isSucceed = " + isSuccess + ", map = " + extraInfo.toString());
            }

            @Override
            public void onDPClickLike(boolean isLike, Map<String, Object> extraInfo) {
                // 小视频详情页点赞状态
                log("onDPClickLike" + " isLike = " + isLike + ", map = " + extraInfo.toString());
            }

            @Override
            public void onDPClickAvatar(Map<String, Object> extraInfo) {
                // 小视频详情页点击头像回调
                log("onDPClickAvatar" + " map = " + extraInfo.toString());
            }

            @Override
            public void onDPClickAuthorName(Map<String, Object> extraInfo) {
                // 小视频详情页点击作者名回调
                log("onDPClickAuthorName" + " map = " + extraInfo.toString());
            }

            @Override
            public void onDPClickComment(Map<String, Object> extraInfo) {
                // 小视频详情页点击评论按钮回调
                log("onDPClickComment" + " map = " + extraInfo.toString());
            }
        }).adListener(new IDPAdListener() {
            @Override
            public void onDPAdRequest(Map<String, Object> map) {
                // Each ad callback only logs its event name together with its info map.
                log("onDPAdRequest"+" map =  "+map.toString());
            }

            @Override
            public void onDPAdRequestSuccess(Map<String, Object> map) {
                log("onDPAdRequestSuccess"+" map = "+map.toString());
            }

            @Override
            public void onDPAdRequestFail(int errorCode, String message, Map<String, Object> map) {
                log("onDPAdRequestFail"+" map = "+map.toString());
            }

            @Override
            public void onDPAdFillFail(Map<String, Object> map) {
                log("onDPAdFillFail"+" map = "+map.toString());
            }

            @Override
            public void onDPAdShow(Map<String, Object> map) {
                log("onDPAdShow"+" map = "+map.toString());
            }

            @Override
            public void onDPAdPlayStart(Map<String, Object> map) {
                log("onDPAdPlayStart"+" : map = "+map.toString());
            }

            @Override
            public void onDPAdPlayPause(Map<String, Object> map) {
                log("onDPAdPlayPause"+" map = "+map.toString());
            }

            @Override
            public void onDPAdPlayContinue(Map<String, Object> map) {
                log("onDPAdPlayContinue"+" map = "+map.toString());
            }

            @Override
            public void onDPAdPlayComplete(Map<String, Object> map) {
                log("onDPAdPlayComplete"+" map = "+map.toString());
            }

            @Override
            public void onDPAdClicked(Map<String, Object> map) {
                log("onDPAdClicked"+" map = "+map.toString());
            }
        }));
    }

    private static void log(String msg) {
        // Every listener callback funnels through here to standard output with a fixed prefix.
        System.out.println("xxxxx:"+msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding the resume keeps the hosted widget fragment in step with this host.
        if (mIDPWidget != null&&mIDPWidget.getFragment()!=null) {
            mIDPWidget.getFragment().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding the pause lets the widget fragment react when the host leaves the foreground.
        if (mIDPWidget != null&&mIDPWidget.getFragment()!=null) {
            mIDPWidget.getFragment().onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager adapters can call setUserVisibleHint before onCreate, while the widget is still
        // null; the check covers that case.
        if (mIDPWidget != null&&mIDPWidget.getFragment()!=null) {
            mIDPWidget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mIDPWidget != null&&mIDPWidget.getFragment()!=null) {
            // Hiding this host through a fragment transaction is passed on so the child sees the
            // same hidden state.
            mIDPWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy so any later forwarded call skips the released widget.
        if (mIDPWidget!=null){
            mIDPWidget.destroy();
            mIDPWidget = null;
        }
    }




}
