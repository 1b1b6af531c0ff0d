/*
 * Embeds the SDK's grid video feed, built by buildDoubleFeedWidget in onCreate and placed as a
 * child fragment in draw_style1_frame. onViewCreated moves that frame down below the status bar
 * plus 15 dp, and the lifecycle and visibility callbacks are forwarded to the widget fragment. The
 * grid callbacks only log or do nothing, so onPauseVideo is the one place that sends PLAY_PAUSE to
 * BellPlayMusicService. onDestroy releases the widget and clears the field that the forwarding
 * methods check.
 */
package com.evsavex.bell.ui.fragment.videoPagers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsavex.bell.R;
import com.evsavex.bell.adconfig.DPHolder;
import com.evsavex.bell.base.BaseFragment;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.ScreenUtil;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPGridListener;
import com.bytedance.sdk.dp.IDPWidget;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_video_full)
public class StaggeredGridFullFragment extends BaseFragment {
    /**
     * Assigned in onCreate and cleared in onDestroy; callers check it for null outside that
     * window.
     */
    private IDPWidget mIDPWidget;
    /**
     * Set in onAttach, which runs before onViewCreated reads status bar metrics through it.
     */
    private Context mContext;

    /**
     * Carries no arguments; all setup happens in onCreate and onViewCreated.
     */
    public static StaggeredGridFullFragment newInstance() {
        return new StaggeredGridFullFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Delegates to the widget's backRefresh, and only once the widget exists.
     */
    public void backRefresh() {
        if (mIDPWidget != null) {
            mIDPWidget.backRefresh();
        }
    }

    /**
     * Unlike the draw fragment, this method does not touch the widget. With b false, playingFlag
     * set and an activity attached, it sends PLAY_PAUSE to the music service; with b true it does
     * nothing.
     */
    public void onPauseVideo(boolean b) {
        if(!b&& BellPlayMusicService.playingFlag&&getActivity()!=null){
            Intent intent = new Intent(getActivity(), BellPlayMusicService.class);
            intent.setAction("PLAY_PAUSE");
            // From Android O on, startForegroundService is used, because a plain startService from
            // the background is restricted there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1.1 初始化组件
        initGridWidget();
        // 1.2 将组件对应的 Framgent 放到界面上
        if (mIDPWidget != null) {
            // The widget's fragment becomes a child in draw_style1_frame; commitAllowingStateLoss
            // avoids an exception if state was already saved.
            getChildFragmentManager().beginTransaction().replace(R.id.draw_style1_frame, mIDPWidget.getFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The widget fragment was already committed into this frame in onCreate, so only the
        // frame's position changes here.
        FrameLayout draw_style1_frame = view.findViewById(R.id.draw_style1_frame);
        // The offset is the status bar height in pixels plus 15 dp converted to pixels. For
        // example, a 72 px status bar plus 15 dp converting to 45 px gives 117 px.
        int st = ScreenUtil.getStatusBarHeight(mContext) + ScreenUtil.dip2px(mContext,15.0F);
        BellUtil.setTopMargin(draw_style1_frame,st);
    }

    private void initGridWidget() {
        // Only the grid listener is set on the params; no ad listener is attached for this feed.
        mIDPWidget = DPHolder.getInstance().buildDoubleFeedWidget(DPWidgetGridParams.obtain().listener(new IDPGridListener() {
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
            public void onDPClientShow(Map<String, Object> extraInfo) {
                log("onDPClientShow");
            }

            @Override
            public void onDPGridItemClick(Map<String, Object> extraInfo) {
                // 点击宫格中的视频
                log("onDPGridItemClick" + " map = " + extraInfo.toString());
            }

            @Override
            public void onDPVideoPlay(Map<String, Object> videoInfo) {
                log("onDPVideoPlay"+" map = "+videoInfo.toString());
            }

            @Override
            public void onDPVideoPause(Map<String, Object> videoInfo) {
                log("onDPVideoPause"+" map = "+videoInfo.toString());
            }

            @Override
            public void onDPVideoContinue(Map<String, Object> map) {
                log("onDPVideoContinue"+" map = "+map.toString());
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
            public void onDPReportResult(boolean b, Map<String, Object> map) {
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
        }));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwarding the resume keeps the hosted grid fragment in step with this host.
        if (mIDPWidget != null && mIDPWidget.getFragment() != null) {
            mIDPWidget.getFragment().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding the pause lets the grid fragment react when the host leaves the foreground.
        if (mIDPWidget != null && mIDPWidget.getFragment() != null) {
            mIDPWidget.getFragment().onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager adapters can call this before onCreate, while the widget is still null, which the
        // check covers.
        if (mIDPWidget != null && mIDPWidget.getFragment() != null) {
            mIDPWidget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the host's hidden state on so the child sees the same visibility.
        if (mIDPWidget != null && mIDPWidget.getFragment() != null) {
            mIDPWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after destroy makes every later forwarded call skip the released
        // widget.
        if (mIDPWidget != null) {
            mIDPWidget.destroy();
            mIDPWidget = null;

        }
    }

    private static void log(String msg) {
        // Callbacks log to standard output with the class name as a prefix.
        System.out.println("StaggeredGridFullFragment:"+msg);
    }

}
