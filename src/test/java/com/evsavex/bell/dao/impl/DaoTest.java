package com.evsavex.bell.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.SearchBean;
import com.evsavex.bell.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local tables through their DAOs: what is written is what the screens read back. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The seventeen columns land where the screens read them; settings change in place; a row goes by its id. */
    @Test
    public void downloadRowKeepsItsColumnsAndSettings() {
        DownloadBeanDaoImpl dao = new DownloadBeanDaoImpl(context);
        DownloadBean settings = new DownloadBean();
        settings.setAlarm(1);
        dao.insertThisDownloadBean(ring(501, "晨光里的约定"), settings);

        DownloadBean row = dao.findThisDownloadBean(501);
        assertEquals(List.of("晨光里的约定", "/ring/501.m4a", "陈默", "正在连接服务器"),
                List.of(row.getAudioName(), row.getAudioUrl(), row.getNickName(), row.getState()));
        assertEquals(List.of(32000, 1002, 0, 0, 1),
                List.of(row.getDuration(), row.getUserId(), row.getRingtone(), row.getNotify(), row.getAlarm()));

        settings.setAlarm(0);
        settings.setRingtone(1);
        dao.updateThisDownloadBeanSetting(501, settings);
        dao.updateThisDownloadBeanSize(501, "size", 2048);
        row = dao.findThisDownloadBean("/ring/501.m4a");
        assertEquals(List.of(1, 0, 2048), List.of(row.getRingtone(), row.getAlarm(), row.getSize()));
        assertTrue(dao.ThisDownloadBeanExists("晨光里的约定"));

        dao.deleteThisDownloadInfo(501);
        assertNull(dao.findThisDownloadBean(501));
    }

    @Test
    public void playHistoryListsTheLatestFirst() throws InterruptedException {
        PlayHistoryDaoImpl dao = new PlayHistoryDaoImpl(context);
        dao.insertMusicInfo(ring(601, "first"));
        Thread.sleep(5);
        dao.insertMusicInfo(ring(602, "second"));

        List<MusicBean> history = dao.findThisMusicInfo();
        assertEquals(602, history.get(0).getSongId());
        assertEquals("second", history.get(0).getAudioName());
        assertEquals("/ring/602.m4a", history.get(0).getAudioUrl());
        assertEquals(1002, history.get(0).getUserId());
        assertEquals(601, history.get(1).getSongId());
        assertTrue(dao.isMusicInfo(0, 601));

        dao.deleteMusicInfo(601);
        assertFalse(dao.isMusicInfo(0, 601));
    }

    @Test
    public void likesBelongToTheirUser() {
        LikeDaoImpl likes = new LikeDaoImpl(context);
        likes.insertLike(7, 701);
        assertTrue(likes.isLike(7, 701));
        assertFalse(likes.isLike(8, 701));
        likes.cancelLike(7, 701);
        assertFalse(likes.isLike(7, 701));
    }

    @Test
    public void searchHistoryKeepsOneRowPerKeyNewestFirst() throws InterruptedException {
        SearchBeanDaoImpl dao = new SearchBeanDaoImpl(context);
        dao.insertThisSearchInfo("抖音");
        Thread.sleep(5);
        dao.insertThisSearchInfo("DJ");
        Thread.sleep(5);
        dao.insertThisSearchInfo("抖音");

        List<String> keys = new ArrayList<>();
        for (SearchBean b : dao.findAllSearchInfo()) keys.add(b.getKey());
        assertEquals(List.of("抖音", "DJ"), keys);
        dao.deleteThisSearchInfo("DJ");
        assertEquals(1, dao.findAllSearchInfo().size());
    }

    @Test
    public void latestSignedInUserIsTheOneRead() throws InterruptedException {
        UserBeanDaoImpl dao = new UserBeanDaoImpl(context);
        dao.insertThisUserInfo(user(11, "甲", "t1"));
        Thread.sleep(5);
        dao.insertThisUserInfo(user(12, "乙", "t2"));
        assertEquals(12, dao.findLatestUserBean().getId());

        Thread.sleep(5);
        dao.insertThisUserInfo(user(11, "甲二", "t3"));
        UserBean latest = dao.findLatestUserBean();
        assertEquals(11, latest.getId());
        assertEquals("甲二", latest.getName());
        assertEquals("t3", latest.getTicket());

        dao.clearUserBeanInfo();
        assertNull(dao.findLatestUserBean());
    }

    private static MusicBean ring(int id, String name) {
        MusicBean bean = new MusicBean();
        bean.setSongId(id);
        bean.setAudioName(name);
        bean.setAudioUrl("/ring/" + id + ".m4a");
        bean.setDuration(32000);
        bean.setUserId(1002);
        bean.setNickname("陈默");
        return bean;
    }

    private static UserBean user(int id, String name, String ticket) {
        UserBean bean = new UserBean();
        bean.setId(id);
        bean.setOpenId("open" + id);
        bean.setName(name);
        bean.setTicket(ticket);
        return bean;
    }
}
