/*
 * Stand-in for the Tencent GDT ad SDK (not served): an ad error. The placeholder ads never fail,
 * so none is made.
 */
package com.qq.e.comm.util;

public class AdError {
}
