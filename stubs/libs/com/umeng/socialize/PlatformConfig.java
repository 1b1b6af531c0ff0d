/*
 * Stand-in for the UMeng share SDK (not served): app keys of the platforms. No platform is
 * reached, so they are not kept.
 */
package com.umeng.socialize;

public final class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
