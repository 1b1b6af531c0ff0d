package com.evsavex.bell.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.evsavex.bell.MediaLibrary;
import com.evsavex.bell.RingtoneTest;
import com.evsavex.bell.constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RingtoneTest.DualSimRingtoneManager.class)
public class RingtoneUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaLibrary() {
        MediaLibrary.install();
    }

    /** A file already in the media library keeps its one row: caching it again updates the row, setting it reuses it. */
    @Test
    public void fileInTheMediaLibraryKeepsItsRow() {
        String path = path("夏日微风");
        RingtoneUtil.insertMediaLibrary(28000, app, path);
        RingtoneUtil.insertMediaLibrary(30000, app, path);
        RingtoneUtil.setRingtone("1", 30000, app, path, true, false, false);
        RingtoneUtil.setRingtone("1", app, path, false, true, true);

        Uri library = MediaStore.Audio.Media.getContentUriForPath(path);
        try (Cursor c = app.getContentResolver().query(library, new String[]{"_id", "duration"}, "_data=?", new String[]{path}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(30000, c.getInt(1));
            Uri row = ContentUris.withAppendedId(library, c.getLong(0));
            assertEquals(row, ringtone(RingtoneManager.TYPE_RINGTONE));
            assertEquals(row, ringtone(RingtoneManager.TYPE_NOTIFICATION));
            assertEquals(row, ringtone(RingtoneManager.TYPE_ALARM));
        }
    }

    /** 双卡 sets the ring for both SIMs, 卡2 for SIM 2 alone, 卡1 for SIM 1 alone. */
    @Test
    public void simChoiceSetsTheChosenSims() {
        RingtoneUtil.setRingtone("12", 20000, app, path("a"), true, false, false);
        Uri both = ringtone(RingtoneManager.TYPE_RINGTONE);
        assertEquals(both, ringtone(8));
        RingtoneUtil.setRingtone("2", 20000, app, path("b"), true, false, false);
        Uri second = ringtone(8);
        assertEquals(both, ringtone(RingtoneManager.TYPE_RINGTONE));
        RingtoneUtil.setRingtone("1", 20000, app, path("c"), true, false, false);
        assertEquals(second, ringtone(8));
        assertEquals(3, Integer.parseInt(ringtone(RingtoneManager.TYPE_RINGTONE).getLastPathSegment()));
    }

    private static String path(String name) {
        return new File(AppConstants.DOWNLOAD_PATH(), name + ".m4a").getAbsolutePath();
    }

    private Uri ringtone(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(app, type);
    }
}
