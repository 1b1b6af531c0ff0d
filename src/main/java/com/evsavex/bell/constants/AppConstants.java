/*
 * Holds app-wide constants: storage folder paths, broadcast action strings, request codes,
 * ringtone and list type codes, player mode labels and user-facing messages. The path methods are
 * recomputed on every call, and most of them build on ROOT_PATH, which picks one of two base
 * layouts. DOWNLOAD_PATH_OLD and DOWNLOAD_PATH_NEW skip that choice so that both layouts can be
 * reached. Every folder path ends with File.separator, so callers can append a file name directly.
 */
package com.evsavex.bell.constants;

import android.os.Environment;

import com.evsavex.bell.util.BellUtil;

import java.io.File;

public class AppConstants {


    /**
     * Private, and used only as a prefix for BC_OPEN_PUSH_REVIEW_WINDOW, so that one action string
     * does not just repeat its own name.
     */
    private static final String TAG = "com.evsavex.bell：";

    // 百度统计
    public static final String BAI_DU_ID = "YOUR_BAIDU_STAT_ID";

    // 播放下一首
    public static final String PLAY_NEXT_MUSIC = "NEXT_MUSIC";

    public static final String ROOT_FOLDER_NAME = "Y2002Bell";
    public static final String SUFFIX = ".m4a";

    /**
     * Environment.getExternalStorageDirectory() gives the primary external storage root. Its
     * absolute path has no trailing separator, so each caller adds File.separator itself.
     */
    public static String SYSTEM_PATH(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static String PATH_OLD(){
        return SYSTEM_PATH() + File.separator + ROOT_FOLDER_NAME + File.separator;
    }

    /**
     * For a storage root of /storage/emulated/0, this gives
     * /storage/emulated/0/Download/Y2002Bell/, while PATH_OLD gives
     * /storage/emulated/0/Y2002Bell/.
     */
    private static String PATH_NEW(){
        return SYSTEM_PATH() + File.separator + "Download/" + ROOT_FOLDER_NAME + File.separator;
    }

    /**
     * The branch is chosen by BellUtil.isQAbove(). Changing this choice moves the clip, cache,
     * downloads and image folders together, because each of them is built on ROOT_PATH.
     */
    public static String ROOT_PATH(){
        if (BellUtil.isQAbove()){
            return PATH_NEW();
        }else {
            return PATH_OLD();
        }
    }

    public static String CLIP_PATH(){
        return ROOT_PATH() + "clip" + File.separator;
    }

    public static String CACHE_PATH(){
        return ROOT_PATH() + "cache" + File.separator;
    }

    public static String DOWNLOAD_PATH(){
        return ROOT_PATH() + "downloads" + File.separator + "musics" + File.separator;
    }

    public static String IMAGE_PATH(){
        return ROOT_PATH() + "image" + File.separator;
    }

    /**
     * Unlike DOWNLOAD_PATH, this and DOWNLOAD_PATH_NEW do not depend on isQAbove, so files in
     * either layout's music folder stay reachable.
     */
    public static String DOWNLOAD_PATH_OLD(){
        return PATH_OLD() + "downloads" + File.separator + "musics" + File.separator;
    }

    public static String DOWNLOAD_PATH_NEW(){
        return PATH_NEW() + "downloads" + File.separator + "musics" + File.separator;
    }


    /**
     * Entries have no leading dot, unlike SUFFIX, so match them against an extension with the dot
     * removed.
     */
    public static String[] musicSuffix = new String[]{"mp3", "wav", "aac", "m4a", "ogg", "flac"};

    /**
     * Each BC_ value spells out its own name, which keeps the values distinct as long as the names
     * are distinct.
     */
    public static final String BC_EXIST = "BC_EXIST";
    public static final String BC_LAST = "BC_LAST";
    public static final String BC_NEXT = "BC_NEXT";
    public static final String BC_SHOW_MY_UPLOAD = "BC_SHOW_MY_UPLOAD";
    public static final String BC_SHOW_MY_LIKE = "BC_SHOW_MY_LIKE";
    public static final String BC_SET_SKIN_PEELER = "BC_SET_SKIN_PEELER";
    public static final String BC_LOGIN = "BC_LOGIN";
    public static final String BC_LOGOUT = "BC_LOGOUT";
    public static final String BC_SHOW_BELL = "BC_SHOW_BELL";
    public static final String BC_SHOW_MY = "BC_SHOW_MY";
    public static final String BC_SHOW_MY_DOWNLOAD = "BC_SHOW_MY_DOWNLOAD";
    public static final String BC_SET_ME_INFO = "BC_SET_ME_INFO";
    public static final String BC_LIKE_NOTICE = "BC_LIKE_NOTICE";
    public static final String BC_STOP_RINGTONE_PLAY = "BC_STOP_RINGTONE_PLAY";
    public static final String BC_UPDATE_DIY_LIST = "BC_UPDATE_DIY_LIST";
    public static final String BC_UPDATE_USER_PIC = "BC_UPDATE_USER_PIC";
    public static final String BC_UPDATE_USER_BANNER = "BC_UPDATE_USER_BANNER";
    public static final String BC_UPDATE_PLAYING_MUSIC = "BC_UPDATE_PLAYING_MUSIC";
    public static final String BC_UPDATE_UPLOADED_LIST = "BC_UPDATE_UPLOADED_LIST";
    public static final String BC_UPDATE_UPLOAD_LIST = "BC_UPDATE_UPLOAD_LIST";
    public static final String BC_UPDATE_UPLOAD_INFO = "BC_UPDATE_UPLOAD_INFO";
    public static final String BC_UPDATE_DOWNLOAD_LIST = "BC_UPDATE_DOWNLOAD_LIST";
    public static final String BC_UPDATE_DOWNLOAD_INFO = "BC_UPDATE_DOWNLOAD_INFO";
    public static final String BC_UPDATE_DOWNLOAD_PROGRESS = "BC_UPDATE_DOWNLOAD_PROGRESS";

    /**
     * These request codes are kept apart from REQUEST_CODE_WRITE_SETTINGS (9102) and
     * MUSIC_URI_REQUEST_CODE (10), so a result handler can tell them apart.
     */
    public static final int CODE_CHECK_UPLOADED = 1000;
    public static final int CODE_DO_NOT_SELECT_AGAIN = 1001;

    public static final String BC_NOTIFY_UPLOAD_ADAPTER = "BC_NOTIFY_UPLOAD_ADAPTER";
    public static final String BC_UPLOAD_FINISH = "BC_UPLOAD_FINISH";

    public static final String BC_LIKE_CANCEL_NOTICE = "BC_LIKE_CANCEL_NOTICE";
    public static final String BC_CACHE_SUCCESS = "BC_CACHE_SUCCESS";
    public static final String BC_RINGTONE_SET_SUCCESS = "BC_RINGTONE_SET_SUCCESS";
    public static final String BC_RINGTONE_SET_SUCCESS_TWO = "BC_RINGTONE_SET_SUCCESS_TWO";
    public static final String BC_NOTICE_LIKE_CLICK = "BC_NOTICE_LIKE_CLICK";
    public static final String TEEN_OPEN = "广播：青少年模式开启";
    public static final String BC_NOTICE_PLAY_STATE = "BC_NOTICE_PLAY_STATE";
    public static final String TEEN_CLOSE = "广播：青少年模式关闭";
    public static final String TEEN_VERIFY = "广播：青少年模式校验密码成功";
    public static final String MSG_ERROR_NETWORK = "请求到不了服务器";
    public static final String MSG_EDIT_YOUR_DETAIL = "编辑你的个人简介"; // 默认提示内容

    public static final String BC_OPEN_PUSH_REVIEW_WINDOW =  TAG + "打开推送评分窗口";
    public static final String BC_LIKE_CANCEL_PLAY_BAR = "BC_LIKE_CANCEL_PLAY_BAR";
    public static final String BC_LIKE_PLAY_BAR = "BC_LIKE_PLAY_BAR";
    public static final String BC_BELL_LIKE = "BC_BELL_LIKE";
    public static final String BC_ACTIVE_GET_COINS = "BC_ACTIVE_GET_COINS";

    public static final String MODEL_CHANGE = "MODEL_CHANGE"; // 切换播放模式文字

    public static final int REQUEST_CODE_WRITE_SETTINGS = 9102;


    /**
     * RING_TYPE_MSG and RING_TYPE_NEW are both 1, and RING_TYPE_CLOCK and RING_TYPE_HOT are both
     * 2, so a value alone does not show which group it belongs to. Keep the two groups in separate
     * contexts.
     */
    public static final int RING_TYPE_RING = 0; // 来电铃声
    public static final int RING_TYPE_MSG = 1; // 短信铃声
    public static final int RING_TYPE_CLOCK = 2; // 闹钟铃声

    public static final int RING_TYPE_NEW = 1; // 最新铃声
    public static final int RING_TYPE_HOT = 2; // 火爆铃声

    /**
     * MIN_TIME is less than MAX_TIME, so together they give a closed range for a playing time.
     */
    public static final int MIN_TIME = 1000; // 最短播放时间
    public static final int MAX_TIME = 60000; // 最大播放时间

    public static final String MSG_ERROR = "加载出错"; // 错误提示
    public static final int MUSIC_REQUEST_NUMBER = 50; // 请求音乐数量

    public static final int TYPE_TAG = 1; // 首页已点击标签 且 列表无数据
    public static final int TYPE_NOT_TAG = 2; // 首页未点击标签 但 列表有数据

    /**
     * There is no flag with value 2, so the values run 0, 1, 3.
     */
    public static final int FLAG_DELETE = 0; // 删除数据
    public static final int FLAG_UPDATE = 1; // 更新数据
    public static final int FLAG_REFRESH = 3; // 刷新本地热门，最新数据


    /**
     * These labels are display text and also serve as the mode values. Editing the wording changes
     * the value that any code comparing modes will see.
     */
    public static final String MODEL_LOOP_PLAY = "列表循环"; // 播放器循环播放
    public static final String MODEL_SINGLE_CIRCLE_PLAY = "单曲循环"; // 播放器单曲播放
    public static final String MODEL_RANDOM_PLAY = "随机播放"; // 播放器随机播放

    public static final String MSG_UPDATE_SUCCESS = "修改成功";

    // 选音频类型回调CODE
    public static final int MUSIC_URI_REQUEST_CODE = 10;


}
