/*
 * Stand-in for the Qiniu Android SDK (its zone query is HTTPS-only): options of one upload. As in
 * the SDK only "x:" parameters with a value are sent. No crc32 is sent, so checkCrc is not kept;
 * the app gives no mime type, so the file goes as application/octet-stream.
 */
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("x:") && e.getValue() != null && !e.getValue().isEmpty()) {
                this.params.put(e.getKey(), e.getValue());
            }
        }
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
