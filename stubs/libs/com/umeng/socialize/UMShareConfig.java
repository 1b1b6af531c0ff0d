/*
 * Stand-in for the UMeng share SDK (not served): share and sign-in options.
 */
package com.umeng.socialize;

public class UMShareConfig {
    /**
     * Whether getting the user info authorizes first. The stand-in account needs no authorization.
     */
    public boolean isNeedAuthOnGetUserInfo;
}
