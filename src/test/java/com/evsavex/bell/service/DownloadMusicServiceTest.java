package com.evsavex.bell.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.evsavex.bell.Host;
import com.evsavex.bell.MediaLibrary;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.DownloadBeanDao;
import com.evsavex.bell.dao.impl.DownloadBeanDaoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadMusicServiceTest {
    private Host host;
    private DownloadBeanDao dao;
    private ServiceController<DownloadMusicService> service;

    @Before
    public void start() {
        Host.newProcess();
        host = new Host();
        MediaLibrary.install();
        dao = new DownloadBeanDaoImpl(host.app);
        service = Robolectric.buildService(DownloadMusicService.class).create();
    }

    /** A download the last process left paused starts over on a tap and ends as the whole served file, scanned where it is. */
    @Test
    public void pausedDownloadResumesIntoTheWholeFile() throws IOException {
        String url = "/ring/resume/wind.m4a";
        byte[] served;
        try (InputStream in = new URL("http://ringtone-download.example" + url).openStream()) {
            served = in.readAllBytes();
        }
        dao.insertThisDownloadBean(ring(9001, "晚风", url), new DownloadBean());
        dao.updateThisDownloadBeanSize(9001, "size", served.length);
        dao.updateThisDownloadBeanState(9001, DownloadMusicService.PAUSE_DOWNLOAD_STATE);
        File file = new File(AppConstants.DOWNLOAD_PATH(), "晚风.m4a");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[served.length / 2]);

        service.withIntent(new Intent(DownloadMusicService.AC_DOWNLOAD_STATE_CHANGE).putExtra("bean", dao.findThisDownloadBean(9001)))
                .startCommand(0, 1);
        host.until("downloaded", 10_000, () -> DownloadMusicService.DOWNLOAD_FINISH_STATE.equals(dao.findThisDownloadBean(9001).getState()));
        byte[] saved = Files.readAllBytes(file.toPath());
        assertArrayEquals(served, Arrays.copyOf(saved, served.length));
        assertEquals("\n数据：9001/28000/铃声小王子/1001", new String(saved, served.length, saved.length - served.length, StandardCharsets.UTF_8));
        assertEquals(file.getAbsolutePath(), dao.findThisDownloadBean(9001).getAudioUrl());
        Intent scan = null;
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) scan = i;
        }
        assertEquals(Uri.fromFile(file), scan.getData());
    }

    /** A later request for a ring set before sets only what it asks, not again what the first request set. */
    @Test
    public void laterRequestForTheSameRingSetsOnlyWhatItAsks() {
        MusicBean bean = ring(9002, "晨钟", "/ring/again/bell.m4a");
        request(bean, "isRingtone");
        host.until("ringtone set", 10_000, () -> ringtone(RingtoneManager.TYPE_RINGTONE) != null);
        Uri set = ringtone(RingtoneManager.TYPE_RINGTONE);
        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        RingtoneManager.setActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE, picked);

        request(bean, "isNotify");
        host.until("SMS sound set", 10_000, () -> ringtone(RingtoneManager.TYPE_NOTIFICATION) != null);
        assertEquals(set, ringtone(RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(picked, ringtone(RingtoneManager.TYPE_RINGTONE));
    }

    /** A ring whose name holds a path is not written outside the download folder; its row is paused. */
    @Test
    public void nameWithAPathIsNotWrittenOutsideTheFolder() {
        request(ring(9003, "../escape", "/ring/escape.m4a"), "isLocal");
        host.until("paused", 10_000, () -> DownloadMusicService.PAUSE_DOWNLOAD_STATE.equals(dao.findThisDownloadBean(9003).getState()));
        assertFalse(new File(AppConstants.DOWNLOAD_PATH(), "../escape.m4a").exists());
    }

    private void request(MusicBean bean, String what) {
        service.withIntent(new Intent(DownloadMusicService.AC_READY_TO_DOWNLOAD).putExtra("musicBean", bean)
                .putExtra(what, true).putExtra("selectCard", "1")).startCommand(0, 1);
    }

    private Uri ringtone(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(host.app, type);
    }

    private static MusicBean ring(int id, String name, String url) {
        MusicBean bean = new MusicBean();
        bean.setSongId(id);
        bean.setAudioName(name);
        bean.setAudioUrl(url);
        bean.setDuration(28000);
        bean.setUserId(1001);
        bean.setNickname("铃声小王子");
        return bean;
    }
}
