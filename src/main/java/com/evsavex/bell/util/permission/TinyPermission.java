package com.evsavex.bell.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evsavex.bell.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 轻量运行时权限申请:
 * <pre>
 * TinyPermission.start(activity).permission(Permission.Group.STORAGE).request(callback);
 * </pre>
 * When everything is already granted the callback runs at once. Otherwise a headless fragment is
 * added to the activity, asks the system, and reports the result to the callback on the main
 * thread before removing itself, so activities need no onRequestPermissionsResult of their own.
 */
public class TinyPermission {

    private final Activity activity;
    private String[] permissions;

    private TinyPermission(Activity activity) {
        this.activity = activity;
    }

    public static TinyPermission start(Activity activity) {
        return new TinyPermission(activity);
    }

    public TinyPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Nothing happens for a finishing or destroyed activity.
     */
    public void request(OnPermission callback) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        List<String> denied = getDenied(activity, Arrays.asList(permissions));
        // Before Android 6.0 permissions are granted at install time, so a denied one is not
        // declared in the manifest and cannot be asked for.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(activity, Arrays.asList(permissions), denied, callback);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.TAG + System.identityHashCode(fragment))
                .commitAllowingStateLoss();
    }

    /**
     * True only when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static void gotoPermissionSettings(Context context) {
        PermissionUtil.gotoPermission(context);
    }

    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Calls exactly one callback method: hasPermission when something was granted (isAll tells
     * whether it was everything), noPermission when nothing was.
     */
    private static void deliver(Activity activity, List<String> requested, List<String> denied, OnPermission callback) {
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(requested), true);
            return;
        }
        List<String> granted = new ArrayList<>(requested);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, false);
            return;
        }
        boolean quick = false;
        for (String permission : denied) {
            // Right after a denial, no rationale means the system will not ask again
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                quick = true;
                break;
            }
        }
        callback.noPermission(denied, quick);
    }

    /**
     * Headless fragment that owns one request. It is retained across configuration changes, so
     * the callback survives a rotation while the system dialog is showing.
     */
    public static class PermissionFragment extends Fragment {
        private static final String TAG = "TinyPermission";
        private static final int REQUEST_CODE = 0x0D11;

        private String[] permissions;
        private OnPermission callback;
        private boolean requested;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (permissions == null || callback == null) {
                // Re-created by the system after process death: nothing to report to
                remove();
                return;
            }
            if (!requested) {
                requested = true;
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            Activity activity = getActivity();
            OnPermission callback = this.callback;
            this.callback = null;
            remove();
            if (activity == null || callback == null) return;
            // An interrupted request comes back with empty results, which count as denied
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < this.permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(this.permissions[i]);
                }
            }
            deliver(activity, Arrays.asList(this.permissions), denied, callback);
        }

        private void remove() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
