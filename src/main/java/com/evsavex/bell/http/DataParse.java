/*
 * Converts JSON text from the server into beans and delivers them in one of two ways: by filling a
 * list the caller passes in, or through a callback. Most callback parsers read a top-level object
 * and treat retcode 1 as success. They then pick a data callback, a no-data callback, or onError
 * with the server's retmsg or a fixed Chinese message when parsing throws. Several music parsers
 * share analysisCommonMusic for the per-item mapping. Some methods also write global state in
 * MyApplication and SPUtils, and analysisAdConfig reads the isAuditMode flag that
 * analysisSystemConfig sets, so the ad switch depends on which of the two ran last.
 */
package com.evsavex.bell.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.AdvertisementBean;
import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.bean.CmtBean;
import com.evsavex.bell.bean.ConfigBean;
import com.evsavex.bell.bean.MediaLimitBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.R_A_MBean;
import com.evsavex.bell.bean.R_A_OBean;
import com.evsavex.bell.bean.R_A_XBean;
import com.evsavex.bell.bean.SearchBean;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.bean.TokenBean;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.bean.VideoLinkRingBean;
import com.evsavex.bell.callback.BaseDataCallBack;
import com.evsavex.bell.callback.BaseNewCallBack;
import com.evsavex.bell.callback.CmtCallBack;
import com.evsavex.bell.callback.LogoutCallBack;
import com.evsavex.bell.callback.MediaLimitCallBack;
import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.callback.MusicUserDataCallBack;
import com.evsavex.bell.callback.R_A_MCallBack;
import com.evsavex.bell.callback.R_A_NCallBack;
import com.evsavex.bell.callback.ReportCallBack;
import com.evsavex.bell.callback.RingTabCallBack;
import com.evsavex.bell.callback.SearchKeysCallBack;
import com.evsavex.bell.callback.UserPicCallBack;
import com.evsavex.bell.callback.VideoMusicDataCallBack;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.IntChangeToKB;
import com.evsavex.bell.util.JsonUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Has no fields and only static methods; all the state these parsers change is held in
 * MyApplication, its mAc object or SPUtils.
 */
public class DataParse {
    /**
     * Fills the passed bean in place and returns that same object. Every read uses a throwing
     * JSONObject getter, so the first missing key stops the rest. For example, if ticket is
     * absent, id, name and gender are already set but ticket, token, detail and image path keep
     * their old values. The exception is only printed, so callers cannot tell a partial fill from
     * a full one.
     */
    public static UserBean logisterParse(UserBean userBean, JSONObject result) {
        try {
            userBean.setId(result.getInt("id"));
            userBean.setName(result.get("nickname").toString());
            // Comparing the string form matches both the number 0 and the string "0"; every other
            // value, such as 1 or 2, maps to 女, and a missing gender key throws and ends the fill
            // here.
            if (result.get("gender").toString().equals("0")) {
                userBean.setGender("男");
            } else {
                userBean.setGender("女");
            }
            userBean.setTicket(result.get("ticket").toString());
            userBean.setToken(result.get("token").toString());
            userBean.setDetail(result.get("detail").toString());
            userBean.setImgPath(result.get("headpic").toString());
            // newuser is optional and guarded with has(), so when it is absent the bean's previous
            // value is left untouched.
            if (result.has("newuser")) {
                userBean.setNewuser(result.getBoolean("newuser"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userBean;
    }

    /**
     * Appends one MusicBean per array element to the caller's list and returns that same list. If
     * the text is not a JSON array, or an element lacks something the strict parts need, the
     * JSONException is only printed, and the list keeps whatever was appended before the failure.
     * The upload time is stored exactly as the server sent it, unlike analysisCommonMusic, which
     * formats a seconds timestamp.
     */
    public static List<MusicBean> musicInfoParse(String result, List<MusicBean> musicBeanList) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // Elements are used without a null check, unlike r_a_sParse, so every slot is
                // expected to be a JSON object.
                JSONObject songInfo = (JSONObject) jsonArray.opt(i);
                MusicBean musicBean = new MusicBean();
                musicBean.setSongId(JsonUtil.getInt(songInfo, "id"));
                musicBean.setUserId(JsonUtil.getInt(songInfo, "userid"));
                musicBean.setNickname(JsonUtil.getString(songInfo, "nickname"));
                musicBean.setAudioName(JsonUtil.getString(songInfo, "audioname"));
                musicBean.setAudioUrl(JsonUtil.getString(songInfo, "audiourl"));
                musicBean.setAudioSize(JsonUtil.getInt(songInfo, "audiosize"));
                musicBean.setAudioType(JsonUtil.getInt(songInfo, "audiotype"));
                musicBean.setDuration(JsonUtil.getInt(songInfo, "duration"));
                musicBean.setUpLoadTime(JsonUtil.getString(songInfo, "uploadtime"));
                // Popularity is stored as the raw number only; no display string is built here,
                // whereas analysisCommonMusic also stores a converted popularity string.
                int rq = JsonUtil.getInt(songInfo, "popularity");
                musicBean.setPopularity(rq);
                musicBean.setAvatar(JsonUtil.getString(songInfo, "avatar"));
                musicBean.setVideourl(JsonUtil.getString(songInfo, "videourl"));
                musicBean.setVideothumb(JsonUtil.getString(songInfo, "videothumb"));
                musicBean.setLoveTimes(JsonUtil.getInt(songInfo, "lovetimes"));
                musicBeanList.add(musicBean);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicBeanList;
    }

    /**
     * Handles a list response with three outcomes. Retcode 1 with at least one mapped bean yields
     * callBackData. An empty or absent array, or one holding only null entries, yields
     * callBackNoData. Any other retcode forwards retmsg to onError.
     */
    public static void analysisNewMusicJson(String response, R_A_NCallBack callBackCallBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            // nextValue returns whatever value the text starts with; a top-level array or string
            // fails this cast with ClassCastException, which the broad catch below reports as
            // 解析错误.
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<MusicBean> musicBeans = new ArrayList<>();
                    // The shared mapper skips null elements and throws on a non-numeric addtime; a
                    // throw abandons the whole list and goes straight to the catch.
                    analysisCommonMusic(jsonArray, musicBeans);
                    // This second size check is needed because a non-empty array can still yield
                    // no beans when all its entries are null.
                    if (musicBeans.size() > 0) {
                        callBackCallBack.callBackData(musicBeans);
                    } else {
                        callBackCallBack.callBackNoData();
                    }
                } else {
                    callBackCallBack.callBackNoData();
                }
            } else {
                callBackCallBack.onError(JsonUtil.getString(jsonObject, "retmsg"));
            }
        } catch (Exception e) {
            callBackCallBack.onError("解析错误");
        }
    }

    /**
     * Appends R_A_OBean items to the caller's list and returns it. Strict getters mean a missing
     * id, nickname, headpic or detail on item k stops the loop there: items 0 to k-1 stay appended
     * and the failure is only printed.
     */
    public static List<R_A_OBean> r_a_oParse(List<R_A_OBean> list, String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject RecommendedBean = (JSONObject) jsonArray.opt(i);
                R_A_OBean r_a_oBean = new R_A_OBean();
                r_a_oBean.setId(RecommendedBean.getInt("id"));
                r_a_oBean.setNickname(RecommendedBean.getString("nickname"));
                r_a_oBean.setHeadPic(RecommendedBean.getString("headpic"));
                r_a_oBean.setDetail(RecommendedBean.getString("detail"));
                list.add(r_a_oBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Delegates to musicInfoParse on the same list, so the same partial-append behaviour on bad
     * input applies; the returned reference is the argument itself.
     */
    public static List<MusicBean> r_a_rParse(String result, List<MusicBean> musicBeanList) {
        musicInfoParse(result, musicBeanList);
        return musicBeanList;
    }

    /**
     * Uses the same field mapping as musicInfoParse with two differences: lovetimes is not read,
     * and null array slots are skipped instead of being used.
     */
    public static List<MusicBean> r_a_sParse(String result, List<MusicBean> musicBeanList) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject songInfo = (JSONObject) jsonArray.opt(i);
                if (songInfo != null) {
                    MusicBean musicBean = new MusicBean();
                    musicBean.setSongId(JsonUtil.getInt(songInfo, "id"));
                    musicBean.setUserId(JsonUtil.getInt(songInfo, "userid"));
                    musicBean.setNickname(JsonUtil.getString(songInfo, "nickname"));
                    musicBean.setAudioName(JsonUtil.getString(songInfo, "audioname"));
                    musicBean.setAudioUrl(JsonUtil.getString(songInfo, "audiourl"));
                    musicBean.setAudioSize(JsonUtil.getInt(songInfo, "audiosize"));
                    musicBean.setAudioType(JsonUtil.getInt(songInfo, "audiotype"));
                    musicBean.setDuration(JsonUtil.getInt(songInfo, "duration"));
                    musicBean.setUpLoadTime(JsonUtil.getString(songInfo, "uploadtime"));
                    musicBean.setPopularity(JsonUtil.getInt(songInfo, "popularity"));
                    musicBean.setAvatar(JsonUtil.getString(songInfo, "avatar"));
                    musicBean.setVideourl(JsonUtil.getString(songInfo, "videourl"));
                    musicBean.setVideothumb(JsonUtil.getString(songInfo, "videothumb"));
                    musicBeanList.add(musicBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicBeanList;
    }

    /**
     * Returns nothing; results reach the caller only through the list it passed in. All five
     * fields, including the integer works count, are required, so a missing key ends the loop with
     * earlier items kept.
     */
    public static void r_a_kParse(List<CelebrityBean> CelebrityBeanList, String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject CelebrityBeanJSON = (JSONObject) jsonArray.opt(i);
                CelebrityBean celebrityBean = new CelebrityBean();
                celebrityBean.setId(CelebrityBeanJSON.getInt("id"));
                celebrityBean.setNickname(CelebrityBeanJSON.getString("nickname"));
                celebrityBean.setHeadPictureUrl(CelebrityBeanJSON.getString("headpic"));
                celebrityBean.setWorks(CelebrityBeanJSON.getInt("works"));
                celebrityBean.setUserDesc(CelebrityBeanJSON.getString("userdesc"));
                CelebrityBeanList.add(celebrityBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each element's id and tagname into an R_A_XBean appended to the caller's list; a
     * missing key stops the loop and keeps the items already added.
     */
    public static void r_a_xParse(String result, List<R_A_XBean> r_a_xBeanList) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject CelebrityBeanJSON = (JSONObject) jsonArray.opt(i);
                R_A_XBean r_a_xBean = new R_A_XBean();
                r_a_xBean.setId(CelebrityBeanJSON.getInt("id"));
                r_a_xBean.setTagName(CelebrityBeanJSON.getString("tagname"));
                r_a_xBeanList.add(r_a_xBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析上传限制数据(上传次数限制，实名制)
    public static void analysisMediaLimitJson(String response, MediaLimitCallBack mediaLimitCallBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            // retcode is read with getInt, so a response lacking retcode throws here and is
            // reported as 解析错误 rather than through the retmsg branch.
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 1) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                if (jsonObject2 != null) {
                    MediaLimitBean mediaLimitBean = new MediaLimitBean();
                    JSONObject settings = jsonObject2.getJSONObject("settings");
                    JSONObject uploadinfo = jsonObject2.getJSONObject("uploadinfo");
                    if (settings != null) {
                        mediaLimitBean.setLimited_counts(settings.getInt("limited_counts"));
                        mediaLimitBean.setEnable_unreal_upload(settings.getBoolean("enable_unreal_upload"));
                        mediaLimitBean.setUnreal_limited_counts(settings.getInt("unreal_limited_counts"));
                        mediaLimitBean.setEnable(settings.getBoolean("enable"));
                        mediaLimitBean.setLimited_type(settings.getInt("limited_type"));
                    }

                    if (uploadinfo != null) {
                        mediaLimitBean.setToday_upload_count(uploadinfo.getInt("today_upload_count"));
                        mediaLimitBean.setRealname(uploadinfo.getBoolean("realname"));
                    }
                    mediaLimitCallBack.onSuccess(mediaLimitBean);
                } else {
                    mediaLimitCallBack.onError("无数据");
                }
            } else {
                mediaLimitCallBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            mediaLimitCallBack.onError("解析错误");
        }
    }

    /**
     * 获取系统配置
     */
    public static void analysisSystemConfig(String response, BaseDataCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 1) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                if (jsonObject2 != null) {
                    // Example: an installed versionCode of 120 against a server versioncode of 118
                    // gives audit mode true; 118 against 118, or 118 against 120, gives false.
                    int serverCode = JsonUtil.getInt(jsonObject2, "versioncode");
                    int versionCode = BellUtil.getVersionCode(MyApplication.context);
                    //比较本软件版本与云端版本，本软件大则是云端审核模式
                    MyApplication.isAuditMode = versionCode > serverCode;
                    // The free-period minutes and start time are stored only while the stored
                    // start time reads 0. Once the line below has set it, later responses neither
                    // change the minute limits nor restart the clock.
                    if (SPUtils.getCommercialTime() == 0) {
                        SPUtils.setHwfreeadminute(JsonUtil.getInt(jsonObject2, "hwfreeadminute"));//华为免费时长
                        SPUtils.setFreeadminute(JsonUtil.getInt(jsonObject2, "freeadminute"));//其他免费时长
                        SPUtils.setCommercialTime(System.currentTimeMillis());//商用起始时间
                    }
                    if ("huawei".equals(BellUtil.getChannel(MyApplication.context))) {//华为渠道，在免费时长内不展示广告
                        // Counts elapsed whole minutes since the stored start, and integer
                        // division truncates, so 119,999 ms gives 1 minute. Example: a 60-minute
                        // allowance with 30 minutes elapsed means 30 < 60, so audit mode is forced
                        // on. At 60 minutes it is no longer forced by this rule.
                        long minute = (System.currentTimeMillis() - SPUtils.getCommercialTime()) / 1000 / 60;
                        // A stored allowance of 0 turns this channel's free period off entirely.
                        if (SPUtils.getHwfreeadminute() != 0 && minute < SPUtils.getHwfreeadminute()) {
                            MyApplication.isAuditMode = true;
                        }
                    } else if (SPUtils.getFreeadminute() != 0) {//其他渠道，在免费时长内不展示广告
                        long minute = (System.currentTimeMillis() - SPUtils.getCommercialTime()) / 1000 / 60;
                        if (minute < SPUtils.getFreeadminute()) {
                            MyApplication.isAuditMode = true;
                        }
                    }
                    //青少年模式
                    if (SPUtils.isTeenMode()) {
                        MyApplication.isAuditMode = true;
                    }

                    //超时广告配置
                    JSONObject jsonTimeoutadconfig = JsonUtil.getJSONObject(jsonObject2, "timeoutadconfig");
                    // The timeout ad setting is written only when timeoutadconfig comes back as an
                    // object; otherwise mAc keeps its earlier value.
                    if (jsonTimeoutadconfig != null) MyApplication.mAc.setTimeoutadconfig(JsonUtil.getInt(jsonTimeoutadconfig, "android"));
                    //插屏广告配置
                    if (jsonObject2.has("cpadconfig")) {
                        JSONObject jsonCpadconfig = JsonUtil.getJSONObject(jsonObject2, "cpadconfig");
                        if (jsonCpadconfig!=null) {
                            MyApplication.mAc.setTimeoutPlaque(JsonUtil.getInt(jsonCpadconfig, "android"));
                            MyApplication.mAc.setFullscreen(JsonUtil.getBoolean(jsonCpadconfig, "fullscreen", false));
                        }
                    }

                    // runningcps is first read as a string only to test for emptiness. When
                    // non-empty it is read again as an array, each element is cast to Integer, and
                    // the whole list in mAc is replaced. An absent or empty value leaves the
                    // previous list in place.
                    if (!StringUtil.isEmpty(JsonUtil.getString(jsonObject2, "runningcps"))) {
                        List<Integer> cpList = new ArrayList<>();
                        JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject2, "runningcps");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            cpList.add((Integer) jsonArray.opt(i));
                        }
                        MyApplication.mAc.setRunningCp(cpList);
                    }

                    // Success carries no payload; callers read the outcome from the globals set
                    // above.
                    callBack.onSuccess(1, "");
                } else {
                    callBack.onError("");
                }
            } else {
                callBack.onError("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError("");
        }
    }

    /**
     * 签到信息中需要的字段
     */
    public static void analysisSignSignInfo(String response) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 1) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                if (jsonObject2 != null) {
                    // 搜索框右箭头显示与否
                    MyApplication.searchright = JsonUtil.getBoolean(jsonObject2, "searchright", false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取广告配置
     */
    public static void analysisAdConfig(String response, BaseDataCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 1) {
                // result is taken as raw text so Gson can parse it into the typed list; an empty
                // string is treated as no data.
                String result = jsonObject.getString("result");
                if (!StringUtil.isEmpty(result)) {
                    Gson gson = new Gson();
                    List<AdvertisementBean> advertisementBeans = gson.fromJson(result, new TypeToken<List<AdvertisementBean>>() {
                    }.getType());
                    AdvertisementBean advertisementBeShow = null;
                    int size = advertisementBeans.size();
                    for (int i = 0; i < size; i++) {
                        AdvertisementBean advertisementBean = advertisementBeans.get(i);
                        if (advertisementBean == null) {
                            continue;
                        }
                        // The bean's id selects the ad slot, both here and in setDacfads.
                        int advertype = advertisementBean.getId();
                        if (1 == advertype) {
                            advertisementBeShow = advertisementBean;
                            // continue skips the enable check below, so configs of an id 1 entry
                            // never reach setDacfads.
                            continue;
                        } else if (2 == advertype) {
                            MyApplication.isShowAd = advertisementBean.isEnable();
                            if (MyApplication.isAuditMode) {
                                MyApplication.isShowAd = false;
                            }
                        }
                        //广告开关
                        if (advertisementBean.isEnable()) {
                            List<ConfigBean> configs = advertisementBean.getConfigs();
                            setDacfads(advertype, configs);
                        }
                    }
                    // advertisementBeShow stays null when no id 1 entry exists, and the callback
                    // still fires with that null.
                    if (callBack != null) callBack.onSuccess(0, advertisementBeShow);
                } else {
                    if (callBack != null) callBack.noData();
                }
            } else {
                if (callBack != null) callBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            if (callBack != null) callBack.onError("解析错误");
        }
    }

    //设置某个广告位各平台的几率与广告id
    public static void setDacfads(int advertype, List<ConfigBean> configs) {
        int txRq;
        int ttRq;
        txRq = ttRq = 0;
        String txAdid, ttAdid;
        txAdid = ttAdid = "";
        // configs must not be null, since the enhanced for loop dereferences it; when called from
        // analysisAdConfig the resulting exception is caught there and reported as 解析错误.
        for (ConfigBean config : configs) {
            if (config == null) {
                continue;
            }
            //1：广点通，2：穿山甲
            if (1 == config.getPlatform()) {
                txRq = config.getPercent();
                txAdid = config.getAdid();
            } else if (2 == config.getPlatform()) {
                ttRq = config.getPercent();
                ttAdid = config.getAdid();
            }
        }

        //按权重随机选出平台
        if (2 == advertype) {
            String listRandom = BellUtil.getRandomNumberWeight(txRq, ttRq);//二级：列表广告
            MyApplication.mAc.setListAdType(listRandom);
            MyApplication.mAc.setTx_list_adid(txAdid);
            MyApplication.mAc.setTt_list_adid(ttAdid);
        } else if (3 == advertype) {
            String timeoutRandom = BellUtil.getRandomNumberWeight(txRq, ttRq);
            MyApplication.mAc.setTimeoutStartType(timeoutRandom);//三级:超时广告
            MyApplication.mAc.setTx_timeout_adid(txAdid);
            MyApplication.mAc.setTt_timeout_adid(ttAdid);
        } else if (4 == advertype) {
            String makeRandom = BellUtil.getRandomNumberWeight(txRq, ttRq);
            MyApplication.mAc.setStartPlaqueType(makeRandom);//四级:开机广告
            MyApplication.mAc.setTx_start_adid(txAdid);
            MyApplication.mAc.setTt_start_adid(ttAdid);
        } else if (5 == advertype) {
            String onlyLookRandom = BellUtil.getRandomNumberWeight(txRq, ttRq);
            MyApplication.mAc.setTimeoutPlaqueType(onlyLookRandom);//五级:超时插屏广告
            MyApplication.mAc.setTx_timeout_plaque_adid(txAdid);
            MyApplication.mAc.setTt_timeout_plaque_adid(ttAdid);
        } else if (6 == advertype) {
            String ingPlaqueRandom = BellUtil.getRandomNumberWeight(txRq, ttRq);
            MyApplication.mAc.setIngPlaqueType(ingPlaqueRandom);//六级:播放中广告
            MyApplication.mAc.setTx_ing_ad_id(txAdid);
            MyApplication.mAc.setTt_ing_ad_id(ttAdid);
        }
    }


    //解析实名制状态
    public static void analysisRealNameStateJson(String response, MediaLimitCallBack mediaLimitCallBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 1) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                if (jsonObject2 != null) {
                    MediaLimitBean mediaLimitBean = new MediaLimitBean();
                    mediaLimitBean.setState(jsonObject2.getInt("state"));
                    mediaLimitBean.setIdname(jsonObject2.getString("idname"));
                    mediaLimitBean.setIdcode(jsonObject2.getString("idcode"));
                    mediaLimitBean.setFront_url(jsonObject2.getString("front_url"));
                    mediaLimitBean.setReverse_url(jsonObject2.getString("reverse_url"));
                    mediaLimitBean.setIdaddress(jsonObject2.getString("idaddress"));
                    mediaLimitBean.setAddtime(jsonObject2.getInt("addtime"));
                    mediaLimitCallBack.onSuccess(mediaLimitBean);
                } else {
                    mediaLimitCallBack.onError("无数据");
                }
            } else {
                mediaLimitCallBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            mediaLimitCallBack.onError("解析错误");
        }
    }

    //解析搜索热词
    public static void analysisSearchKeysJson(String response, SearchKeysCallBack callBack) {
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 1) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                if (jsonObject2 != null) {
                    JSONArray hotkeys = jsonObject2.getJSONArray("hotkeys");
                    JSONArray recKeys = jsonObject2.getJSONArray("reckeys");
                    List<SearchBean> list = new ArrayList<>();
                    if (hotkeys != null) {
                        int length = hotkeys.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject3 = (JSONObject) hotkeys.opt(i);
                            // Null slots are skipped; title and keywords are both required for
                            // each kept entry, and a missing one aborts the whole parse.
                            if (jsonObject3 != null) {
                                SearchBean hotKey = new SearchBean();
                                hotKey.setTitle(jsonObject3.getString("title"));
                                hotKey.setKey(jsonObject3.getString("keywords"));
                                list.add(hotKey);
                            }
                        }
                    }
                    List<SearchBean> list_rec = new ArrayList<>();
                    if (recKeys != null) {
                        int length1 = recKeys.length();
                        for (int i = 0; i < length1; i++) {
                            JSONObject jsonObject3 = (JSONObject) recKeys.opt(i);
                            if (jsonObject3 != null) {
                                SearchBean rec = new SearchBean();
                                rec.setTitle(jsonObject3.getString("title"));
                                rec.setKey(jsonObject3.getString("keywords"));
                                list_rec.add(rec);
                            }
                        }
                    }
                    if (list.size() > 0 || list_rec.size() > 0) {
                        callBack.onSuccess(list, list_rec);
                    } else {
                        callBack.noData();
                    }
                } else {
                    callBack.noData();
                }
            } else {
                callBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            callBack.onError("解析错误");
        }
    }

    /**
     * Follows the same flow as analysisNewMusicJson, but delivers through MusicDataCallBack with
     * an empty cursor string. It reads retcode, result and retmsg with throwing getters, so a
     * missing one ends in 解析错误.
     */
    public static void analysisSearchMusicJson(String response, MusicDataCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<MusicBean> musicBeans = new ArrayList<>();
                    analysisCommonMusic(jsonArray, musicBeans);
                    if (musicBeans.size() > 0) {
                        callBack.onSuccess(musicBeans, "");
                    } else {
                        callBack.noData();
                    }
                } else {
                    callBack.noData();
                }
            } else {
                callBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            callBack.onError("解析错误");
        }
    }

    //解析首页下的铃声数据
    public static void analysisIndexMusicJson(final String response, MusicDataCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                JSONArray jsonArray = null;
                String curStamp = "";
                Object obj = jsonObject.opt("result");
                // opt does not throw when result is missing; a null obj matches neither branch and
                // leads to noData.
                if (obj instanceof JSONObject) {//获取页面单独的游标
                    JSONObject jsonObject2 = JsonUtil.getJSONObject(jsonObject, "result");
                    if (jsonObject2 == null) {
                        callBack.noData();
                        return;
                    }
                    curStamp = JsonUtil.getString(jsonObject2, "cursor");
                    jsonArray = JsonUtil.getJSONArray(jsonObject2, "datalist");
                } else if (obj instanceof JSONArray) {
                    jsonArray = JsonUtil.getJSONArray(jsonObject, "result");
                }

                // An empty array is not rejected here. It passes through the mapper, produces no
                // beans and then fails the size check, giving noData.
                if (jsonArray != null) {
                    List<MusicBean> musicBeans = new ArrayList<>();
                    analysisCommonMusic(jsonArray, musicBeans);
                    if (musicBeans.size() > 0) {
                        callBack.onSuccess(musicBeans, curStamp);
                    } else {
                        callBack.noData();
                    }
                } else {
                    callBack.noData();
                }
            } else {
                callBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            callBack.onError("解析错误");
        }
    }

    //首页 刷新
    public static void analysisIndexUnionMusicJson(final String response, MusicUserDataCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                JSONObject resultJSON = JsonUtil.getJSONObject(jsonObject, "result");
                if (resultJSON == null) {
                    callBack.noData();
                    return;
                }
                ArrayList<MusicBean> musicBeanList = new ArrayList<>();
                String ringStamp = "";
                JSONObject randomdata = JsonUtil.getJSONObject(resultJSON, "randomdata");
                if (randomdata != null) {
                    ringStamp = JsonUtil.getString(randomdata, "cursor");
                    JSONArray datalist = JsonUtil.getJSONArray(randomdata, "datalist");
                    // If datalist comes back null, analysisCommonMusic returns at once and the
                    // ringtone list stays empty instead of raising an error.
                    analysisCommonMusic(datalist, musicBeanList);
                }
                List<R_A_MBean> sormListBeans = new ArrayList<>();
                JSONArray userlist = JsonUtil.getJSONArray(resultJSON, "userlist");
                if (userlist != null) {
                    int length = userlist.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObjectSorm = (JSONObject) userlist.opt(i);
                        if (jsonObjectSorm != null) {
                            R_A_MBean r_a_mBean = new R_A_MBean();
                            r_a_mBean.setId(JsonUtil.getInt(jsonObjectSorm, "id"));
                            r_a_mBean.setNickname(JsonUtil.getString(jsonObjectSorm, "nickname"));
                            r_a_mBean.setHeadPic(JsonUtil.getString(jsonObjectSorm, "avatar"));
                            r_a_mBean.setFansCounts(JsonUtil.getInt(jsonObjectSorm, "fanscount"));
                            r_a_mBean.setFocusCounts(JsonUtil.getInt(jsonObjectSorm, "focuscount"));
                            r_a_mBean.setRq(JsonUtil.getInt(jsonObjectSorm, "rq"));
                            sormListBeans.add(r_a_mBean);
                        }
                    }
                }
                // ringStamp stays empty when randomdata is missing, so the receiver gets an empty
                // cursor alongside possibly empty lists.
                callBack.onSuccess(musicBeanList, sormListBeans, ringStamp);
            } else {
                callBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            callBack.onError("解析错误");
        }
    }

    /**
     * Maps each non-null object in the array to a MusicBean and appends it; a null array returns
     * with the list untouched. It declares throws Exception because Long.parseLong throws on a
     * non-numeric addtime, and nothing here catches that. The exception stops the remaining items
     * and reaches the caller's catch, which reports the whole response as a parse error. Beans
     * appended before the throw stay in the caller's list.
     */
    public static void analysisCommonMusic(JSONArray jsonArray, List<MusicBean> musicBeans) throws Exception {
        if (jsonArray == null) {
            return;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
            if (jsonObject2 != null) {
                MusicBean musicBean = new MusicBean();
                musicBean.setSongId(JsonUtil.getInt(jsonObject2, "id"));
                musicBean.setAudioName(JsonUtil.getString(jsonObject2, "audioname"));
                musicBean.setNickname(JsonUtil.getString(jsonObject2, "nickname"));
                musicBean.setAudioUrl(JsonUtil.getString(jsonObject2, "audiourl"));
                // Popularity comes from playtimes here, not from a popularity key; both the raw
                // count and the string from IntChangeToKB.rqConvert are stored.
                int playtimes = JsonUtil.getInt(jsonObject2, "playtimes");
                musicBean.setPopularity(playtimes);
                musicBean.setPopularityStr(IntChangeToKB.rqConvert(playtimes));
                musicBean.setDuration(JsonUtil.getInt(jsonObject2, "duration"));
                musicBean.setAvatar(JsonUtil.getString(jsonObject2, "avatar"));
                musicBean.setUserId(JsonUtil.getInt(jsonObject2, "userid"));
                String addTime = JsonUtil.getString(jsonObject2, "addtime");
                if (!StringUtil.isEmpty(addTime)) {
                    //addtime 为秒级时间戳
                    long time = Long.parseLong(addTime) * 1000;
                    // Seconds were scaled to milliseconds in long arithmetic, so 60 becomes 60000.
                    // The formatter uses the device's default locale and time zone, so one
                    // timestamp can show different clock times on different devices. An empty
                    // addtime leaves the upload time unset.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = new Date(time);
                    addTime = simpleDateFormat.format(date);
                    musicBean.setUpLoadTime(addTime);
                }
                musicBean.setVideourl(JsonUtil.getString(jsonObject2, "videourl"));
                musicBean.setVideothumb(JsonUtil.getString(jsonObject2, "videothumb"));
                musicBean.setLoveTimes(JsonUtil.getInt(jsonObject2, "lovetimes"));
                // pined defaults to false when the key is missing.
                musicBean.setPined(JsonUtil.getBoolean(jsonObject2, "pined", false));
                musicBean.setThumbWidth(JsonUtil.getInt(jsonObject2, "width"));
                musicBean.setThumbHeight(JsonUtil.getInt(jsonObject2, "height"));
                musicBean.setCmtcounts(JsonUtil.getInt(jsonObject2, "cmtcounts"));
                musicBeans.add(musicBean);

            }
        }
    }

    //视频链接 - 成功提取 视频
    public static void analysisExtractMusicInfo(Response response, VideoMusicDataCallBack callBack) {
        if (response != null && response.body() != null) {
            try {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                int retcode = jsonObject.optInt("retcode");
                if (retcode == 1) {//有效结果
                    JSONObject result = jsonObject.getJSONObject("result");
                    VideoLinkRingBean videoLinkRingBean = new VideoLinkRingBean();
                    // The result object is turned back into text and parsed again by
                    // videoMusicInfoParse. That method handles its own JSON errors, so a failure
                    // inside it still ends in onSuccess with a partly filled bean.
                    videoMusicInfoParse(result.toString(), videoLinkRingBean);
                    callBack.onSuccess(videoLinkRingBean);
                } else {
                    callBack.onError(jsonObject.optString("retmsg"));
                }
            } catch (JSONException | IOException e) {
                callBack.onError("解析错误");
                e.printStackTrace();
            }
        } else {
            callBack.noData();
        }
    }

    //解析视频链接提取出的铃声信息
    public static VideoLinkRingBean videoMusicInfoParse(String result, VideoLinkRingBean videoLinkRingBean) {
        try {
            JSONObject linkMusicInfo = new JSONObject(result);
            videoLinkRingBean.setSourcefrom(JsonUtil.getInt(linkMusicInfo, "sourcefrom"));
            videoLinkRingBean.setUrl(JsonUtil.getString(linkMusicInfo, "url"));
            videoLinkRingBean.setCover(JsonUtil.getString(linkMusicInfo, "cover"));
            videoLinkRingBean.setTitle(JsonUtil.getString(linkMusicInfo, "title"));
            videoLinkRingBean.setLink(JsonUtil.getString(linkMusicInfo, "link"));
            videoLinkRingBean.setVideoid(JsonUtil.getString(linkMusicInfo, "videoid"));
            videoLinkRingBean.setWidth(JsonUtil.getInt(linkMusicInfo, "width"));
            videoLinkRingBean.setHeight(JsonUtil.getInt(linkMusicInfo, "height"));
            videoLinkRingBean.setAudiourl(JsonUtil.getString(linkMusicInfo, "audiourl"));
            JSONArray tags = JsonUtil.getJSONArray(linkMusicInfo, "tags");
            if (tags != null && tags.length() > 0) {
                int len = tags.length();
                List<String> tagList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    String data = (String) tags.opt(i);
                    tagList.add(data);
                }
                videoLinkRingBean.setVideoTags(tagList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoLinkRingBean;
    }

    //解析用户信息
    public static void analysisUserInfoJson(String response, R_A_MCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                JSONObject jsonObject2 = JsonUtil.getJSONObject(jsonObject, "result");
                if (jsonObject2 != null) {
                    R_A_MBean r_a_mBean = new R_A_MBean();
                    r_a_mBean.setId(jsonObject2.getInt("id"));
                    r_a_mBean.setNickname(jsonObject2.getString("nickname"));
                    r_a_mBean.setGender(jsonObject2.getInt("gender"));
                    r_a_mBean.setFansCounts(jsonObject2.getInt("fanscount"));
                    r_a_mBean.setFocusCounts(jsonObject2.getInt("focuscount"));
                    r_a_mBean.setDetail(jsonObject2.getString("detail"));
                    r_a_mBean.setHeadPic(jsonObject2.getString("avatar"));
                    r_a_mBean.setRingCounts(jsonObject2.getInt("ringcount"));
                    r_a_mBean.setRq(jsonObject2.getInt("rq"));
                    r_a_mBean.setBanner(jsonObject2.getString("banner"));

                    //解析用户时长信息
                    JSONObject durationinfoJson = JsonUtil.getJSONObject(jsonObject2, "durationinfo");
                    if (durationinfoJson != null) {
                        int duration = JsonUtil.getInt(durationinfoJson, "duration");
                        int sortorder = JsonUtil.getInt(durationinfoJson, "sortorder");
                        r_a_mBean.setDuration(duration);
                        r_a_mBean.setSortorder(sortorder);
                    }

                    callBack.callBackData(r_a_mBean);

                } else {
                    callBack.onError("无数据");
                }
            } else {
                callBack.onError(JsonUtil.getString(jsonObject, "retmsg"));
            }
        } catch (Exception e) {
            callBack.onError("解析错误");
        }
    }

    //解析铃声页标签数据
    public static void analysisRingTabJson(final String response, RingTabCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<TabBean> tabBeans = new ArrayList<>();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObjectInfo = (JSONObject) jsonArray.opt(i);
                        if (jsonObjectInfo != null) {
                            // The last constructor argument is the array index plus 3, so the
                            // first tab receives 3 and the fourth receives 6. Null slots are
                            // skipped but still advance i, so the numbers follow array positions,
                            // not the count of tabs built.
                            TabBean tabBean = new TabBean(JsonUtil.getString(jsonObjectInfo, "title"),
                                    JsonUtil.getInt(jsonObjectInfo, "id"),
                                    JsonUtil.getString(jsonObjectInfo, "iconurl"),
                                    JsonUtil.getInt(jsonObjectInfo, "tabstyle"),
                                    i + 3);
                            //获取子tab页
                            JSONArray subtabs = JsonUtil.getJSONArray(jsonObjectInfo, "subtabs");
                            if (subtabs != null && subtabs.length() > 0) {
                                List<TabBean.SubtabsBean> subtabsBeans = new ArrayList<>();
                                int length1 = subtabs.length();
                                for (int j = 0; j < length1; j++) {
                                    JSONObject jsonObjectSub = (JSONObject) subtabs.opt(j);
                                    if (jsonObjectSub != null) {
                                        int parentId = JsonUtil.getInt(jsonObjectSub, "parentid");
                                        String iconUrl = JsonUtil.getString(jsonObjectSub, "iconurl");
                                        String title = JsonUtil.getString(jsonObjectSub, "title");
                                        int id = JsonUtil.getInt(jsonObjectSub, "id");
                                        int tabstyle = JsonUtil.getInt(jsonObjectSub, "tabstyle");
                                        TabBean.SubtabsBean subtabsBean = new TabBean.SubtabsBean(parentId, id, iconUrl, title, tabstyle);
                                        subtabsBeans.add(subtabsBean);
                                    }
                                }
                                // subtabs is set only when at least one child entry exists, so a
                                // tab without children keeps whatever value TabBean's constructor
                                // gave it.
                                tabBean.setSubtabs(subtabsBeans);
                            }
                            tabBeans.add(tabBean);
                        }
                    }
                    callBack.onSuccess(tabBeans);
                } else {
                    callBack.onError("无数据");
                }
            } else {
                callBack.onError(JsonUtil.getString(jsonObject, "retmsg"));
            }
        } catch (JSONException e) {
            callBack.onError("解析错误");
        } catch (ClassCastException e1) {
            callBack.onError("返回数据错误");
        } catch (Exception e) {
            callBack.onError("错误");
        }
    }

    //解析评论列表
    public static void analysisCmtListJson(final String response, CmtCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<CmtBean> musicBeans = new ArrayList<>();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObjectInfo = (JSONObject) jsonArray.opt(i);
                        if (jsonObjectInfo != null) {
                            CmtBean musicBean = new CmtBean();
                            musicBean.setId(JsonUtil.getInt(jsonObjectInfo, "id"));
                            musicBean.setParentid(JsonUtil.getInt(jsonObjectInfo, "parentid"));
                            musicBean.setUserid(JsonUtil.getInt(jsonObjectInfo, "userid"));
                            musicBean.setNickname(JsonUtil.getString(jsonObjectInfo, "nickname"));
                            musicBean.setAvatar(JsonUtil.getString(jsonObjectInfo, "avatar"));
                            musicBean.setCmtcontent(JsonUtil.getString(jsonObjectInfo, "cmtcontent"));
                            musicBean.setRcmtcontent(JsonUtil.getString(jsonObjectInfo, "rcmtcontent"));
                            musicBean.setRnickname(JsonUtil.getString(jsonObjectInfo, "rnickname"));
                            // The 1000L literal makes the multiplication long. For example,
                            // 3,000,000 seconds × 1000 is 3,000,000,000, which is above the int
                            // limit of 2,147,483,647 and would wrap in int arithmetic.
                            long time = JsonUtil.getInt(jsonObjectInfo, "addtime") * 1000L;
                            musicBean.setAddtime(time);
                            musicBeans.add(musicBean);
                        }
                    }
                    callBack.onSuccess(musicBeans);
                } else {
                    callBack.noData();
                }
            } else {
                callBack.onError(JsonUtil.getString(jsonObject, "retmsg"));
            }
        } catch (JSONException e) {
            callBack.onError("解析错误");
        } catch (ClassCastException e1) {
            callBack.onError("返回数据错误");
        } catch (Exception e) {
            callBack.onError("错误");
        }
    }

    //解析发表评论的结果
    public static void analysisCmtJson(final String response, CmtCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                callBack.onSuccess();
            } else {
                callBack.onError(JsonUtil.getString(jsonObject, "retmsg"));
            }
        } catch (JSONException e) {
            callBack.onError("解析错误");
        } catch (ClassCastException e1) {
            callBack.onError("返回数据错误");
        } catch (Exception e) {
            callBack.onError("错误");
        }
    }

    //解析返回码
    public static void analysisCodeParse(final String response, ReportCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                callBack.onSuccess();
            } else {
                callBack.onError(JsonUtil.getString(jsonObject, "retmsg"));
            }
        } catch (JSONException e) {
            callBack.onError("解析错误");
        } catch (ClassCastException e1) {
            callBack.onError("返回数据错误");
        }
    }

    //解析返回码，成功时返回 retmsg
    public static void analysisCodeParse(final String response, BaseDataCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                callBack.onSuccess(0, JsonUtil.getString(jsonObject, "retmsg"));
            } else {
                callBack.onError(JsonUtil.getString(jsonObject, "retmsg"));
            }
        } catch (JSONException e) {
            callBack.onError("解析错误");
        } catch (ClassCastException e1) {
            callBack.onError("返回数据错误");
        }
    }

    /**
     * 解析上传图片需要的token,key,保存路径ip
     */
    public static void analysisBannerToken(String response, UserPicCallBack callBack) {
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 1) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                if (jsonObject2 != null) {
                    String token = JsonUtil.getString(jsonObject2, "token");
                    String ip = JsonUtil.getString(jsonObject2, "ip");
                    String key = JsonUtil.getString(jsonObject2, "key");
                    callBack.onSuccess(key, token, ip);
                } else {
                    callBack.onError("无数据");
                }
            } else {
                callBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            callBack.onError("解析错误");
        }
    }

    /**
     * 解析推送
     */
    public static void analysisPushData(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String jMessageExtra = null;
        if (intent.getData() != null) {
            jMessageExtra = intent.getData().toString();
        }
        // An empty URI string is treated the same as no URI, so the extras are consulted in that
        // case too.
        if (TextUtils.isEmpty(jMessageExtra)) {
            if (intent.getExtras() != null) {
                jMessageExtra = intent.getExtras().getString("JMessageExtra");
            }
        }
        if (TextUtils.isEmpty(jMessageExtra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jMessageExtra);
            String msg_id = jsonObject.optString("msg_id");
            // optInt yields 0 when rom_type is absent. The value is narrowed to byte, keeping only
            // the low 8 bits (300 would become 44), because reportNotificationOpened takes a byte.
            byte rom_type = (byte) jsonObject.optInt("rom_type");
            String n_extras = jsonObject.optString("n_extras");
            // The open is reported before n_extras is examined, so it is reported even when there
            // is no extra payload to act on.
            JPushInterface.reportNotificationOpened(context, msg_id, rom_type);
            if (StringUtil.isEmpty(n_extras)) {
                return;
            }
            JSONObject jsonObject1 = new JSONObject(n_extras);
            int type = JsonUtil.getInt(jsonObject1, "type");
            String data = JsonUtil.getString(jsonObject1, "data");
            if (100 == type) {//播放铃声
                // data is itself a JSON string nested inside n_extras, so it is parsed a second
                // time here to reach ringid.
                JSONObject jsonObjectData = new JSONObject(data);
                int ringid = JsonUtil.getInt(jsonObjectData, "ringid");
                // A fresh single-entry map replaces any earlier one, so only the most recent
                // pushed ringid is kept, stored as a decimal string.
                Map<String, String> map = new HashMap<>();
                map.put("ringid", ringid + "");
                MyApplication.pushMusicMap = map;
                SPUtils.setValue("isColdBootPlayMusic", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析推送铃声
    public static void analysisPushMusicJson(String response, MusicDataCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<MusicBean> musicBeans = new ArrayList<>();
                    analysisCommonMusic(jsonArray, musicBeans);
                    if (musicBeans.size() > 0) {
                        callBack.onSuccess(musicBeans, "");
                    } else {
                        callBack.noData();
                    }
                } else {
                    callBack.noData();
                }
            } else {
                callBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            callBack.onError("解析错误");
        }
    }

    /**
     * 解析个人发布数据（铃声数、喜欢数、关注数）
     */
    public static void analysisPublishData(String response, LogoutCallBack callBackCallBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = jsonObject.getInt("retcode");
            if (retCode == 1) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                if (jsonObject2 != null) {
                    int ringcounts = JsonUtil.getInt(jsonObject2, "ringcounts");
                    int lovecounts = JsonUtil.getInt(jsonObject2, "lovecounts");
                    int focuscounts = JsonUtil.getInt(jsonObject2, "focuscounts");
                    callBackCallBack.publishDataSuccess(ringcounts, lovecounts, focuscounts);
                } else {
                    callBackCallBack.onError("无数据");
                }
            } else {
                callBackCallBack.onError(jsonObject.getString("retmsg"));
            }
        } catch (Exception e) {
            callBackCallBack.onError("解析错误");
        }
    }

    /**
     * 用户时长信息（时长，排序）
     */
    public static void analysisUserInfoJson2(String response, BaseNewCallBack callBack) {
        LogUtils.LogI("===", "Json数据" + response);
        try {
            JSONObject rootJSON = (JSONObject) new JSONTokener(response).nextValue();
            int retCode = JsonUtil.getInt(rootJSON, "retcode");
            if (retCode == 1) {
                JSONObject resultJSON = JsonUtil.getJSONObject(rootJSON, "result");
                if (resultJSON == null) {
                    callBack.onError("无数据");
                    return;
                }
                JSONObject durationinfoJSON = JsonUtil.getJSONObject(resultJSON, "durationinfo");
                // When durationinfo is absent, the error callback runs with 无数据.
                if (durationinfoJSON != null) {
                    int duration = JsonUtil.getInt(durationinfoJSON, "duration");
                    int sortorder = JsonUtil.getInt(durationinfoJSON, "sortorder");
                    callBack.callBackData(duration + "," + sortorder);
                } else {
                    callBack.onError("无数据");
                }
            } else {
                callBack.onError(JsonUtil.getString(rootJSON, "retmsg"));
            }
        } catch (Exception e) {
            callBack.onError("解析错误");
        }
    }

    /**
     * 解析Token
     */
    public static void analysisToken(String response, BaseDataCallBack callBack) {
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int retCode = JsonUtil.getInt(jsonObject, "retcode");
            if (retCode == 1) {
                JSONObject jsonObject2 = JsonUtil.getJSONObject(jsonObject, "result");
                if (jsonObject2 != null) {
                    String token = JsonUtil.getString(jsonObject2, "token");
                    String ip = JsonUtil.getString(jsonObject2, "ip");
                    String key = JsonUtil.getString(jsonObject2, "key");
                    TokenBean bean = new TokenBean();
                    bean.setToken(token);
                    bean.setIp(ip);
                    bean.setKey(key);
                    callBack.onSuccess(0, bean);
                } else {
                    callBack.onError("暂无数据");
                }
            } else {
                callBack.onError(JsonUtil.getString(jsonObject, "retmsg"));
            }
        } catch (Exception e) {
            callBack.onError("解析错误");
        }
    }

}
