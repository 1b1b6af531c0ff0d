/*
 * Stand-in for the Pangle content SDK (not served): lets the app replace the SDK's toasts.
 * Returning false leaves the toast to the SDK.
 */
package com.bytedance.sdk.dp;

import android.content.Context;

public abstract class IDPToastController {

    public boolean onToast(Context context, String msg, DPToastType type) {
        return false;
    }
}
