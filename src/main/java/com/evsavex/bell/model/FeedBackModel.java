/*
 * Declares the feedback flow: request an attachment token, upload a picked media file, and submit
 * a report whose attachments travel as a JSON array.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.bean.TokenBean;
import com.evsavex.bell.callback.BaseDataCallBack;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;

public interface FeedBackModel {
    void feedBackAdd(int reportType, String detail, String title, String content, JSONArray jsonArray, BaseDataCallBack callBack);
    void feedBackAttachToken(int attachType,BaseDataCallBack callBack);
    /**
     * The TokenBean supplies the key and token that the upload uses.
     */
    void uploadQny(LocalMedia localMedia, TokenBean tokenBean, BaseDataCallBack callBack);
}
