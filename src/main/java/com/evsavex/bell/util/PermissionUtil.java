/*
 * Checks and requests runtime permissions and opens this app's system settings page.
 * ApplyForPermission returns at once through the callback when everything is already granted.
 * Otherwise it starts a TinyPermission request and shows AuthorizedUsePop; each result callback
 * dismisses the popup before reporting onGranted or onDenied.
 */
package com.evsavex.bell.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.ui.popupWindow.AuthorizedUsePop;
import com.evsavex.bell.util.permission.OnPermission;
import com.evsavex.bell.util.permission.TinyPermission;

import java.util.Arrays;
import java.util.List;

public class PermissionUtil {
    //跳转到权限设置界面
    public static void gotoPermission(Context context) {
        context.startActivity(getAppDetailSettingIntent(context));
    }

    /**
     * Builds the app-details settings intent whose data is a "package:" URI for this app.
     * FLAG_ACTIVITY_NEW_TASK lets it be started from a non-Activity Context such as the
     * application.
     */
    private static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        return TinyPermission.hasPermissions(context, permissions);
    }

    //跳转到权限设置界面
    public static void gotoPermission(Context context, int requestCode) {
        TinyPermission.gotoPermissionSettings(context);
    }

    public static void ApplyForPermission(Activity activity, String[] permission, PermissionCallBack callBack) {
        if (hasPermissions(activity, permission)) {
            callBack.onGranted();
            return;
        }
        TinyPermission.start(activity)
                .permission(permission)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        AuthorizedUsePop.getInstance(activity).dismiss();
                        // A partial grant (isAll false) counts as a denial, so callers see
                        // onGranted only when every requested permission was granted.
                        if (isAll) {
                            callBack.onGranted();
                        } else {
                            callBack.onDenied();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        AuthorizedUsePop.getInstance(activity).dismiss();
                        callBack.onDenied();
                    }
                });
        // The popup is shown after the request has been started, and the two result callbacks
        // above are what close it.
        AuthorizedUsePop.getInstance(activity).showPop(Arrays.asList(permission));
    }
}
