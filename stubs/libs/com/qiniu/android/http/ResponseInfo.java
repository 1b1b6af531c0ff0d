/*
 * Stand-in for the Qiniu Android SDK (its zone query is HTTPS-only): how an upload ended. As in
 * the SDK, statusCode is the HTTP status, -1 for a network error and -2 for a cancelled upload.
 */
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }
}
