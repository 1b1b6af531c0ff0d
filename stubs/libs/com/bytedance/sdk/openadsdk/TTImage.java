/*
 * Stand-in for the Pangle ad SDK (not served): an image of a feed ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();

    boolean isValid();
}
