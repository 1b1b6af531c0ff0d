package com.evsavex.bell.dao.impl;

import static org.junit.Assert.assertEquals;

import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadBeanDaoImplTest {

    /** At start downloads cut off are paused, others keep their state; the unfinished are listed newest first. */
    @Test
    public void interruptedDownloadsArePausedAndUnfinishedListedNewestFirst() {
        DownloadBeanDaoImpl dao = new DownloadBeanDaoImpl(RuntimeEnvironment.getApplication());
        dao.insertThisDownloadBean(ring(1));
        String[] states = {null, "正在下载...", "等待下载...", "正在连接服务器", "暂停下载"};
        for (int id = 2; id <= 5; id++) {
            dao.insertThisDownloadBean(ring(id), new DownloadBean());
            dao.updateThisDownloadBeanState(id, states[id - 1]);
            dao.updateThisDownloadBeanTime(id, 1000L * id);
        }
        DownloadBean ringtone = new DownloadBean();
        ringtone.setRingtone(1);
        dao.updateThisDownloadBeanSetting(3, ringtone);

        dao.updateAllDownloadInfoPause();
        List<String> need = new ArrayList<>();
        for (DownloadBean b : dao.findAllNeedDownloadBean()) need.add(b.getSongId() + " " + b.getState() + " " + b.getRingtone());
        assertEquals(Arrays.asList("5 暂停下载 0", "4 正在连接服务器 0", "3 暂停下载 1", "2 暂停下载 0"), need);
        assertEquals("下载完成", dao.findThisDownloadBean(1).getState());
    }

    private static MusicBean ring(int id) {
        MusicBean bean = new MusicBean();
        bean.setSongId(id);
        bean.setAudioName("ring" + id);
        bean.setAudioUrl("/ring/" + id + ".m4a");
        return bean;
    }
}
