/*
 * Turns asynchronous results from MusicDataModelImpl into view updates: each public request method
 * hands its parameter map to one model call with an anonymous callback, and every callback that
 * does something re-posts it as a Runnable on the Handler, so the views are touched on the thread
 * that built the presenter. Most results go to BaseMusicView; user lists and video lists go to
 * UserRankView. The push path and the cold-boot path also fill static fields on
 * BellPlayMusicService before starting it with a PLAY_START intent. Which constructor was used
 * decides which methods can run, because the view fields it leaves unset stay null.
 */
package com.evsavex.bell.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseMusicView;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.R_A_MBean;
import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.callback.MusicUserDataCallBack;
import com.evsavex.bell.model.MusicDataModel;
import com.evsavex.bell.model.impl.MusicDataModelImpl;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.view.UserRankView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MusicDataPresenter {
    /**
     * Always a fresh MusicDataModelImpl, created in every constructor; it does the fetching and
     * calls back later, possibly off the main thread.
     */
    private MusicDataModel model;
    private BaseMusicView view;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread; the presenter must therefore be built on a Looper thread, normally the
     * UI thread.
     */
    private Handler handler;
    /**
     * Passed to the model by request, requestMore and requestRefresh, and used by requestPushData
     * to start activities and the service.
     */
    private Context context;
    /**
     * Set only by the three-argument constructor; requestNewUserHot, requestRefreshNewUserHot,
     * requestVideoList and requestVideoMoreList dereference it.
     */
    private UserRankView userRankView;


    public MusicDataPresenter(BaseMusicView view, Context context) {
        this.view = view;
        this.context = context;
        model = new MusicDataModelImpl();
        handler = new Handler();
    }

    /**
     * Leaves view and userRankView null, so requestPushData is the only request method here that
     * runs without touching a view.
     */
    public MusicDataPresenter(Context context) {
        this.context = context;
        model = new MusicDataModelImpl();
        handler = new Handler();

    }

    public MusicDataPresenter(BaseMusicView view, UserRankView userRankView, Context context) {
        this.view = view;
        this.userRankView = userRankView;
        this.context = context;
        model = new MusicDataModelImpl();
        handler = new Handler();
    }

    //处理推送的音乐数据
    public void requestPushData(Map<String, String> map, int type) {

        // The fixed "Ring/PlayList" string goes to the model together with the map.
        model.requestPushMusic(map, "Ring/PlayList", new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, String msg) {
                // A null context ends handling early: nothing is posted, no app is brought forward
                // and the push map is left as is.
                if (context == null) return;
                handler.post(() -> {
                    // If the app process is still alive it is moved to the front and MainActivity
                    // is started with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting
                    // an activity from a non-activity context; otherwise the package's own launch
                    // intent starts the app fresh.
                    if (BellUtil.isProcessExist(MyApplication.context)) {//先把后台进程置顶
                        BellUtil.bring2Front(MyApplication.context);
                        //然后启动MainActivity切回前台
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        context.startActivity(launchIntent);
                    }

                    // On every success, even with an empty list, the stored push map is emptied
                    // and dropped, so it is not handled a second time.
                    if (MyApplication.pushMusicMap != null) {
                        MyApplication.pushMusicMap.clear();
                        MyApplication.pushMusicMap = null;
                    }
                    // Playback starts only for a non-empty list; an empty or null list still
                    // brings the app to the front but plays nothing.
                    if (list != null && list.size() != 0) {
                        //启动播放服务
                        Intent intent = new Intent(context, BellPlayMusicService.class);
                        intent.setAction("PLAY_START");
                        intent.putExtra("position", 0);
                        intent.putExtra("musicBean", list.get(0));

                        // The static fields are filled before the service is started so it finds
                        // the whole list; playingId and the "musicBean" extra both come from
                        // element 0, matching position 0. The Serializable cast on the next line
                        // is an unchecked cast to a raw List, so mMusicBeanList2 refers to the
                        // same list object, not a copy.
                        BellPlayMusicService.mMusicBeanList = list;
                        BellPlayMusicService.mMusicBeanList2 =  (List) (Serializable)list;
                        BellPlayMusicService.playingId = list.get(0).getSongId();
                        BellPlayMusicService.loadingFlag = true;
                        // onlyCutSong is set here but not in the cold-boot path of
                        // requestNewUserHot.
                        BellPlayMusicService.onlyCutSong = true;
                        // From Android O on, starting a service that may run while the app is in
                        // the background has to go through startForegroundService, after which the
                        // service is expected to call startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }

                        //启动音乐播放界面
                        PlayMusicActivity.startActivity(context, true);

                    }
                });
            }

            @Override
            public void onError(String msg) {
                // Failure and the no-data case only bring the process to the front; no activity is
                // started and pushMusicMap is kept.
                if (context == null) return;
                handler.post(() -> BellUtil.bring2Front(MyApplication.context));

            }

            @Override
            public void noData() {
                if (context == null) return;
                handler.post(() -> BellUtil.bring2Front(MyApplication.context));
            }
        });
    }


    /**
     * Loads the first page; msg and any cursor from the model are ignored and the view always gets
     * an empty string in their place.
     */
    public void request(Map<String, String> map) {

        model.request(map, context, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackData(list, "");
                    }
                });

            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // msg is dereferenced, so the model must pass a non-null message; only the
                        // exact connection-failure text is mapped to the server-unreachable
                        // message without a tip, while every other error gives the generic
                        // load-error message plus msg as a tip.
                        if (msg.equals("连接不上服务器")) {
                            view.callBackDataError("请求到不了服务器");
                        } else {
                            view.callBackDataError("加载出错");
                            view.showTips(msg);
                        }
                    }
                });

            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackNoData();
                    }
                });

            }
        });
    }

    /**
     * Appends a page: unlike request, no error text is rewritten and the refresh indicator is not
     * touched.
     */
    public void requestMore(Map<String, String> map) {

        model.requestMore(map, context, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreData(list, "");
                    }
                });

            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every error reaches the view with its original message.
                        view.callBackMoreDataError(msg);
                    }
                });

            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreNoData();
                    }
                });

            }
        });
    }

    public void requestRefresh(Map<String, String> map) {

        model.requestRefresh(map, context, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh indicator is dismissed only after the new data has been
                        // handed to the view.
                        view.callBackRefreshData(list, "");
                        view.refreshViewDismiss();
                    }
                });


            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the connection-failure text also reaches callBackRefreshDataError;
                        // any other error just shows msg as a tip, so the view's refresh-error
                        // handler is not called for it.
                        view.refreshViewDismiss();
                        if (msg.equals("连接不上服务器")) {
                            view.showTips("连接不上服务器");
                            view.callBackRefreshDataError(msg);
                        } else {
                            view.showTips(msg);
                        }
                    }
                });

            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        // The no-data tip is shown before callBackRefreshNoData.
                        view.showTips("没有数据");
                        view.callBackRefreshNoData();
                    }
                });

            }
        });
    }

    /**
     * The cursor argument goes to the model; the callback's own cursor parameter shadows it and is
     * the value returned by the model, which the view receives.
     */
    public void requestNewHot(Map<String, String> map, String cursor) {

        model.requestNewHot(map, cursor, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, final String cursor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike request, every outcome here dismisses the refresh indicator
                        // first; error mapping is otherwise the same.
                        view.refreshViewDismiss();
                        view.callBackData(list, cursor);
                    }
                });

            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        if (msg.equals("连接不上服务器")) {
                            view.callBackDataError("请求到不了服务器");
                        } else {
                            view.callBackDataError("加载出错");
                            view.showTips(msg);
                        }
                    }
                });

            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.callBackNoData();
                    }
                });

            }
        });
    }

    /**
     * Cursor-based counterpart of requestMore; the cursor from the model is passed on to
     * callBackMoreData.
     */
    public void requestMoreNewHot(Map<String, String> map, String cursor) {

        model.requestMoreNewHot(map, cursor, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, final String cursor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreData(list, cursor);
                    }
                });

            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreDataError(msg);
                    }
                });

            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreNoData();
                    }
                });

            }
        });
    }

    /**
     * Unlike requestRefresh, every error here both shows msg as a tip and calls
     * callBackRefreshDataError.
     */
    public void requestRefreshNewHot(Map<String, String> map, String cursor) {

        model.requestRefreshNewHot(map, cursor, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, final String cursor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackRefreshData(list, cursor);
                        view.refreshViewDismiss();
                    }
                });


            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.showTips(msg);
                        view.callBackRefreshDataError(msg);
                    }
                });

            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.showTips("没有数据");
                        view.callBackRefreshNoData();
                    }
                });

            }
        });
    }

    /**
     * Needs both views set; userRankView gets the user list before view gets the music list, with
     * the model's cursor.
     */
    public void requestNewUserHot(Map<String, String> map, String cursor, FragmentActivity activity) {

        model.requestNewUserHot(map, cursor, new MusicUserDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> musicList, final List<R_A_MBean> userlist, final String cursor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        userRankView.callBackData(userlist);
                        view.callBackData(musicList, cursor);
                        //冷启动时自动播放第一首
                        if (activity != null && SPUtils.getValue("isColdBootPlayMusic", false)) {
                            if (musicList != null && musicList.size() > 0) {

                                SPUtils.setValue("isColdBootPlayMusic", false);
                                //启动播放服务
                                Intent intent = new Intent(activity, BellPlayMusicService.class);
                                intent.setAction("PLAY_START");
                                intent.putExtra("position", 0);
                                intent.putExtra("musicBean", musicList.get(0));

                                // Same static setup as the push path, but the service is started
                                // from the activity and no PlayMusicActivity is opened.
                                BellPlayMusicService.mMusicBeanList = musicList;
                                BellPlayMusicService.mMusicBeanList2 =  (List) (Serializable)musicList;
                                BellPlayMusicService.playingId = musicList.get(0).getSongId();
                                BellPlayMusicService.loadingFlag = true;

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    activity.startForegroundService(intent);
                                } else {
                                    activity.startService(intent);
                                }

                            }
                        }
                    }
                });

            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        if (msg.equals("连接不上服务器")) {
                            view.callBackDataError("请求到不了服务器");
                        } else {
                            view.callBackDataError("加载出错");
                            view.showTips(msg);
                        }
                    }
                });

            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.callBackNoData();
                    }
                });

            }
        });
    }

    /**
     * Refresh counterpart of requestNewUserHot with no auto-play; every error shows a tip and
     * calls the refresh-error callback.
     */
    public void requestRefreshNewUserHot(Map<String, String> map, String cursor) {

        model.requestRefreshNewUserHot(map, cursor, new MusicUserDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> musicList, final List<R_A_MBean> userlist, final String cursor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        userRankView.callBackData(userlist);
                        view.callBackRefreshData(musicList, cursor);
                    }
                });


            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.showTips(msg);
                        view.callBackRefreshDataError(msg);
                    }
                });

            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        view.showTips("没有数据");
                        view.callBackRefreshNoData();
                    }
                });

            }
        });
    }

    /**
     * Reuses model.requestNewHot; only a success reaches a view, through userRankView, while
     * errors and the no-data case post nothing.
     */
    public void requestVideoList(Map<String, String> map, String cursor) {

        model.requestNewHot(map, cursor, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, final String cursor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        userRankView.callBackVideoData(list, cursor);
                    }
                });

            }

            @Override
            public void onError(final String msg) {

            }

            @Override
            public void noData() {
            }
        });
    }

    /**
     * Also uses model.requestNewHot; all three outcomes dismiss the refresh indicator, and only a
     * success passes data on to userRankView.
     */
    public void requestVideoMoreList(Map<String, String> map, String cursor) {

        model.requestNewHot(map, cursor, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, final String cursor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshViewDismiss();
                        userRankView.callBackVideoMoreData(list, cursor);

                    }
                });

            }

            @Override
            public void onError(final String msg) {
                handler.post(() -> view.refreshViewDismiss());
            }

            @Override
            public void noData() {
                handler.post(() -> view.refreshViewDismiss());
            }
        });
    }


}
