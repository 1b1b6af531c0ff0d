/*
 * Wraps one private SharedPreferences file named "config" behind static getters and setters for
 * app settings, ad and free-time values, and teen-mode limits. init fills the shared preferences
 * and editor fields. getSpf and getSpfEdit call it lazily with MyApplication.context, but the
 * other accessors read the fields directly and so need init to have run first. Every setter writes
 * through the one shared editor and commit, which writes synchronously and returns whether it
 * succeeded.
 */
package com.evsavex.bell.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsavex.bell.application.MyApplication;

public class SPUtils {
    /**
     * Shared by all accessors; null until init or a lazy getSpf or getSpfEdit call.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * Calling init again replaces both fields with a fresh preferences object and editor for the
     * same file.
     */
    public static void init(Context context) {
            LogUtils.LogE("=================>","//////////" );
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static SharedPreferences getSpf(){
        if(preferences==null){
            init(MyApplication.context);
        }
        return preferences;
    }

    public static SharedPreferences.Editor getSpfEdit(){
        if(editor==null){
            init(MyApplication.context);
        }
        return editor;
    }
    /**
     * Returns the result of commit; the void setters further down also commit but drop that
     * result.
     */
    public static boolean setValue(String key, boolean value) {
        editor.putBoolean(key, value);
        return editor.commit();
    }


    public static boolean getValue(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public static boolean setValue(String key, int value) {
        editor.putInt(key, value);
        return editor.commit();
    }


    public static int getValue(String key, int def) {
        return preferences.getInt(key, def);
    }


    private static final String PLAY_MUSIC_MODEL = "playModel";
    public static String getMusicPlayModel(){
        // Falls back to the fixed text shown when no play mode has been saved.
        return preferences.getString(PLAY_MUSIC_MODEL, "列表循环");
    }
    public static boolean setMusicPlayModel(String value) {
        editor.putString(PLAY_MUSIC_MODEL, value);
        return editor.commit();
    }

    private static final String IS_TIP_PRVACY_AND_SERVER = "is tip user privacy and server";
    /**
     * Unlike the other getters this one handles a missing init, and then reports true, the same as
     * the stored default.
     */
    public static boolean getIsTipPrvacyAndServer(){
        if(preferences==null){
            return true;
        }
        return preferences.getBoolean(IS_TIP_PRVACY_AND_SERVER, true);
    }
    /**
     * Takes no argument and always stores false, so the getter returns false from then on unless
     * the key is written again.
     */
    public static boolean setIsTipPrvacyAndServer() {
        editor.putBoolean(IS_TIP_PRVACY_AND_SERVER, false);
        return editor.commit();
    }

    private static final String IS_FIST_START = "is_fist_start";
    public static boolean setIsFistStart(Boolean isFirstStart) {
        editor.putBoolean(IS_FIST_START, isFirstStart);
        return editor.commit();
    }
    public static boolean getIsFistStart(){
        // Defaults to true, so a start is reported as the first until setIsFistStart stores false.
        return preferences.getBoolean(IS_FIST_START, true);
    }

    /**
     * Always stores true under "isFirstStart", a key separate from is_fist_start. The getter
     * defaults to false, so it reports true only after this has been called.
     */
    public static boolean setMeTabIsFirstStart() {
        editor.putBoolean("isFirstStart", true);
        return editor.commit();
    }
    public static boolean getMeTabIsFirstStart(){
        return preferences.getBoolean("isFirstStart", false);
    }



    //个人页面的广告地址
    public static void setBannerUrl(String url){
        editor.putString("me_banner_url",url);
        editor.commit();
    }

    public static String getBannerUrl(){
        return preferences.getString("me_banner_url","");
    }

    //更新的版本号
    public static void setVersionCode(int version){
        editor.putInt("update_version_code",version);
        editor.commit();
    }
    public static int getVersionCode(){
        return preferences.getInt("update_version_code",0);
    }


    //设置自定义皮肤值
    public static void setCustomSkin(String type){
        editor.putString("custom_skin",type);
        editor.commit();
    }

    public static String getCustomSkin(){
        return preferences.getString("custom_skin","");
    }


    public static void setRecordDuration(long time){
        editor.putLong("ring_record_duration",time);
        editor.commit();
    }

    public static long getRecordDuration(){
        return preferences.getLong("ring_record_duration",0);
    }


    private static final String AD_CONFIG_STATE = "AD CONFIG STATE";
    public static void setAdConfigState(String countryType) {
        editor.putString(AD_CONFIG_STATE, countryType);
        editor.commit();
    }
    //  1允许  0禁止
    public static String getAdConfigState() {
        return preferences.getString(AD_CONFIG_STATE, "1");
    }

    private static final String IS_FIST_START_RED = "is fist start red";
    public static void setIsFistStartRed(String type) {
        editor.putString(IS_FIST_START_RED, type);
        editor.commit();
    }
    public static String getIsFistStartRed() {
        return preferences.getString(IS_FIST_START_RED, "");
    }

    //免费时间
    private static final String COMMERCIAL_FREE_TIME = "commercial_free_time";
    public static boolean setCommercialTime(long time){
        editor.putLong(COMMERCIAL_FREE_TIME,time);
        return editor.commit();
    }

    public static long getCommercialTime(){
        return preferences.getLong(COMMERCIAL_FREE_TIME,0);
    }

    private static final String HW_FREE_AD_MINUTE = "hw_free_ad_minute";
    public static boolean setHwfreeadminute(int time){
        editor.putInt(HW_FREE_AD_MINUTE,time);
        return editor.commit();
    }

    public static int getHwfreeadminute(){
        return preferences.getInt(HW_FREE_AD_MINUTE,0);
    }

    private static final String FREE_AD_MINUTE = "free_ad_minute";
    public static boolean setFreeadminute(int time){
        editor.putInt(FREE_AD_MINUTE,time);
        return editor.commit();
    }

    public static int getFreeadminute(){
        return preferences.getInt(FREE_AD_MINUTE,0);
    }

    private static final String IS_DELAY_JG_INIT = "is_delay_jg_init";
    public static void setIsDelayJgInit(boolean isDelay) {
        editor.putBoolean(IS_DELAY_JG_INIT, isDelay);
        editor.commit();
    }
    public static boolean getIsDelayJgInit() {
        // Defaults to true until setIsDelayJgInit stores a value.
        return preferences.getBoolean(IS_DELAY_JG_INIT, true);
    }
    /***************************青少年模式***************************************/
    private static final String TEEN_MODE_CODE_KEY = "TEEN_MODE_CODE";
    private static final String TEEN_MODE_DURATION_KEY = "TEEN_MODE_DURATION";
    private static final String TEEN_MODE_TIME_KEY = "TEEN_MODE_TIME";
    /**
     * Daily allowance used when no duration has been saved.
     */
    private static final int DEFAULT_TEEN_DURATION = 1;
    /**
     * 是否开启青少年模式
     */
    public static boolean isTeenMode() {
        // Teen mode counts as on whenever the stored code is not empty by StringUtil.isEmpty, so
        // an empty string or the literal "null" or "NULL" leaves it off.
        return !StringUtil.isEmpty(getTeenModeCode());
    }
    /**
     * 是否青少年模式时间到了
     */
    public static boolean isTeenVerify() {
        // The duration is multiplied by 60*60, so it is read as hours and the stored time as
        // seconds. With the default duration of 1, the limit is reached once the time reaches
        // 3600.
        return isTeenMode() && getTeenModeTime() >= getTeenModeDuration()*60*60;
    }

    /**
     * 获取青少年模式密码
     */
    public static String getTeenModeCode() {
        return preferences.getString(TEEN_MODE_CODE_KEY, "");
    }
    /**
     * 保存青少年模式密码
     */
    public static boolean setTeenModeCode(String value) {
        editor.putString(TEEN_MODE_CODE_KEY, value);
        return editor.commit();
    }
    /**
     * 获取青少年模式每天的可使用时长
     */
    public static int getTeenModeDuration() {
        return preferences.getInt(TEEN_MODE_DURATION_KEY, DEFAULT_TEEN_DURATION);
    }
    public static boolean setTeenModeDuration(int value) {
        editor.putInt(TEEN_MODE_DURATION_KEY, value);
        return editor.commit();
    }
    /************************************************************************/
    /**
     * 获取该设备的青少年模式当天使用的时长
     */
    public static long getTeenModeTime() {
        // Defaults to 0 when no time has been stored.
        return preferences.getLong(TEEN_MODE_TIME_KEY, 0);
    }
    public static boolean setTeenModeTime(long value) {
        editor.putLong(TEEN_MODE_TIME_KEY, value);
        return editor.commit();
    }
}
