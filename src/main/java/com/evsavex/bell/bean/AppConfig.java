/*
 * Holds the app's ad configuration as a plain mutable bean. For each of the start, timeout plaque,
 * timeout, list and in-play slots it keeps a placement type string and a pair of tt/tx ad-id
 * strings, plus timeout ints, fullscreen and registerReward flags and a runningCp list. Getters
 * return each field exactly as stored and setters overwrite it with no checks, so whatever fills
 * the bean decides every value. Ad-id strings start as empty strings; type strings and runningCp
 * start as null, ints as 0 and booleans as false.
 */
package com.evsavex.bell.bean;

import java.util.List;

/**
 * <p>
 * 描述：app配置信息
 */
public class AppConfig {
    /**
     * The type strings have no default, so their getters return null until a setter or
     * deserializer supplies a value.
     */
    private String startPlaqueType;
    private String timeoutStartType;
    private String timeoutPlaqueType;
    private String listAdType;
    // 播放中插屏广告的方式
    private String ingPlaqueType;
    // app配置广告是否启动注册自动激励
    private boolean registerReward;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getRunningCp.
     */
    private List<Integer> runningCp;
    /**
     * Each ad-id string starts as an empty string, so its getter gives empty rather than null
     * unless a setter is passed null.
     */
    private String tt_start_adid = "";
    private String tx_start_adid = "";
    private String tt_timeout_plaque_adid = "";
    private String tx_timeout_plaque_adid = "";
    private String tt_timeout_adid = "";
    private String tx_timeout_adid = "";
    private String tt_list_adid = "";
    private String tx_list_adid = "";
    // 播放中
    private String tt_ing_ad_id = "";
    private String tx_ing_ad_id = "";

    public List<Integer> getRunningCp() {
        return runningCp;
    }

    public void setRunningCp(List<Integer> runningCp) {
        this.runningCp = runningCp;
    }

    public String getTt_ing_ad_id() {
        return tt_ing_ad_id;
    }

    public void setTt_ing_ad_id(String tt_ing_ad_id) {
        this.tt_ing_ad_id = tt_ing_ad_id;
    }

    public String getTx_ing_ad_id() {
        return tx_ing_ad_id;
    }

    public void setTx_ing_ad_id(String tx_ing_ad_id) {
        this.tx_ing_ad_id = tx_ing_ad_id;
    }

    public String getIngPlaqueType() {
        return ingPlaqueType;
    }

    public void setIngPlaqueType(String ingPlaqueType) {
        this.ingPlaqueType = ingPlaqueType;
    }

    public String getListAdType() {
        return listAdType;
    }

    public void setListAdType(String listAdType) {
        this.listAdType = listAdType;
    }

    public String getTt_list_adid() {
        return tt_list_adid;
    }

    public void setTt_list_adid(String tt_list_adid) {
        this.tt_list_adid = tt_list_adid;
    }

    public String getTx_list_adid() {
        return tx_list_adid;
    }

    public void setTx_list_adid(String tx_list_adid) {
        this.tx_list_adid = tx_list_adid;
    }

    /**
     * These two ints and the fullscreen flag are declared among the accessors but behave like the
     * other fields, defaulting to 0 and false when never set.
     */
    private int timeoutadconfig;
    private int timeoutPlaque;
    private boolean fullscreen;

    public int getTimeoutadconfig() {
        return timeoutadconfig;
    }

    public void setTimeoutadconfig(int timeoutadconfig) {
        this.timeoutadconfig = timeoutadconfig;
    }

    public int getTimeoutPlaque() {
        return timeoutPlaque;
    }

    public void setTimeoutPlaque(int timeoutPlaque) {
        this.timeoutPlaque = timeoutPlaque;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * The timeout start and timeout plaque type strings are separate from the timeoutPlaque int,
     * so setting one never changes the other.
     */
    public String getTimeoutStartType() {
        return timeoutStartType;
    }

    public void setTimeoutStartType(String timeoutStartType) {
        this.timeoutStartType = timeoutStartType;
    }

    public String getStartPlaqueType() {
        return startPlaqueType;
    }

    public void setStartPlaqueType(String startPlaqueType) {
        this.startPlaqueType = startPlaqueType;
    }

    public String getTimeoutPlaqueType() {
        return timeoutPlaqueType;
    }

    public void setTimeoutPlaqueType(String timeoutPlaqueType) {
        this.timeoutPlaqueType = timeoutPlaqueType;
    }

    /**
     * Returns false unless setRegisterReward(true) has been called or the field was filled as
     * true.
     */
    public boolean isRegisterReward() {
        return registerReward;
    }

    public void setRegisterReward(boolean registerReward) {
        this.registerReward = registerReward;
    }

    public String getTt_start_adid() {
        return tt_start_adid;
    }

    public void setTt_start_adid(String tt_start_adid) {
        this.tt_start_adid = tt_start_adid;
    }

    public String getTx_start_adid() {
        return tx_start_adid;
    }

    public void setTx_start_adid(String tx_start_adid) {
        this.tx_start_adid = tx_start_adid;
    }

    public String getTt_timeout_plaque_adid() {
        return tt_timeout_plaque_adid;
    }

    public void setTt_timeout_plaque_adid(String tt_timeout_plaque_adid) {
        this.tt_timeout_plaque_adid = tt_timeout_plaque_adid;
    }

    public String getTx_timeout_plaque_adid() {
        return tx_timeout_plaque_adid;
    }

    public void setTx_timeout_plaque_adid(String tx_timeout_plaque_adid) {
        this.tx_timeout_plaque_adid = tx_timeout_plaque_adid;
    }

    public String getTt_timeout_adid() {
        return tt_timeout_adid;
    }

    public void setTt_timeout_adid(String tt_timeout_adid) {
        this.tt_timeout_adid = tt_timeout_adid;
    }

    public String getTx_timeout_adid() {
        return tx_timeout_adid;
    }

    public void setTx_timeout_adid(String tx_timeout_adid) {
        this.tx_timeout_adid = tx_timeout_adid;
    }

}
