package com.evsavex.bell.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与压缩. Both methods block on network or disk, so call them off the UI thread.
 */
public class ImageUtil {
    /**
     * Longest side kept by compressDecode, in px.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 下载网络图片. inSampleSize shrinks the decoded image (1 = full size, 2 = half width and
     * height). On any failure the bitmap passed in is returned unchanged, so a caller can pass its
     * current image as the fallback, or null.
     */
    public static Bitmap getHttpBitmap(Bitmap bitmap, String url, int inSampleSize) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return bitmap;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            try (InputStream is = conn.getInputStream()) {
                Bitmap result = BitmapFactory.decodeStream(is, null, options);
                return result != null ? result : bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 压缩图片文件 in place: an image whose longer side exceeds 1280 px is scaled down by a power
     * of two, and the file is rewritten as JPEG at quality 80. A missing or undecodable file is left
     * alone.
     */
    public static void compressDecode(String path) {
        if (path == null) return;
        File file = new File(path);
        if (!file.isFile()) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return;
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }
}
