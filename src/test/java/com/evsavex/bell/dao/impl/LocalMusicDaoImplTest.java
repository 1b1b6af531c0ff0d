package com.evsavex.bell.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.bean.UploadMusicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tb_localMusic: the local songs the upload chooser lists and their upload state. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicDaoImplTest {

    private static LocalMusicBean song(String name, String path) {
        LocalMusicBean bean = new LocalMusicBean();
        bean.setName(name);
        bean.setPath(path);
        bean.setSize(128000);
        bean.setDuration(8000);
        bean.setState(0);
        bean.setCreateTime("2024-05-01 10:00:00");
        bean.setOperationTime("2024-05-01 10:00:00");
        return bean;
    }

    /**
     * A scanned song is stored once, marked uploaded after its upload, and unmarked when its work is deleted:
     * the work carries the song's name without its file type (the upload's title), which must find the row.
     */
    @Test
    public void uploadStateFollowsTheSongAndItsWork() {
        LocalMusicDaoImpl dao = new LocalMusicDaoImpl(RuntimeEnvironment.getApplication());
        String path = "/storage/emulated/0/Music/夜的钢琴曲.wav";
        dao.insertThisMusic(song("夜的钢琴曲.wav", path));
        dao.insertThisMusic(song("夜的钢琴曲.wav", path));
        dao.insertThisMusic(song("夜的钢琴曲 现场版.wav", "/storage/emulated/0/Music/夜的钢琴曲 现场版.wav"));
        assertEquals(1, dao.findThisMusic(path).size());
        assertFalse(dao.isUploadedByPath1(path));
        assertEquals(2, dao.findAllMusicNotUploaded().size());

        UploadMusicBean uploaded = new UploadMusicBean();
        uploaded.setPath(path);
        uploaded.setName("夜的钢琴曲.wav");
        dao.updateState(uploaded);
        assertTrue(dao.isUploadedByPath1(path));
        assertEquals(1, dao.findAllMusicNotUploaded().size());

        // BaseMusicListAdapter.deleteMusic passes the work's audio name, which the upload sent without ".wav".
        assertTrue(dao.findThisMusicIsUploadedByName("夜的钢琴曲"));
        dao.updateFalseStateByName("夜的钢琴曲");
        assertFalse(dao.isUploadedByPath1(path));
        assertFalse(dao.findThisMusicIsUploadedByName("夜的钢琴曲"));

        dao.deleteThisByPath(path);
        assertEquals(0, dao.findThisMusic(path).size());
        assertEquals(1, dao.findAllMusicUploaded().size());
    }
}
