package com.evsavex.bell.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 轻量文件缓存：one file per key in the app cache dir (cache/ACache). A file starts with an ASCII
 * line holding its expiry time in ms (0 = never) and then the raw value. An expired entry is
 * deleted on the next read, which then returns null. Clearing the app cache also empties it.
 */
public class ACache {
    private final File cacheDir;

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    // ======================================= JSONObject =======================================

    /**
     * Stored as its JSON text; saveTime in seconds, e.g. 3600 keeps it for one hour.
     */
    public void put(String key, JSONObject value, int saveTime) {
        putBinary(key, value.toString().getBytes(StandardCharsets.UTF_8), saveTime);
    }

    /**
     * Null when missing, expired or not a JSON object.
     */
    public JSONObject getAsJSONObject(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) return null;
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ======================================= Serializable =====================================

    /**
     * Stored with Java serialization, so every object reachable from value must be Serializable.
     * saveTime in seconds. A write failure is only logged.
     */
    public void put(String key, Serializable value, int saveTime) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
            oos.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        putBinary(key, baos.toByteArray(), saveTime);
    }

    /**
     * Null when missing, expired or unreadable, e.g. after a class changed shape.
     */
    public Object getAsObject(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) return null;
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ======================================= Bitmap ===========================================

    /**
     * Stored as PNG, without expiry.
     */
    public void put(String key, Bitmap value) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        value.compress(Bitmap.CompressFormat.PNG, 100, baos);
        putBinary(key, baos.toByteArray(), 0);
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) return null;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // ======================================= 文件读写 ==========================================

    /**
     * Keys may hold any characters (URLs are used), so the file name is the key's MD5.
     */
    private File newFile(String key) {
        return new File(cacheDir, MD5Util.getStrMD5(key));
    }

    private synchronized void putBinary(String key, byte[] value, int saveTime) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            LogUtils.LogE("ACache", "can't make dirs in " + cacheDir.getAbsolutePath());
            return;
        }
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        File file = newFile(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((deadline + "\n").getBytes(StandardCharsets.US_ASCII));
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * The stored value without its header, or null when missing or expired.
     */
    private synchronized byte[] getAsBinary(String key) {
        File file = newFile(key);
        if (!file.exists()) return null;
        byte[] all;
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            all = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        int newline = -1;
        for (int i = 0; i < all.length && i < 20; i++) {
            if (all[i] == '\n') {
                newline = i;
                break;
            }
        }
        long deadline;
        try {
            deadline = newline > 0 ? Long.parseLong(new String(all, 0, newline, StandardCharsets.US_ASCII)) : -1;
        } catch (NumberFormatException e) {
            deadline = -1;
        }
        // A broken header counts as expired
        if (deadline < 0 || (deadline > 0 && System.currentTimeMillis() > deadline)) {
            file.delete();
            return null;
        }
        byte[] value = new byte[all.length - newline - 1];
        System.arraycopy(all, newline + 1, value, 0, value.length);
        return value;
    }
}
