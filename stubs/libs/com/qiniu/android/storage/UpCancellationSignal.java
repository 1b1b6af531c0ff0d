/*
 * Stand-in for the Qiniu Android SDK (its zone query is HTTPS-only): polled while the file is
 * sent; true stops the upload.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
