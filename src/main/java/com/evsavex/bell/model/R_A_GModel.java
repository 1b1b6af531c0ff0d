/*
 * Declares nickname and detail edits that report through R_A_GCallBack, plus a real-name state
 * lookup by URL that uses MediaLimitCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.MediaLimitCallBack;
import com.evsavex.bell.callback.R_A_GCallBack;

public interface R_A_GModel {
    void updateNickname(String nickname, R_A_GCallBack callBack);
    void updateDetail(String detail, R_A_GCallBack callBack);
    void requestRealNameState(String url, MediaLimitCallBack callBack);
}
