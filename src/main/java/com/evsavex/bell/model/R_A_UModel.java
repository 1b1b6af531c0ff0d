/*
 * Declares one feed call that sends a title, a video id, content and an md5 string.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_UCallBack;

public interface R_A_UModel {
    void feed(String title, String videoId, String content, String md5, R_A_UCallBack callBack);
}
