/*
 * Stand-in for the Pangle ad SDK (not served): a splash load or render error. The placeholder
 * splash never fails, so none is made.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
}
