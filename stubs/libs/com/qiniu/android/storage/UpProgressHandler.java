/*
 * Stand-in for the Qiniu Android SDK (its zone query is HTTPS-only): the share of the file sent
 * so far, from 0 to 1, reported on the main looper.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
