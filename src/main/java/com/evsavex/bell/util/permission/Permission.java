package com.evsavex.bell.util.permission;

import android.Manifest;
import android.os.Build;

/**
 * 权限常量
 */
public final class Permission {

    private Permission() {
    }

    public static final class Group {

        private Group() {
        }

        /**
         * 存储权限. From Android 13 on, apps targeting 33+ can no longer be granted the old storage
         * permissions, so audio and image access is asked for instead. All of them must be declared
         * in the manifest.
         */
        public static final String[] STORAGE = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
