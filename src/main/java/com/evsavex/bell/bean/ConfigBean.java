package com.evsavex.bell.bean;

/**
 * <p>
 * 描述：广告位各平台配置（1：广点通，2：穿山甲）
 */
public class ConfigBean {
    private int platform;//平台
    private int percent;//几率
    private String adid;//广告id

    public int getPlatform() {
        return platform;
    }

    public int getPercent() {
        return percent;
    }

    public String getAdid() {
        return adid;
    }
}
