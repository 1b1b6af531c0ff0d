/*
 * Stand-in for the Qiniu Android SDK (its zone query is HTTPS-only): called once an upload is
 * over, on the main looper, with the upload host's JSON answer (null when there is none).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
