package com.evsavex.bell.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.SeekBar;

import com.evsavex.bell.CreateTest;
import com.evsavex.bell.Host;
import com.evsavex.bell.MediaLibrary;
import com.evsavex.bell.R;
import com.evsavex.bell.User;
import com.evsavex.bell.bean.EditMusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.impl.EditMusicDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The clip editor's marks, the clip it writes, and the files it cannot clip. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditorActivityTest {

    /** The editor on that file, as ChooseClipMusicAdapter opens it. */
    private static void edit(Host host, String path) {
        host.open(new Intent(Intent.ACTION_EDIT, Uri.parse(path), host.app, RingtoneEditorActivity.class));
    }

    /** The marks keep a clip at least 1 s long; a WAV song's clip is a WAV of the marked samples; files too short or gone are refused. */
    @Test
    public void clipsKeepTheirMarksAndFormat() throws IOException {
        MediaLibrary.install();
        File song = MediaLibrary.putSong("Music/长歌.wav", 10);
        File tooShort = MediaLibrary.putSong("Music/短.wav", 1);
        Host host = new Host();
        User.start(host);
        edit(host, song.getPath());
        RingtoneEditorActivity editor = host.waitFor(RingtoneEditorActivity.class);
        SeekBar start = editor.findViewById(R.id.ac_ringtone_editor_sb_start);
        SeekBar end = editor.findViewById(R.id.ac_ringtone_editor_sb_end);
        start.setProgress(9800);
        assertEquals(9000, start.getProgress());
        assertEquals(10000, end.getProgress());
        end.setProgress(500);
        assertEquals(1000, end.getProgress());
        assertEquals(0, start.getProgress());

        end.setProgress(7000);
        start.setProgress(2000);
        CreateTest.tap(host, R.id.ac_ringtone_editor_tv_save);
        ((EditText) host.waitForView(R.id.popup_save_editor_et_name)).setText("长歌:片段");
        host.click(R.id.sureTextView);
        host.until("saved", 10_000, editor::isFinishing);
        File clip = new File(AppConstants.CLIP_PATH(), "长歌_片段.wav");
        byte[] in = Files.readAllBytes(song.toPath());
        byte[] out = Files.readAllBytes(clip.toPath());
        ByteBuffer header = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(out, 0, 4, "US-ASCII"));
        assertEquals(out.length - 8, header.getInt(4));
        assertEquals("data", new String(out, 36, 4, "US-ASCII"));
        assertEquals(5 * 16000, header.getInt(40));
        assertArrayEquals(Arrays.copyOfRange(in, 44 + 2 * 16000, 44 + 7 * 16000), Arrays.copyOfRange(out, 44, out.length));
        List<EditMusicBean> clips = new EditMusicDaoImpl(host.app).findAll();
        assertEquals(1, clips.size());
        assertEquals("长歌_片段", clips.get(0).getName());
        assertEquals(5000, clips.get(0).getDuration());

        edit(host, tooShort.getPath());
        assertFalse(host.top() instanceof RingtoneEditorActivity);
        assertTrue(ShadowToast.showedToast("无法剪辑该文件"));
        edit(host, new File(song.getParent(), "不存在.wav").getPath());
        assertFalse(host.top() instanceof RingtoneEditorActivity);
        assertTrue(ShadowToast.showedToast("文件不存在"));
    }
}
