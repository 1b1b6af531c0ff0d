/*
 * Declares one request for the app version, answered through VersionCallback.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.VersionCallback;

public interface MainActivityMode {
    void requestAppVersion(VersionCallback callBack);
}
