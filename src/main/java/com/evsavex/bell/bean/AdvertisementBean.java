package com.evsavex.bell.bean;

import java.util.List;

/**
 * <p>
 * 描述：广告配置
 */
public class AdvertisementBean {
    private int id;//广告位
    private boolean enable;//广告开关
    private List<ConfigBean> configs;//各平台配置

    public int getId() {
        return id;
    }

    public boolean isEnable() {
        return enable;
    }

    public List<ConfigBean> getConfigs() {
        return configs;
    }
}
