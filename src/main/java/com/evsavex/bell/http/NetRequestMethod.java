/*
 * Holds the server method names used by the HTTP code as string constants, each in
 * Controller/Action form such as Token/Attach or Ring/Search. They are grouped by controller
 * prefix: Token, System, Ad, Ring, User, Tools, Comment and Sign. Nothing here builds a URL or
 * sends a request, so joining a name to a host or parameters happens wherever the constant is
 * used. Each value is a plain string that nothing here checks, so a mistyped value only shows up
 * when a request is made.
 */
package com.evsavex.bell.http;

/**
 * Holds only public static final strings, with no instance state or methods.
 */
public class NetRequestMethod {
    //Token方法名*********************************************/
    /**
     * 根据Token获得用户信息
     */
    public static final String METHOD_NAME_TOKEN_ATTACH = "Token/Attach";

    //系统部分***************************************************/
    /**
     * 获取客户端配置信息
     */
    public static final String METHOD_NAME_SYSTEM_CONFIG = "System/Config";
    /**
     * 获取服务端提交录制视频和音频的上传限制信息
     */
    public static final String METHOD_NAME_SYSTEM_MEDIALIMIT = "System/MediaLimit";

    //广告相关接口***************************************************/
    /**
     * 获取广告列表方法
     */
    public static final String METHOD_NAME_AD_CONFIG = "Ad/Config";

    //音铃相关接口****************************************************/
    /**
     * 音铃音频列表接口
     */
    public static final String METHOD_NAME_RING_PLAYLIST = "Ring/PlayList";
    /**
     * 音铃获取音频接口
     */
    public static final String METHOD_NAME_RING_TOKEN = "Ring/Token";
    /**
     * 音铃视频列表接口
     */
    public static final String METHOD_NAME_RING_RECVIDEOLIST = "Ring/RecVideoList";
    /**
     * 音铃索引页接口
     */
    public static final String METHOD_NAME_RING_REC_INDEX = "Ring/IndexUnion";
    /**
     * 推荐音频列表
     */
    public static final String METHOD_NAME_RING_REC_LIST = "Ring/RecList";
    /**
     * 视频列表
     */
    public static final String METHOD_NAME_RING_VIDEO_LIST = "Ring/VideoList";
    /**
     * 随机音频
     */
    public static final String METHOD_NAME_RING_RANDOM_LIST = "Ring/RandomList";
    /**
     * 音频删除接口
     */
    public static final String METHOD_NAME_RING_RANDOM_DELETE = "Ring/Delete";

    /**
     * 音铃彩铃库接口
     */
    public static final String METHOD_NAME_RING_TABLIST = "Ring/TabList";
    /**
     * 音铃彩铃列表接口
     */
    public static final String METHOD_NAME_RING_TABRINGLIST = "Ring/TabRingList";
    /**
     * 音频时长接口
     */
    public static final String METHOD_NAME_RING_RECORDDURATION = "Ring/RecordDuration";
    /**
     * 根据音频时长获取音频列表
     */
    public static final String METHOD_NAME_RING_BYDURATION = "Ring/ListByDuration";
    /**
     * 搜索接口
     */
    public static final String METHOD_NAME_RING_SEARCH = "Ring/Search";
    /**
     * 搜索关键字接口
     */
    public static final String METHOD_NAME_RING_SEARCHKEYS = "Ring/SearchKeys";

    //用户方法***************************************************/
    /**
     * 用户铃声列表
     */
    public static final String METHOD_NAME_USER_RINGLIST = "User/RingList";
    /**
     * It has no description of its own; like its neighbours, its string value is the whole of what
     * it provides.
     */
    public static final String METHOD_NAME_USER_PUBLISHDATA = "User/PublishData";
    /**
     * 举报
     */
    public static final String METHOD_NAME_USER_REPORT = "User/Report";
    /**
     * 注销个人账号
     */
    public static final String METHOD_NAME_USER_DELETEACCOUNT = "User/DeleteAccount";
    /**
     * 获取个人用户信息
     */
    public static final String METHOD_NAME_USER_INFO = "User/Info";
    /**
     * This constant and the one below share the User prefix with the described user methods above,
     * but carry no description.
     */
    public static final String METHOD_NAME_USER_SETPINSTATE = "User/SetPinState";
    public static final String METHOD_NAME_USER_BANNER_TOKEN = "User/BannerToken";

    /*小工具*************************************/
    /**
     * 解析歌名
     */
    public static final String METHOD_NAME_TOOLS_RESOLVE = "Tools/Resolve";
    /**
     * 解析歌名
     */
    public static final String METHOD_NAME_TOOLS_RESOLVECT = "Tools/ResolveCt";
    /**
     * 录音上传参数
     */
    public static final String METHOD_NAME_TOOLS_UPLOADCHECK = "Tools/UploadCheck";

    /**
     * 评论
     */
    public static final String METHOD_NAME_COMMENT_POST = "Comment/Add";
    /*评论列表*/
    public static final String METHOD_NAME_COMMENT_LIST = "Comment/List";
    /*删除评论*/
    public static final String METHOD_NAME_COMMENT_DELETE = "Comment/Delete";

    /*签到*/
    public static final String METHOD_NAME_SIGN_SIGN = "Sign/Sign";

    /**
     * Shares the Sign controller with Sign/Sign above and has no description of its own.
     */
    public static final String METHOD_NAME_SIGN_SIGN_INFO = "Sign/SignInfo";

}
