/*
 * Stand-in for the Qiniu Android SDK (its zone query is HTTPS-only): Qiniu's etag of a file,
 * URL-safe base64 of 0x16 + SHA1(data) for files up to 4 MiB, else of 0x96 + SHA1 of the
 * concatenated SHA1s of each 4 MiB block.
 */
package com.qiniu.android.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Etag {
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    public static String file(File file) throws IOException {
        MessageDigest all = sha1();
        byte[] first = null;
        int blocks = 0;
        byte[] buf = new byte[BLOCK_SIZE];
        InputStream in = new FileInputStream(file);
        try {
            while (true) {
                int n = 0;
                int r;
                while (n < BLOCK_SIZE && (r = in.read(buf, n, BLOCK_SIZE - n)) > 0) {
                    n += r;
                }
                if (n == 0 && blocks > 0) {
                    break;
                }
                MessageDigest one = sha1();
                one.update(buf, 0, n);
                byte[] digest = one.digest();
                if (blocks == 0) {
                    first = digest;
                }
                all.update(digest);
                blocks++;
                if (n < BLOCK_SIZE) {
                    break;
                }
            }
        } finally {
            in.close();
        }
        byte[] out = new byte[21];
        if (blocks == 1) {
            out[0] = 0x16;
            System.arraycopy(first, 0, out, 1, 20);
        } else {
            out[0] = (byte) 0x96;
            System.arraycopy(all.digest(), 0, out, 1, 20);
        }
        return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static MessageDigest sha1() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
