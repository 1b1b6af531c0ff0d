/*
 * Declares token requests and matching file uploads for a user picture and for a banner. Each
 * upload takes a key and a token, and the banner upload also takes channel ids.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.UserPicCallBack;

import java.io.File;

public interface UserPicModel {
    public void requestToken(UserPicCallBack callBack);
    public void requestBannerToken(UserPicCallBack callBack);

    public void uploadPic(File file, String key, String token, UserPicCallBack callBack);
    public void uploadBannerPic(File file, String key,String token, String channelIds, UserPicCallBack callBack);

}
