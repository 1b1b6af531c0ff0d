/*
 * Stand-in for the Pangle ad SDK (not served): how an ad is fetched.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
