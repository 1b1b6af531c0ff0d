/*
 * Stand-in for the Pangle content SDK (not served): the kind of a toast the SDK wants to show. The
 * app names no constant.
 */
package com.bytedance.sdk.dp;

public enum DPToastType {
}
