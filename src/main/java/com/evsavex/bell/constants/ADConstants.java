package com.evsavex.bell.constants;

/**
 * Ad slot and app IDs for the two ad networks, kept as strings. Each network has the same three
 * plaque entries: start, timeout and timeout-half.
 */
public class ADConstants {
    // 头条 -- 竖版大图
    public static final String TOU_TIAO_PU_ID = "946732838";

    // 头条 -- 详情页2:1
    public static final String TOU_TIAO_INFO_ID = "910078560";

    // 头条 -- 开屏广告
    public static final String TOU_TIAO_SPLASH_ID = "887392147";

    // 头条 -- 穿山甲APP ID
    public static final String TOU_TIAO_APP_ID = "YOUR_PANGLE_APP_ID";

    // 头条 -- 倒计时
    public static final String TOU_TIAO_TIMEOUT = "887599100";

    // 头条 -- 信息流广告 9:16
    public static final String TOU_TIAO_FEED_VIDEO_ID = "945515909";

    // 头条 -- 弹窗
    public static final String TOU_TIAO_POP_ID = "946929098";

    // 头条 -- 倒计时
    public static final String TOU_TIAO_SPOT_ID = "946531011";

    // 头条 -- 穿山甲开屏
    public static final String TOU_TIAO_PLAQUE_START = "946984908";

    /**
     * Timeout plaque ID; TOU_TIAO_PLAQUE_TIMEOUT_HALF is its half-length variant.
     */
    public static final String TOU_TIAO_PLAQUE_TIMEOUT = "946984913";

    public static final String TOU_TIAO_PLAQUE_TIMEOUT_HALF = "946997971";

    // 广点通 -- 信息流ID
    public static final String TX_INFO_ID = "5002309943647035";

    // 广点通 -- APP ID
    public static final String TX_APP_ID = "YOUR_GDT_APP_ID";

    // 广点通 -- 开屏ID
    public static final String TX_SPLASH_ID = "9080327814217419";

    // 广点通 -- 倒计时开屏ID
    public static final String TX_SPLASH_TIMEOUT = "1042241897209850";

    // 广点通 穿山甲开屏
    public static final String TX_PLAQUE_START = "2062751270329298";

    /**
     * Same role as TOU_TIAO_PLAQUE_TIMEOUT, but for the second network.
     */
    public static final String TX_PLAQUE_TIMEOUT = "7052251240721351";

    public static final String TX_PLAQUE_TIMEOUT_HALF = "2062455259611074";
}
