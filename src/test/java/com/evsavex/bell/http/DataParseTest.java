package com.evsavex.bell.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsavex.bell.Host;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.AdvertisementBean;
import com.evsavex.bell.bean.AppConfig;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.BaseDataCallBack;
import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The parsers on what the replacement server answers, and the settings they leave in MyApplication. */
@RunWith(RobolectricTestRunner.class)
public class DataParseTest {

    @Before
    public void freshSettings() {
        new Host();
        MyApplication.mAc = new AppConfig();
        MyApplication.isAuditMode = true;
    }

    /** The version decides audit mode; free minutes are kept from the first config only; teen mode forces audit mode. */
    @Test
    public void systemConfigSetsAuditModeFreeTimeAndAdTimes() throws IOException {
        Host.SERVER.setConfig("runningcps", "5,10");
        try {
            Result config = new Result();
            DataParse.analysisSystemConfig(get("/api/System/Config?type=3"), config);
            assertEquals(1, config.what);
            assertFalse(MyApplication.isAuditMode);
            assertEquals(30, MyApplication.mAc.getTimeoutadconfig());
            assertEquals(60, MyApplication.mAc.getTimeoutPlaque());
            assertEquals(List.of(5, 10), MyApplication.mAc.getRunningCp());

            Host.SERVER.setVersionCode(99);
            DataParse.analysisSystemConfig(get("/api/System/Config?type=3"), new Result());
            assertTrue(MyApplication.isAuditMode);
            Host.SERVER.setVersionCode(100);

            Host.SERVER.setConfig("freeadminute", "120");
            DataParse.analysisSystemConfig(get("/api/System/Config?type=3"), new Result());
            assertEquals(0, SPUtils.getFreeadminute());
            assertFalse(MyApplication.isAuditMode);

            SPUtils.setTeenModeCode("1234");
            DataParse.analysisSystemConfig(get("/api/System/Config?type=3"), new Result());
            assertTrue(MyApplication.isAuditMode);
        } finally {
            Host.SERVER.setConfig("runningcps", "");
            Host.SERVER.setConfig("freeadminute", "0");
            Host.SERVER.setVersionCode(100);
        }
    }

    /** The splash slot goes to the caller; the other slots pick their platform and ad id; audit mode hides list ads. */
    @Test
    public void adConfigSetsEachSlotAndHandsOnTheSplash() throws IOException {
        MyApplication.isAuditMode = false;
        Result ads = new Result();
        DataParse.analysisAdConfig(get("/api/Ad/Config"), ads);
        assertEquals(1, ((AdvertisementBean) ads.obj).getId());
        assertTrue(MyApplication.isShowAd);
        assertEquals("头条", MyApplication.mAc.getListAdType());
        assertEquals("910078560", MyApplication.mAc.getTt_list_adid());
        assertEquals("头条", MyApplication.mAc.getTimeoutStartType());
        assertEquals("头条", MyApplication.mAc.getTimeoutPlaqueType());
        assertEquals("946929098", MyApplication.mAc.getTt_ing_ad_id());

        MyApplication.isAuditMode = true;
        DataParse.analysisAdConfig(get("/api/Ad/Config"), new Result());
        assertFalse(MyApplication.isShowAd);

        Result broken = new Result();
        DataParse.analysisAdConfig("{\"retcode\":1,\"result\":{\"id\":1}}", broken);
        assertEquals("解析错误", broken.error);
    }

    /** A cursor page gives its rings with play counts and upload times for display; past the end pages stop; a refusal hands on the server's message. */
    @Test
    public void ringPagesParseWithCursorAndRefusalsKeepTheirMessage() throws IOException {
        Rings page = new Rings();
        DataParse.analysisIndexMusicJson(get("/api/Ring/TabRingList?tabId=102&cursor=&pi=1&pz=2&tabstyle=1"), page);
        assertEquals(2, page.rings.size());
        assertEquals("2", page.cursor);
        MusicBean first = page.rings.get(0);
        assertEquals(3, first.getSongId());
        assertEquals("抖音神曲节奏版", first.getAudioName());
        assertEquals(245000, first.getPopularity());
        assertEquals("24.5万", first.getPopularityStr());
        assertEquals(16, first.getUpLoadTime().length());

        Rings next = new Rings();
        DataParse.analysisIndexMusicJson(get("/api/Ring/TabRingList?tabId=102&cursor=" + page.cursor + "&pi=2&pz=2&tabstyle=1"), next);
        assertFalse(next.rings.isEmpty());
        assertFalse(page.rings.get(0).getSongId() == next.rings.get(0).getSongId());

        Rings missing = new Rings();
        DataParse.analysisIndexMusicJson(get("/api/Ring/TabRingList?tabId=9999&cursor=&pi=1&pz=2&tabstyle=1"), missing);
        assertEquals("标签不存在", missing.error);

        Rings pushed = new Rings();
        DataParse.analysisPushMusicJson(get("/api/Ring/PlayList?ringid=6"), pushed);
        assertEquals(6, pushed.rings.get(0).getSongId());
        Rings gone = new Rings();
        DataParse.analysisPushMusicJson(get("/api/Ring/PlayList?ringid=9999"), gone);
        assertEquals("铃声不存在", gone.error);

        Rings end = new Rings();
        DataParse.analysisIndexMusicJson(get("/api/Ring/TabRingList?tabId=102&cursor=999&pi=3&pz=2&tabstyle=1"), end);
        assertTrue(end.noData);
    }

    private static String get(String path) throws IOException {
        try (InputStream in = new URL("http://app-server.example" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static class Result implements BaseDataCallBack {
        int what = -1;
        Object obj;
        String error;

        @Override
        public void onSuccess(int what, Object obj) {
            this.what = what;
            this.obj = obj;
        }

        @Override
        public void noData() {
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }

        @Override
        public void networkError(String error) {
            this.error = error;
        }
    }

    private static class Rings implements MusicDataCallBack {
        List<MusicBean> rings = new ArrayList<>();
        String cursor;
        String error;
        boolean noData;

        @Override
        public void onSuccess(List<MusicBean> musicBeanList, String cursor) {
            rings = musicBeanList;
            this.cursor = cursor;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }

        @Override
        public void noData() {
            noData = true;
        }
    }
}
