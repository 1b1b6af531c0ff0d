package com.evsavex.bell.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.evsavex.bell.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheUtilTest {

    /** The size adds up files in nested folders of the internal, external and player caches; clearing empties them and keeps the three folders. */
    @Test
    public void sizeCountsEveryCachePlaceAndClearingKeepsTheFolders() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        CleanCacheUtil.cleanCache(context);
        assertEquals("0B", CleanCacheUtil.getTotalCache(context));

        File glide = new File(context.getCacheDir(), "image_manager_disk_cache/a.0");
        write(glide, 1024 * 1024);
        write(new File(context.getExternalCacheDir(), "web/b"), 256 * 1024);
        File player = new File(AppConstants.CACHE_PATH(), "ring.tmp");
        write(player, 256 * 1024);
        assertEquals("1.50MB", CleanCacheUtil.getTotalCache(context));

        CleanCacheUtil.cleanCache(context);
        assertEquals("0B", CleanCacheUtil.getTotalCache(context));
        assertFalse(glide.getParentFile().exists());
        assertTrue(context.getCacheDir().isDirectory());
        assertTrue(player.getParentFile().isDirectory());
    }

    private static void write(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }
}
