package com.evsavex.bell.util;

import android.content.Context;
import android.os.Environment;

import com.evsavex.bell.constants.AppConstants;

import java.io.File;

/**
 * 缓存大小与清理. The cache is the app's internal cache dir (ACache, Glide, WebView), its
 * external cache dir and the player's temp files in AppConstants.CACHE_PATH(). Both methods walk
 * the disk, so call them off the UI thread.
 */
public class CleanCacheUtil {

    /**
     * 缓存总大小, formatted by IntChangeToKB, e.g. "12.34MB". An empty cache gives "0B".
     */
    public static String getTotalCache(Context context) {
        long size = 0;
        for (File dir : getCacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return IntChangeToKB.byteConvertToGBMBKB(size);
    }

    /**
     * 清理缓存: deletes everything inside the cache dirs but keeps the dirs themselves. Files that
     * cannot be deleted are skipped.
     */
    public static void cleanCache(Context context) {
        for (File dir : getCacheDirs(context)) {
            deleteContents(dir);
        }
    }

    private static File[] getCacheDirs(Context context) {
        File external = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            external = context.getExternalCacheDir();
        }
        return new File[]{context.getCacheDir(), external, new File(AppConstants.CACHE_PATH())};
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
