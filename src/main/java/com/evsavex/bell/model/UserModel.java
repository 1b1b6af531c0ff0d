/*
 * Declares requests for signing, user info, sign info and ring tabs. Only the ring tab request has
 * its own callback type, RingTabCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.BaseNewCallBack;
import com.evsavex.bell.callback.RingTabCallBack;

public interface UserModel {
    void requestSign(BaseNewCallBack callBack);
    void requestUserInfo(BaseNewCallBack callBack);
    void requestRingTab(RingTabCallBack callBack);
    void requestSignInfo(BaseNewCallBack callBack);
}
