/*
 * Holds shared user-facing Chinese text for network and loading errors, paging status, download
 * deletion prompts, song pinning and upload progress.
 */
package com.evsavex.bell.constants;

public class AppMessages {

    public static final String NOTWORK_ERROR = "网络出错(╯‵□′)╯╧╧";
    public static final String LOADING_ERROR = "加载出错(╯‵□′)╯╧╧";

    public static final String LOADING_MORE = "努力加载中↖(^ω^)↗";
    public static final String NO_MORE = "到底了0.0";

    public static final String TIP_IS_DELETE_THIS_DOWNLOAD_INFO = "是否删除这个下载信息";

    /**
     * This label and TIP_IS_SONG_SET_TOP form a pair for the two states of a song's pin toggle.
     */
    public static final String TIP_IS_SONG_SET_TOP_NO = "取消歌曲置顶";

    public static final String TIP_IS_SONG_SET_TOP = "歌曲置顶";

    public static final String TIP_UPLOADING_CAN_NOT_DO = "上传中";

    public static final String TIP_UPLOAD_COMPLETE = "上传已完成";

    public static final String TIP_UPLOAD_MISSION_COMPLETE = "上传任务已完成";

}
