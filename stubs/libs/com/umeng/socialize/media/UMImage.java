/*
 * Stand-in for the UMeng share SDK (not served): an image to share, from a resource or a bitmap.
 * No platform is reached, so it is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
