/*
 * Declares one call that verifies a music file through R_A_JCallBack.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.R_A_JCallBack;

import java.io.File;

public interface R_A_JModel {
    public void verifyMusic(File file, R_A_JCallBack callBack);
}
