/*
 * Lazily creates one shared Qiniu UploadManager; synchronized so concurrent first callers receive
 * the same instance.
 */
package com.evsavex.bell.http;

import com.qiniu.android.storage.UploadManager;

public class MyUploadUtils {

    private static UploadManager uploadManager;

    public static synchronized UploadManager getUploadManager(){
        if (uploadManager == null){
            uploadManager = new UploadManager();
        }
       return uploadManager;
    }
}
